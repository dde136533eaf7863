/*
 * Checks that a solver solution JSON becomes a compute report: status, run time, work and variable
 * values are read, the report survives a JSON round trip, and a non-optimal status gives a failed
 * report with no variables.
 */
package com.braletor.scheme.smart.model.gurobi;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GurobiOutputMessageTest {

    @Test
    void aSolutionJsonIsReadIntoAReport() {
        GurobiComputeReport report = GurobiOutputMessage.fromJson("{\"SolutionInfo\":{\"Status\":2,\"Runtime\":0.25,"
                + "\"Work\":0.5,\"ObjVal\":1300},\"Vars\":[{\"VarName\":\"x1\",\"X\":3},{\"VarName\":\"x2\",\"X\":1.0}]}")
                .toReport();
        assertTrue(report.isComputeSuccess());
        assertEquals(0.25, report.getMeta().getCostTime());
        assertEquals(0.5, report.getMeta().getWorkAmount());
        assertEquals("x1", report.getUsefulVariable().get(0).getTitle());
        // An integer X of 3 and a decimal X of 1.0 both come out as long values.
        assertEquals(3L, report.getUsefulVariable().get(0).getValue());
        assertEquals(1L, report.getUsefulVariable().get(1).getValue());

        report.addLinearProgrammingLanguages("Minimize");
        // The copy's JSON must equal the original's, including the added Minimize line.
        GurobiComputeReport copy = GurobiComputeReport.fromJson(report.toJson());
        assertEquals(report.toJson(), copy.toJson());
        copy.addLinearProgrammingLanguages("End");
        assertEquals(2, copy.getLinearProgrammingLanguages().size());

        // Status 3 with no Vars array must read as a failure, not throw.
        GurobiComputeReport infeasible = GurobiOutputMessage
                .fromJson("{\"SolutionInfo\":{\"Status\":3,\"Runtime\":0.1}}").toReport();
        assertFalse(infeasible.isComputeSuccess());
        assertTrue(infeasible.getUsefulVariable().isEmpty());
    }
}
