/*
 * Holds one CPLEX model, created as each context is constructed, and reachable from code in the
 * same package.
 */
package com.braletor.scheme.smart.model.cplex;

import ilog.concert.IloException;
import ilog.cplex.IloCplex;

public class CplexContext {

    IloCplex mainModel = new IloCplex();

    // IloCplex 的构造可能抛出 IloException
    public CplexContext() throws IloException {
    }
}
