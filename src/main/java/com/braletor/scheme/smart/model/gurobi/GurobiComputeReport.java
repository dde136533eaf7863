/*
 * Holds a solver result in the shape this program stores and passes around: solution metadata, the
 * solved variables and a list of model-text strings, with a nested value type for each part.
 * Instances round-trip through Gson using the Java field names as JSON keys, so fromJson reads
 * what toJson wrote. GurobiOutputMessage.toReport builds one from parsed solver output, and the
 * language list is filled separately through addLinearProgrammingLanguages. isComputeSuccess reads
 * the metadata, so meta must be set before it is called.
 */
package com.braletor.scheme.smart.model.gurobi;

import com.google.gson.Gson;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description： 返回的最优解结构体
 */
public class GurobiComputeReport {

    public static GurobiComputeReport fromJson(String jsonString) {
        // AssertUtil checks the input before Gson sees it. A new Gson is created on each call, so
        // no parser state is shared between calls.
        AssertUtil.assertMethodRequire(jsonString, "jsonString");
        // The keys read here are the field names (meta, usefulVariable, linearProgrammingLanguages
        // and the nested field names), not the solver keys that GurobiOutputMessage reads.
        return new Gson().fromJson(jsonString, GurobiComputeReport.class);
    }

    public String toJson() {
        // Under Gson's default settings null fields are left out, so a report without languages
        // has no linearProgrammingLanguages key.
        return new Gson().toJson(this);
    }

    public void addLinearProgrammingLanguages(String language) {
        // The list is created on first use and later calls append to it, so languages keep the
        // order of the calls and duplicates are kept.
        List<String> languages = linearProgrammingLanguages == null ? new ArrayList<>() : linearProgrammingLanguages;
        languages.add(language);
        this.linearProgrammingLanguages = languages;
    }


    /**
     * 计算成功,成功状态为2
     */
    public boolean isComputeSuccess() {
        // This unboxes the Integer status, so both meta and meta.status must be non-null here.
        return meta.status == 2;
    }

    /**
     * Gurobi解算的元数据
     */
    private GurobiComputeReport.GurobiSolutionMeta meta;

    /**
     * 有效变量
     */
    private List<GurobiUseVar> usefulVariable;

    /**
     * 线性规划语言
     */
    private List<String> linearProgrammingLanguages;

    /**
     * Problem-size holder with counts of variables and constraints next to their names. The counts
     * are separate fields, so nothing here keeps them equal to the list sizes.
     */
    public static class ComputeScale {
        /**
         * 问题规模: 变量总数
         */
        private Integer variableSize;
        /**
         * 问题规模: 约束总数
         */
        private Integer constraintSize;
        /**
         * 变量名.
         */
        private List<String> variableNames;
        /**
         * 约束名
         */
        private List<String> constraintNames;

        public Integer getVariableSize() {
            return variableSize;
        }

        public void setVariableSize(Integer variableSize) {
            this.variableSize = variableSize;
        }

        public Integer getConstraintSize() {
            return constraintSize;
        }

        public void setConstraintSize(Integer constraintSize) {
            this.constraintSize = constraintSize;
        }

        public List<String> getVariableNames() {
            return variableNames;
        }

        public void setVariableNames(List<String> variableNames) {
            this.variableNames = variableNames;
        }

        public List<String> getConstraintNames() {
            return constraintNames;
        }

        public void setConstraintNames(List<String> constraintNames) {
            this.constraintNames = constraintNames;
        }
    }

    /**
     * GurobiSolutionMeta:Gurobi解算的元数据
     */
    public static class GurobiSolutionMeta {

        /**
         * 优化结果状态, 状态 2 表示已经优化到最优解
         */
        private Integer status;

        /**
         * 表示解算所耗时间
         */
        private Double costTime;

        /**
         * Deterministic way to quantify how much work Gurobi has done
         */
        private Double workAmount;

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
        private String title;

        /**
         * 变量具体解的值
         */
        private Long value;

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

    public GurobiComputeReport.GurobiSolutionMeta getMeta() {
        return meta;
    }

    public void setMeta(GurobiComputeReport.GurobiSolutionMeta meta) {
        this.meta = meta;
    }

    public List<GurobiComputeReport.GurobiUseVar> getUsefulVariable() {
        return usefulVariable;
    }

    /**
     * The given list is stored as it is; later changes to it show through this report.
     */
    public void setUsefulVariable(List<GurobiComputeReport.GurobiUseVar> usefulVariable) {
        this.usefulVariable = usefulVariable;
    }

    public List<String> getLinearProgrammingLanguages() {
        return linearProgrammingLanguages;
    }

    public void setLinearProgrammingLanguages(List<String> linearProgrammingLanguages) {
        this.linearProgrammingLanguages = linearProgrammingLanguages;
    }
}
