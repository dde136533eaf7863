/*
 * Checks that output scheme tables built from solved schemes drop surplus pieces, merge equal
 * schemes and move pieces between bars to save material, and that reports and tables keep their
 * JSON form through round trips and deep copies. Each requirement here uses one 1000-long spec
 * with 10 in stock at price 1.0, and each built scheme has one repeat.
 */
package com.braletor.scheme.smart.model.output;

import com.braletor.scheme.smart.model.gurobi.GurobiOutputMessage;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineMaterialSpec;
import com.braletor.scheme.smart.model.input.LineMaterialSpecTable;
import com.braletor.scheme.smart.model.input.LineSectionItem;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LineOutputMaterialSectionSchemeTableTest {

    /**
     * Shared requirement of four 500 pieces; the tests only read it.
     */
    static final LineMaterialSectionRequire REQUIRE_500_4 = require(new LineSectionItem(500, 4));

    static LineMaterialSectionRequire require(LineSectionItem... sections) {
        LineMaterialSectionRequire require = new LineMaterialSectionRequire();
        require.setMaterialSpecTable(LineMaterialSpecTable.createFromLine("1000,10,1.0"));
        LineSectionItemTable table = new LineSectionItemTable();
        table.getItems().addAll(List.of(sections));
        require.setTargetSectionTable(table);
        return require;
    }

    /**
     * Builds a one-repeat output scheme on the requirement's first spec, taking the material
     * length from that spec.
     */
    static LineOutputMaterialSectionScheme scheme(LineMaterialSectionRequire require, LineSectionItem section) {
        LineMaterialSpec material = require.getMaterialSpecTable().getSpecs().get(0);
        LineSectionItemTable table = new LineSectionItemTable();
        table.getItems().add(section);
        return LineOutputMaterialSectionScheme.createByFields(material,
                LineMaterialSectionScheme.createByTargetSections(material.getLength(), table), 1);
    }

    /**
     * Three bars of 500*2 for 500*4: the surplus bar is cut away and the two equal ones merge.
     */
    static List<LineOutputMaterialSectionScheme> schemesWithSurplus() {
        // Each call builds new scheme objects in a new ArrayList, so each table starts from its
        // own list.
        return new ArrayList<>(List.of(scheme(REQUIRE_500_4, new LineSectionItem(500, 2)),
                scheme(REQUIRE_500_4, new LineSectionItem(500, 2)), scheme(REQUIRE_500_4, new LineSectionItem(500, 2))));
    }

    @Test
    void surplusIsCutAwayAndEqualSchemesMerge() {
        LineOutputMaterialSectionSchemeTable table = LineOutputMaterialSectionSchemeTable
                .createByRequireSchemesThenOptimize(REQUIRE_500_4, schemesWithSurplus());

        // 500*6 against 500*4 leaves a surplus of 500*2, one whole bar; after optimizing, two
        // equal bars remain as one scheme repeated twice.
        assertFalse(table.haveSurplusSection());
        assertEquals(1, table.getSectionSchemes().size());
        assertEquals(2, table.getSectionSchemes().get(0).getRepeatTimes());
        assertEquals(2, table.getTotalCostAmount());
        // Apply weight 1.0: two bars of 1000 carry 2000 of pieces with nothing left over.
        assertEquals(1.0, table.getApplyWeight());
        assertTrue(table.getGainSectionTable().getItems().get(0).matchLengthAmount(new LineSectionItem(500, 4)));

        // Built without the optimizing step, the table keeps its surplus until
        // sureHaveNotAnySurplus is called.
        LineOutputComputeReport report = LineOutputComputeReport.fromGurobiReport(REQUIRE_500_4,
                GurobiOutputMessage.fromJson("{\"SolutionInfo\":{\"Status\":2}}").toReport(),
                () -> LineOutputMaterialSectionSchemeTable.createByRequireSchemes(REQUIRE_500_4, schemesWithSurplus()));
        assertTrue(report.getSchemeTable().haveSurplusSection());
        assertFalse(report.sureHaveNotAnySurplus().getSchemeTable().haveSurplusSection());
        // Read after sureHaveNotAnySurplus, the report's own table counts two bars.
        assertEquals(2, report.getSchemeTable().getTotalCostAmount());
    }

    @Test
    void aPieceMovesOffTheBarWithMostLeftover() {
        // A 500 and a 300 on separate 1000 bars leave 500 and 700 over.
        LineMaterialSectionRequire require = require(new LineSectionItem(500, 1), new LineSectionItem(300, 1));
        LineOutputMaterialSectionSchemeTable table = LineOutputMaterialSectionSchemeTable
                .createByRequireSchemesThenOptimize(require, new ArrayList<>(List.of(
                        scheme(require, new LineSectionItem(500, 1)), scheme(require, new LineSectionItem(300, 1)))));

        // The 300, on the bar with 700 over, moves onto the 500 bar, leaving one bar with 1000 -
        // 800 = 200.
        assertEquals(1, table.getSectionSchemes().size());
        assertEquals(1, table.getTotalCostAmount());
        assertEquals(200, table.getSectionSchemes().get(0).surplusLengthOfOneMaterial());
        // The moved 300 is listed before the 500 in the merged scheme.
        assertEquals("1000cm : (300cm = 300cm * 1) + (500cm = 500cm * 1) , 剩余 200cm",
                table.getSectionSchemes().get(0).getSectionScheme().simpleShow());
    }

    @Test
    void resultsSurviveAJsonRoundTrip() {
        LineOutputComputeReport report = LineOutputComputeReport.fromGurobiReport(REQUIRE_500_4,
                GurobiOutputMessage.fromJson("{\"SolutionInfo\":{\"Status\":2,\"Runtime\":0.1}}").toReport(),
                () -> LineOutputMaterialSectionSchemeTable.createByRequireSchemesThenOptimize(REQUIRE_500_4,
                        schemesWithSurplus()));
        String json = report.toJson();
        // Serializing the parsed report again must give the same JSON text.
        assertEquals(json, LineOutputComputeReport.fromJson(json).toJson());

        LineOutputMaterialSectionSchemeTable table = report.getSchemeTable();
        // A deep copy and a JSON parse of the table, and of its first scheme, must each serialize
        // as the original does.
        assertEquals(table.toJson(), table.copyDeep().toJson());
        assertEquals(table.toJson(), LineOutputMaterialSectionSchemeTable.fromJson(table.toJson()).toJson());
        LineOutputMaterialSectionScheme scheme = table.getSectionSchemes().get(0);
        assertEquals(scheme.toJson(), scheme.deepCopy().toJson());
        assertTrue(scheme.matchSameSpecSchemeValue(LineOutputMaterialSectionScheme.fromJson(scheme.toJson())));
    }
}
