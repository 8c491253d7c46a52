/* Stand-in (stubs/) for a part of the ConstraintLayout solver, which is not served here; c_2 hands the solving to Apache Commons Math. */
package t;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A row of the linear system: the sum of its terms equals its constant.
 */
public class b_2 {
    public final Map<g_2, Double> terms = new LinkedHashMap<>();
    public double constant;

    b_2 add(g_2 variable, double coefficient) {
        terms.merge(variable, coefficient, Double::sum);
        return this;
    }

    /** a &gt;= b + margin, with the slack taking up the difference. */
    public void e(g_2 a, g_2 b, g_2 slack, int margin) {
        add(a, 1).add(b, -1).add(slack, -1).constant = margin;
    }

    /** a &lt;= b + margin, with the slack taking up the difference. */
    public void f(g_2 a, g_2 b, g_2 slack, int margin) {
        add(a, 1).add(b, -1).add(slack, 1).constant = margin;
    }
}
