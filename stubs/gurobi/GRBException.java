// Stand-in for Gurobi's Java API exception: no Gurobi can be had here (see README). Checked, as
// Gurobi's is; the stand-in throws it only when GRBModel.write can't write its file.
package gurobi;

public class GRBException extends Exception {

    public GRBException(String message) {
        super(message);
    }
}
