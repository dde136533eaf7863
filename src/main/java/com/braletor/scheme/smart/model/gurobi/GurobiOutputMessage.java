/*
 * Parses the JSON solution output of the Gurobi solver and converts it into a GurobiComputeReport.
 * Gson maps the solver's keys onto the fields through @SerializedName: SolutionInfo and Vars at
 * the top, and Status, Runtime, Work, VarName and X inside them. The nested toReportMeta and
 * toReportVar copy each value into the report's matching types. toReport leaves the report's
 * language list unset.
 */
package com.braletor.scheme.smart.model.gurobi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 用于解析Gurobi的输出
 */
public class GurobiOutputMessage {

    public GurobiComputeReport toReport() {
        GurobiComputeReport report = new GurobiComputeReport();
        // SolutionInfo must be present in the input: when meta is missing, this call fails with a
        // NullPointerException.
        report.setMeta(meta.toReportMeta());
        // A missing Vars key leaves useVars null. That case is treated as no variables, so the
        // report gets an empty list rather than null.
        List<GurobiOutputMessage.GurobiUseVar> useVars = this.useVars == null ? new ArrayList<>() : this.useVars;
        // Each variable is copied into a new report object, so later changes to this message do
        // not reach the report's variables.
        report.setUsefulVariable(
                useVars.stream()
                        .map(GurobiOutputMessage.GurobiUseVar::toReportVar)
                        .collect(Collectors.toList())
        );
        return report;
    }

    public static GurobiOutputMessage fromJson(String jsonString) {
        AssertUtil.assertMethodRequire(jsonString, "jsonString");
        // Because of @SerializedName, the plain field names are not the expected keys, so JSON
        // written by GurobiComputeReport.toJson does not fill these fields.
        return new Gson().fromJson(jsonString, GurobiOutputMessage.class);
    }

    public String toJson() {
        // Writes the solver key names back out, so fromJson can read the output again.
        return new Gson().toJson(this);
    }

    /**
     * 计算成功,成功状态为2
     */
    public boolean isComputeSuccess() {
        // This unboxes status, so SolutionInfo and its Status must both be present.
        return meta.status == 2;
    }

    /**
     * Gurobi解算的元数据
     */
    @SerializedName("SolutionInfo")
    private GurobiSolutionMeta meta;

    /**
     * 有效变量
     */
    @SerializedName("Vars")
    private List<GurobiUseVar> useVars;

    /**
     * GurobiSolutionMeta:Gurobi解算的元数据
     */
    public static class GurobiSolutionMeta {

        /**
         * 状态信息, 用于判断是否存在解
         * 值含义参见 [GurobiComputeReport]
         */
        @SerializedName("Status")
        private Integer status;
        /**
         * 运行时间,单位为: 秒
         */
        @SerializedName("Runtime")
        private Double costTime;

        /**
         * Deterministic way to quantify how much work Gurobi has done
         */
        @SerializedName("Work")
        private Double workAmount;

        /**
         * Copies field by field; null values pass through unchanged.
         */
        public GurobiComputeReport.GurobiSolutionMeta toReportMeta() {
            GurobiComputeReport.GurobiSolutionMeta meta = new GurobiComputeReport.GurobiSolutionMeta();
            meta.setCostTime(this.costTime);
            meta.setStatus(this.status);
            meta.setWorkAmount(this.workAmount);
            return meta;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Double getCostTime() {
            return costTime;
        }

        public void setCostTime(Double costTime) {
            this.costTime = costTime;
        }

        public Double getWorkAmount() {
            return workAmount;
        }

        public void setWorkAmount(Double workAmount) {
            this.workAmount = workAmount;
        }
    }


    /**
     * 用于展示的变量信息
     */
    public static class GurobiUseVar {

        /**
         * obj函数中的变量名字
         */
        @SerializedName("VarName")
        private String title;

        /**
         * 变量具体解的值
         */
        @SerializedName("X")
        private Long value;

        /**
         * Copies the name and value unchanged. Gson reads X into a Long, so the solver value must
         * be a whole number for parsing to succeed.
         */
        public GurobiComputeReport.GurobiUseVar toReportVar() {
            GurobiComputeReport.GurobiUseVar newUseVar = new GurobiComputeReport.GurobiUseVar();
            newUseVar.setTitle(this.title);
            newUseVar.setValue(this.value);
            return newUseVar;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Long getValue() {
            return value;
        }

        public void setValue(Long value) {
            this.value = value;
        }
    }

    public GurobiSolutionMeta getMeta() {
        return meta;
    }

    public void setMeta(GurobiSolutionMeta meta) {
        this.meta = meta;
    }

    public List<GurobiUseVar> getUseVars() {
        return useVars;
    }

    public void setUseVars(List<GurobiUseVar> useVars) {
        this.useVars = useVars;
    }
}
