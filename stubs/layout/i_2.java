/* Stand-in (stubs/) for a part of the ConstraintLayout core, which is not served here. */
package layout;

import java.util.Arrays;

/**
 * A helper widget that refers to other widgets: the first r0 of q0.
 */
public class i_2 extends e_2 {
    public e_2[] q0 = new e_2[4];
    public int r0;

    public void add(e_2 widget) {
        if (r0 == q0.length) {
            q0 = Arrays.copyOf(q0, r0 * 2);
        }
        q0[r0++] = widget;
    }
}
