/*
 * Wraps the result of one Gurobi solver run for a cable-cutting requirement. It holds the solver
 * report, the requirement table and, only when the solver reports success, a scheme table that a
 * caller-supplied factory builds. The whole report can be written to JSON and read back with Gson.
 * Before serialising, a caller can use sureHaveNotAnySurplus to trim the held scheme table.
 */
package com.braletor.scheme.smart.model.output;

import com.google.gson.Gson;
import com.braletor.framework.util.asserts.AssertUtil;
import com.braletor.scheme.smart.model.gurobi.GurobiComputeReport;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;

import java.util.function.Supplier;

public class LineOutputComputeReport {

    /**
     * 是否计算成功
     */
    private Boolean success;

    /**
     * Raw result of the solver run. Its isComputeSuccess flag decides both success and whether
     * schemeTable is filled.
     */
    private GurobiComputeReport gurobiComputeReport;

    private LineMaterialSectionRequire requireTable;

    /**
     * Stays null when the solver run failed, because fromGurobiReport then never calls the
     * supplier.
     */
    private LineOutputMaterialSectionSchemeTable schemeTable;

    /**
     * The supplier is called only after the success check, so a failed run never builds a scheme
     * table; it leaves success false and schemeTable null.
     */
    public static LineOutputComputeReport fromGurobiReport(LineMaterialSectionRequire requireTable,
                                                           GurobiComputeReport gurobiReport,
                                                           Supplier<LineOutputMaterialSectionSchemeTable> schemeSupplier) {
        LineOutputComputeReport outputReport = new LineOutputComputeReport();
        outputReport.setGurobiComputeReport(gurobiReport);
        outputReport.requireTable = requireTable;
        outputReport.success = gurobiReport.isComputeSuccess();
        if (outputReport.success) {
            outputReport.schemeTable = schemeSupplier.get();
        }

        return outputReport;
    }

    /**
     * 保证没有任何剩余的线缆存在
     */
    public LineOutputComputeReport sureHaveNotAnySurplus() {
        this.schemeTable = this.schemeTable.sureHaveNotAnySurplus();
        return this;
    }

    /**
     * The argument goes through AssertUtil before Gson reads it; fields absent from the JSON stay
     * null.
     */
    public static LineOutputComputeReport fromJson(String jsonString) {
        AssertUtil.assertMethodRequire(jsonString, "jsonString");

        return new Gson().fromJson(jsonString, LineOutputComputeReport.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public GurobiComputeReport getGurobiComputeReport() {
        return gurobiComputeReport;
    }

    public void setGurobiComputeReport(GurobiComputeReport gurobiComputeReport) {
        this.gurobiComputeReport = gurobiComputeReport;
    }

    public LineMaterialSectionRequire getRequireTable() {
        return requireTable;
    }

    public void setRequireTable(LineMaterialSectionRequire requireTable) {
        this.requireTable = requireTable;
    }

    public LineOutputMaterialSectionSchemeTable getSchemeTable() {
        return schemeTable;
    }

    public void setSchemeTable(LineOutputMaterialSectionSchemeTable schemeTable) {
        this.schemeTable = schemeTable;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
