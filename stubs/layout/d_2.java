/* Stand-in (stubs/) for a part of the ConstraintLayout core, which is not served here. */
package layout;

/**
 * An anchor: one side of a widget (its owner d), which may connect to a target anchor f with a
 * margin g; i is its variable in a linear system, c() its final position once placed.
 */
public class d_2 {

    public enum a_2 { LEFT, TOP, RIGHT, BOTTOM }

    public final e_2 d;
    public d_2 f;
    public int g;
    public t.g_2 i;
    private int finalValue;

    public d_2(e_2 owner) {
        this.d = owner;
    }

    /** Connects this anchor to the target with a margin. */
    public void connect(d_2 target, int margin) {
        this.f = target;
        this.g = margin;
    }

    public boolean e() {
        return f != null;
    }

    public int c() {
        return finalValue;
    }

    void setFinalValue(int value) {
        finalValue = value;
    }
}
