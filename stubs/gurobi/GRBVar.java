// Stand-in for Gurobi's Java API variable: no Gurobi can be had here (see README). It keeps its
// bounds, type and name, and the value that GRBModel.optimize solved for it.
package gurobi;

public class GRBVar {

    final double lowerBound;

    final double upperBound;

    final char type;

    final String name;

    double solvedValue = Double.NaN;

    GRBVar(double lowerBound, double upperBound, char type, String name) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.type = type;
        this.name = name;
    }

    /**
     * The solved value; NaN before the model is solved or when it has no solution.
     */
    public double get(GRB.DoubleAttr attribute) {
        // Gurobi throws here when no solution is available; this stub gives NaN.
        return solvedValue;
    }
}
