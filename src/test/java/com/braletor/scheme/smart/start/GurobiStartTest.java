/*
 * Tests GurobiStart through the gurobi classes, whose GRBModel solves with ojAlgo and writes LP
 * text. A meetable cutting requirement must yield an optimal report with a scheme table. A
 * malformed requirement must throw ServerException, and an unmeetable one must return an
 * unsuccessful report with no table. Model export depends on a configured temp path, and the old
 * overload must throw. Each test builds its input with the shared require helper.
 */
package com.braletor.scheme.smart.start;

import com.braletor.framework.core.exception.ServerException;
import com.braletor.framework.core.exception.standard.UnsupportedException;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSpecTable;
import com.braletor.scheme.smart.model.input.LineSectionItem;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;
import com.braletor.scheme.smart.model.output.LineOutputComputeReport;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionSchemeTable;
import com.braletor.scheme.smart.model.gurobi.GurobiContext;
import com.braletor.scheme.smart.model.gurobi.LineMaterialSectionSchemeVar;
import gurobi.GRBEnv;
import gurobi.GRBException;
import gurobi.GRBModel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GurobiStartTest {

    /**
     * Builds a requirement whose spec table is parsed from one comma-separated line by
     * createFromLine and whose target table holds the given sections in order.
     */
    static LineMaterialSectionRequire require(String specLine, LineSectionItem... sections) {
        LineMaterialSectionRequire require = new LineMaterialSectionRequire();
        require.setMaterialSpecTable(LineMaterialSpecTable.createFromLine(specLine));
        LineSectionItemTable sectionTable = new LineSectionItemTable();
        sectionTable.getItems().addAll(List.of(sections));
        require.setTargetSectionTable(sectionTable);
        return require;
    }

    /**
     * Four pieces of 300 from bars of 1000 (cost 1000, 3 pieces) and 600 (cost 300, 2 pieces, 1 in
     * stock): the cheapest plan is the one 600 bar and one 1000 bar, whose surplus piece is cut away.
     */
    @Test
    void computeFromRequirePlansTheCheapestBarsWithoutSurplus() {
        LineOutputComputeReport report = new GurobiStart()
                .computeFromRequire(require("1000,10,1.0,600,1,0.5", new LineSectionItem(300, 4)));

        assertTrue(report.getSuccess());
        // Status 2 is Gurobi's optimal code, as GRBModel.optimize sets it when ojAlgo proves the
        // solution optimal.
        assertEquals(2, report.getGurobiComputeReport().getMeta().getStatus());
        assertEquals(2, report.getGurobiComputeReport().getUsefulVariable().size());
        // The first language entry is the LP text, which GRBModel.write starts with the objective
        // sense.
        assertTrue(report.getGurobiComputeReport().getLinearProgrammingLanguages().get(0).startsWith("Minimize"));

        LineOutputMaterialSectionSchemeTable schemeTable = report.getSchemeTable();
        assertFalse(schemeTable.haveSurplusSection());
        assertEquals(1, schemeTable.getGainSectionTable().getItems().size());
        assertTrue(schemeTable.getGainSectionTable().getItems().get(0).matchLengthAmount(new LineSectionItem(300, 4)));
        // Two bars whose lengths total 1600 and include one 600 bar (checked below) leave the
        // other at 1000.
        assertEquals(2, schemeTable.getTotalCostAmount());
        assertEquals(1600, schemeTable.getTotalCostLength());
        assertEquals(0.75, schemeTable.getApplyWeight());
        assertEquals(1, schemeTable.getSectionSchemes().stream()
                .filter(scheme -> scheme.getMaterial().getLength() == 600).count());
    }

    @Test
    void computeFromRequireRefusesAnIncompleteRequirementAndReportsAnUnmetOne() {
        ServerException exception = assertThrows(ServerException.class, () -> new GurobiStart()
                .computeFromRequire(require("1000,0,1.0", new LineSectionItem(300, 4))));
        // The message is formatted by ServerException, so the fixed prefix is matched rather than
        // the whole text.
        assertTrue(exception.getMessage().startsWith("需求不合理 "));
        assertThrows(ServerException.class, () -> new GurobiStart()
                .computeFromRequire(require("1000,5,1.0", new LineSectionItem(300, 0))));
        // The helper always sets a spec table, so an empty one is swapped in afterwards to test a
        // requirement with no specs.
        LineMaterialSectionRequire noSpecs = require("1000,5,1.0", new LineSectionItem(300, 4));
        noSpecs.setMaterialSpecTable(new LineMaterialSpecTable());
        assertThrows(ServerException.class, () -> new GurobiStart().computeFromRequire(noSpecs));

        // The requirement is well formed but can't be met, so it must come back as a report rather
        // than an exception.
        LineOutputComputeReport report = new GurobiStart()
                .computeFromRequire(require("1000,1,1.0,600,1,0.5", new LineSectionItem(300, 10)));
        assertFalse(report.getSuccess());
        // Status 3 is the infeasible code, which also makes getJSONSolution leave out Vars, so no
        // scheme table is built.
        assertEquals(3, report.getGurobiComputeReport().getMeta().getStatus());
        assertNull(report.getSchemeTable());
    }

    @Test
    void outputModelLanguageByTempWritesTheModelOnlyWhereATempPathIsConfigured(@TempDir Path folder)
            throws GRBException {
        // The model is only filled with variables and never solved, since export needs only the
        // model's contents.
        GurobiContext context = new GurobiContext(new GRBModel(new GRBEnv()));
        LineMaterialSectionSchemeVar.createSectionFullSchemeVars(context,
                require("1000,10,1.0", new LineSectionItem(300, 4)));

        // The function maps a file name to a path inside the JUnit temp folder, giving GurobiStart
        // somewhere to write the LP file.
        String language = new GurobiStart(name -> Optional.of(folder + "/" + name))
                .outputModelLanguageByTemp(context.getGurobiModel());
        assertTrue(language.startsWith("Minimize"));
        // Every variable added by createSectionFullSchemeVars must appear by name in the exported
        // text.
        context.getVariableNameStream().forEach(name -> assertTrue(language.contains(name)));

        // The no-argument constructor configures no temp path, so a fixed message is returned in
        // place of the model text.
        assertEquals("没有配置临时文件目标无法导出模型语言",
                new GurobiStart().outputModelLanguageByTemp(context.getGurobiModel()));
    }

    @Test
    void theRetiredOverloadThrows() {
        UnsupportedException exception = assertThrows(UnsupportedException.class,
                () -> new GurobiStart().computeFromRequire(new LineSectionItemTable(), 1000));
        // The retired overload refuses every call with this fixed message, whatever table and
        // length it is given.
        assertEquals("这里不再使用了", exception.getMessage());
    }
}
