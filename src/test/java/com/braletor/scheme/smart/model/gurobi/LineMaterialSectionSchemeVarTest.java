/*
 * Checks that full schemes are enumerated per material spec, longest required length first, and
 * that each kept scheme becomes one named variable in the context.
 */
package com.braletor.scheme.smart.model.gurobi;

import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSpecTable;
import com.braletor.scheme.smart.model.input.LineSectionItem;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;
import gurobi.GRBEnv;
import gurobi.GRBException;
import gurobi.GRBModel;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LineMaterialSectionSchemeVarTest {

    @Test
    void everyFullSchemeWithinTheRequiredAmountsBecomesAVariable() throws GRBException {
        LineMaterialSectionRequire require = new LineMaterialSectionRequire();
        // Each triple is length, stock count and price per unit length: 1000 with 4 in stock, 400
        // with 2.
        require.setMaterialSpecTable(LineMaterialSpecTable.createFromLine("1000,4,1.0,400,2,0.5"));
        LineSectionItemTable sections = new LineSectionItemTable();
        // The two 300 entries merge into 300*3 before the search, so no scheme holds more than
        // three 300s.
        sections.getItems().addAll(List.of(new LineSectionItem(300, 2), new LineSectionItem(500, 1),
                new LineSectionItem(300, 1), new LineSectionItem(700, 1)));
        require.setTargetSectionTable(sections);
        GurobiContext context = new GurobiContext(new GRBModel(new GRBEnv()));

        List<LineMaterialSectionSchemeVar> schemeVars =
                LineMaterialSectionSchemeVar.createSectionFullSchemeVars(context, require);

        // 1000: 700+300, 500+300, 300*3; 400: 300. 500 alone leaves room for a 300, 300*2 for another.
        List<String> schemes = schemeVars.stream()
                .map(schemeVar -> schemeVar.getSectionScheme().simpleShow())
                .collect(Collectors.toList());
        // Order follows the search: specs in order, then most of the longest length first, so
        // 700+300 precedes 500+300.
        assertEquals(List.of(
                "1000cm : (700cm = 700cm * 1) + (300cm = 300cm * 1) , 剩余 0cm",
                "1000cm : (500cm = 500cm * 1) + (300cm = 300cm * 1) , 剩余 200cm",
                "1000cm : (900cm = 300cm * 3) , 剩余 100cm",
                "400cm : (300cm = 300cm * 1) , 剩余 100cm"), schemes);
        // Each kept scheme adds one variable, giving four names.
        assertEquals(4, context.getVariableNameStream().count());
        assertTrue(schemeVars.get(3).matchMaterialSpec(require.getMaterialSpecTable().getSpecs().get(1)));
        // One 400 bar costs 400 * 0.5 = 200.
        assertEquals(200.0, schemeVars.get(3).costPricePerMaterial());
    }
}
