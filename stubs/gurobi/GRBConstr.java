// Stand-in for Gurobi's Java API linear constraint: no Gurobi can be had here (see README).
package gurobi;

public class GRBConstr {

    final GRBLinExpr expression;

    /**
     * '<', '=' or '>', as Gurobi's sense characters.
     */
    final char sense;

    final double rightHandSide;

    final String name;

    GRBConstr(GRBLinExpr expression, char sense, double rightHandSide, String name) {
        this.expression = expression;
        this.sense = sense;
        this.rightHandSide = rightHandSide;
        this.name = name;
    }
}
