/* Stand-in (stubs/) for a part of the ConstraintLayout solver, which is not served here; c_2 hands the solving to Apache Commons Math. */
package t;

import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The linear system: rows that must hold, and equalities of strengths below 8 that hold as far as
 * they can. solve() settles each strength in turn, strongest first, so that a stronger equality
 * always wins over any number of weaker ones.
 */
public class c_2 {
    public static final int FIXED = 8;

    public final List<b_2> rows = new ArrayList<>();
    private final Map<Object, g_2> anchorVariables = new HashMap<>();

    /** The variable of an anchor, the same one each time. */
    public g_2 l(Object anchor) {
        return anchorVariables.computeIfAbsent(anchor, key -> new g_2(false));
    }

    public b_2 m() {
        return new b_2();
    }

    /** A new slack variable. */
    public g_2 n() {
        return new g_2(true);
    }

    public void c(b_2 row) {
        rows.add(row);
    }

    /** a = b + margin, required at strength 8, else with errors penalised at that strength. */
    public void d(g_2 a, g_2 b, int margin, int strength) {
        b_2 row = m().add(a, 1).add(b, -1);
        row.constant = margin;
        if (strength < FIXED) {
            g_2 over = n();
            g_2 under = n();
            over.k = strength;
            under.k = strength;
            row.add(over, -1).add(under, 1);
        }
        c(row);
    }

    /** Fixes the variable to the value. */
    public void e(g_2 variable, int value) {
        b_2 row = m().add(variable, 1);
        row.constant = value;
        c(row);
    }

    /** Solves the system and writes each variable's value. */
    public void solve() {
        LinkedHashSet<g_2> found = new LinkedHashSet<>();
        for (b_2 row : rows) {
            found.addAll(row.terms.keySet());
        }
        List<g_2> variables = new ArrayList<>(found);
        List<LinearConstraint> constraints = new ArrayList<>();
        TreeSet<Integer> strengths = new TreeSet<>();
        for (b_2 row : rows) {
            double[] coefficients = new double[variables.size()];
            row.terms.forEach((variable, coefficient) -> coefficients[variables.indexOf(variable)] += coefficient);
            constraints.add(new LinearConstraint(coefficients, Relationship.EQ, row.constant));
        }
        for (int index = 0; index < variables.size(); index++) {
            if (variables.get(index).penalised) {
                double[] unit = new double[variables.size()];
                unit[index] = 1;
                constraints.add(new LinearConstraint(unit, Relationship.GEQ, 0));
                strengths.add(variables.get(index).k);
            }
        }
        // With nothing to keep small, any point that meets the rows will do.
        PointValuePair solution = strengths.isEmpty() ? minimize(new double[variables.size()], constraints) : null;
        for (int strength : strengths.descendingSet()) {
            double[] errors = new double[variables.size()];
            for (int index = 0; index < variables.size(); index++) {
                g_2 variable = variables.get(index);
                errors[index] = variable.penalised && variable.k == strength ? 1 : 0;
            }
            solution = minimize(errors, constraints);
            constraints.add(new LinearConstraint(errors, Relationship.LEQ, solution.getValue() + 1e-6));
        }
        for (int index = 0; index < variables.size(); index++) {
            variables.get(index).value = solution.getPoint()[index];
        }
    }

    private static PointValuePair minimize(double[] objective, List<LinearConstraint> constraints) {
        return new SimplexSolver().optimize(new MaxIter(10_000), new LinearObjectiveFunction(objective, 0),
                new LinearConstraintSet(constraints), GoalType.MINIMIZE, new NonNegativeConstraint(false));
    }
}
