// Stand-in for Gurobi's Java API constants: no Gurobi can be had here (see README). Only the
// constants that the project uses, with Gurobi's values.
package gurobi;

public class GRB {

    public static final char INTEGER = 'I';

    public static final int MINIMIZE = 1;

    public enum DoubleAttr {
        X
    }
}
