// Stand-in for Gurobi's Java API linear expression: no Gurobi can be had here (see README).
package gurobi;

import java.util.ArrayList;
import java.util.List;

public class GRBLinExpr {

    final List<Double> coefficients = new ArrayList<>();

    final List<GRBVar> variables = new ArrayList<>();

    /**
     * Adds coefficient × variable; the same variable may be added more than once, and the terms
     * then sum.
     */
    public void addTerm(double coefficient, GRBVar variable) {
        coefficients.add(coefficient);
        variables.add(variable);
    }
}
