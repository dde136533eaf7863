// Stand-in for CPLEX's Java API exception: CPLEX is served by no registry reached here.
package ilog.concert;

public class IloException extends Exception {
}
