/*
 * Wraps one GRBModel and records the name of every variable and constraint added through it, in
 * call order. Callers pass a function that performs the actual add on the model with the given
 * name. The wrapper only registers the name and forwards the call, and the name streams later
 * expose what was registered.
 */
package com.braletor.scheme.smart.model.gurobi;

import gurobi.GRBConstr;
import gurobi.GRBModel;
import gurobi.GRBVar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Stream;

/**
 * Gurobi 求解语言的上下文模型
 * 用于管理GurobiAPI相关变量, 并记录变量名与约束名
 *
 */
public class GurobiContext {

    /**
     * gurobi的 model
     */
    private final GRBModel gurobiModel;

    /**
     * 注册模型变量
     */
    private final List<String> variableNames;

    /**
     * 注册模型约束
     */
    private final List<String> constraintNames;

    public GurobiContext(GRBModel gurobiModel) {
        this.gurobiModel = gurobiModel;
        variableNames = new ArrayList<>();
        constraintNames = new ArrayList<>();
    }

    public GRBVar modelForAddVariable(String variableName, BiFunction<GRBModel, String, GRBVar> variableAdder) {
        // The name is recorded before the adder runs, so it stays listed even if the adder throws.
        // A repeated name is recorded again.
        variableNames.add(variableName);
        return variableAdder.apply(gurobiModel, variableName);
    }

    public GRBConstr modelForConstraint(String constraintName, BiFunction<GRBModel, String, GRBConstr> constraintAdder) {
        constraintNames.add(constraintName);
        return constraintAdder.apply(gurobiModel, constraintName);
    }

    public Stream<String> getVariableNameStream() {
        return variableNames.stream();
    }

    public Stream<String> getConstraintNameStream() {
        return constraintNames.stream();
    }

    public GRBModel getGurobiModel() {
        return gurobiModel;
    }
}
