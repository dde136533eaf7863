// Stand-in for Gurobi's Java API exception: no Gurobi can be had here (see README). Checked, as
// Gurobi's is; declared by GRBModel.optimize and never thrown by the stand-in.
package gurobi;

public class GRBException extends Exception {
}
