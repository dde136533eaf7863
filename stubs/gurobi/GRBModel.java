// Stand-in for Gurobi's Java API model: no Gurobi can be had here (see README). It keeps the
// variables, constraints and objective it is given, solves them with ojAlgo's integer solver,
// writes them in LP format and reports the solution in the layout of Gurobi's JSON solution.
package gurobi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class GRBModel {

    private final List<GRBVar> variables = new ArrayList<>();

    private final List<GRBConstr> constraints = new ArrayList<>();

    private GRBLinExpr objective = new GRBLinExpr();

    private int objectiveSense = GRB.MINIMIZE;

    /**
     * Gurobi's optimisation status: 1 loaded (not solved yet), 2 optimal, 3 infeasible, 5
     * unbounded, 13 a solution that is not proven optimal.
     */
    private int status = 1;

    private double runtimeSeconds;

    public GRBModel(GRBEnv env) throws GRBException {
    }

    public GRBVar addVar(double lowerBound, double upperBound, double objectiveCoefficient, char type, String name) {
        GRBVar variable = new GRBVar(lowerBound, upperBound, type, name);
        variables.add(variable);
        objective.addTerm(objectiveCoefficient, variable);
        return variable;
    }

    public GRBConstr addConstr(GRBLinExpr expression, char sense, double rightHandSide, String name) {
        GRBConstr constraint = new GRBConstr(expression, sense, rightHandSide, name);
        constraints.add(constraint);
        return constraint;
    }

    /**
     * Replaces the objective, including the coefficients given to addVar.
     */
    public void setObjective(GRBLinExpr expression, int sense) {
        this.objective = expression;
        this.objectiveSense = sense;
    }

    /**
     * Solves the model with ojAlgo; integer variables stay integer. The values are then read with
     * GRBVar.get and getJSONSolution.
     */
    public void optimize() throws GRBException {
        long startNanos = System.nanoTime();
        ExpressionsBasedModel solverModel = new ExpressionsBasedModel();
        Map<GRBVar, Variable> solverVariables = new IdentityHashMap<>();
        variables.forEach(variable -> solverVariables.put(variable, solverModel.addVariable(variable.name)
                .lower(variable.lowerBound)
                .upper(variable.upperBound)
                .integer(variable.type == GRB.INTEGER)));

        toSolverExpression(solverModel, solverVariables, objective).weight(1);
        constraints.forEach(constraint -> {
            Expression expression = toSolverExpression(solverModel, solverVariables, constraint.expression);
            if (constraint.sense == '<') {
                expression.upper(constraint.rightHandSide);
            } else if (constraint.sense == '>') {
                expression.lower(constraint.rightHandSide);
            } else {
                expression.level(constraint.rightHandSide);
            }
        });

        Optimisation.Result result = objectiveSense == GRB.MINIMIZE ? solverModel.minimise() : solverModel.maximise();
        Optimisation.State state = result.getState();
        for (int index = 0; index < variables.size(); index++) {
            GRBVar variable = variables.get(index);
            double value = state.isFeasible() ? result.doubleValue(index) : Double.NaN;
            // Integer values are rounded here; Gurobi reports the solved value, which may lie only
            // within its integrality tolerance of a whole number.
            variable.solvedValue = variable.type == GRB.INTEGER ? Math.rint(value) : value;
        }
        status = state.isOptimal() ? 2
                : state == Optimisation.State.INFEASIBLE ? 3
                : state == Optimisation.State.UNBOUNDED ? 5
                : state.isFeasible() ? 13 : 1;
        runtimeSeconds = (System.nanoTime() - startNanos) / 1e9;
    }

    private static Expression toSolverExpression(ExpressionsBasedModel solverModel,
                                                 Map<GRBVar, Variable> solverVariables, GRBLinExpr linExpr) {
        // Unnamed, since the model keeps its expressions by name and two constraints may share one.
        Expression expression = solverModel.addExpression();
        for (int index = 0; index < linExpr.variables.size(); index++) {
            expression.add(solverVariables.get(linExpr.variables.get(index)), linExpr.coefficients.get(index));
        }
        return expression;
    }

    /**
     * The solution as Gurobi's JSON: SolutionInfo with Status and Runtime, and Vars with the
     * name and value of each non-zero variable, left out when there is no solution.
     */
    public String getJSONSolution() {
        // Only Status and Runtime go in here; Gurobi's SolutionInfo also carries fields such as
        // ObjVal and SolCount.
        JsonObject solutionInfo = new JsonObject();
        solutionInfo.addProperty("Status", status);
        solutionInfo.addProperty("Runtime", runtimeSeconds);
        JsonObject solution = new JsonObject();
        solution.add("SolutionInfo", solutionInfo);

        if (status == 2 || status == 13) {
            JsonArray vars = new JsonArray();
            variables.stream()
                    .filter(variable -> variable.solvedValue != 0)
                    .forEach(variable -> {
                        JsonObject var = new JsonObject();
                        var.addProperty("VarName", variable.name);
                        var.addProperty("X", variable.solvedValue);
                        vars.add(var);
                    });
            solution.add("Vars", vars);
        }
        return solution.toString();
    }

    /**
     * Writes the model in LP format: objective, named constraints, bounds and integer variables.
     */
    public void write(String path) throws GRBException {
        StringBuilder lp = new StringBuilder();
        lp.append(objectiveSense == GRB.MINIMIZE ? "Minimize" : "Maximize").append('\n')
                .append("  ").append(showExpression(objective)).append('\n')
                .append("Subject To\n");
        constraints.forEach(constraint -> lp.append(' ').append(constraint.name).append(": ")
                .append(showExpression(constraint.expression))
                .append(constraint.sense == '=' ? " = " : String.format(" %s= ", constraint.sense))
                .append(showNumber(constraint.rightHandSide)).append('\n'));
        lp.append("Bounds\n");
        variables.forEach(variable -> lp.append(' ').append(showNumber(variable.lowerBound)).append(" <= ")
                .append(variable.name).append(" <= ").append(showNumber(variable.upperBound)).append('\n'));
        lp.append("Generals\n");
        variables.stream()
                .filter(variable -> variable.type == GRB.INTEGER)
                .forEach(variable -> lp.append(' ').append(variable.name).append('\n'));
        lp.append("End\n");
        try {
            // Always LP text, whatever the file's extension; Gurobi picks the format from the
            // extension.
            Files.writeString(Path.of(path), lp, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new GRBException(e.toString());
        }
    }

    private static String showExpression(GRBLinExpr expression) {
        if (expression.variables.isEmpty()) {
            return "0";
        }
        return IntStream.range(0, expression.variables.size())
                .mapToObj(index -> {
                    double coefficient = expression.coefficients.get(index);
                    String sign = coefficient < 0 ? "- " : (index == 0 ? "" : "+ ");
                    return sign + showNumber(Math.abs(coefficient)) + " " + expression.variables.get(index).name;
                })
                .collect(Collectors.joining(" "));
    }

    private static String showNumber(double number) {
        return number == Math.rint(number) && Math.abs(number) < 1e15 ? String.valueOf((long) number) : String.valueOf(number);
    }

    /**
     * Nothing to free: the stand-in holds only Java objects.
     */
    public void dispose() {
    }
}
