// Stand-in for Gurobi's Java API environment: no Gurobi can be had here (see README). It holds no
// licence and no settings; models built on it are solved by ojAlgo.
package gurobi;

public class GRBEnv {

    public GRBEnv() throws GRBException {
    }

    /**
     * Nothing to free: the stand-in holds no licence.
     */
    public void dispose() {
    }
}
