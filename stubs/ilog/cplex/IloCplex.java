// Stand-in for CPLEX's Java API model: CPLEX is served by no registry reached here, so this holds
// nothing and solves nothing.
package ilog.cplex;

import ilog.concert.IloException;

public class IloCplex {

    public IloCplex() throws IloException {
    }
}
