/* Stand-in (stubs/) for a part of the ConstraintLayout solver, which is not served here; c_2 hands the solving to Apache Commons Math. */
package t;

/**
 * A variable of the linear system. Slack and error variables are at least 0 and are kept as small
 * as their strength k asks; value is the solved value.
 */
public class g_2 {
    public final boolean penalised;
    public int k;
    public double value;

    public g_2(boolean penalised) {
        this.penalised = penalised;
    }
}
