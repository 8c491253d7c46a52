/* Stand-in (stubs/) for a part of the ConstraintLayout core, which is not served here. */
package layout;

/**
 * A widget: anchors I left, J top, K right, L bottom (Q holds them as left, right, top,
 * bottom), position Z, a0, parent U, name i0. m() and q() are the horizontal and vertical
 * dimension behaviours (3: match constraint); A() and B() whether it is placed horizontally and
 * vertically, by G() and H().
 */
public class e_2 {
    public final d_2 I = new d_2(this);
    public final d_2 J = new d_2(this);
    public final d_2 K = new d_2(this);
    public final d_2 L = new d_2(this);
    public final d_2[] Q = {I, K, J, L};
    public int Z;
    public int a0;
    public e_2 U;
    public String i0;
    public int horizontalBehaviour;
    public int verticalBehaviour;
    public boolean visible = true;
    private boolean resolvedHorizontally;
    private boolean resolvedVertically;

    public int m() {
        return horizontalBehaviour;
    }

    public int q() {
        return verticalBehaviour;
    }

    public boolean A() {
        return resolvedHorizontally;
    }

    public boolean B() {
        return resolvedVertically;
    }

    /** Whether a barrier counts this widget: a visible one does. */
    public boolean e() {
        return visible;
    }

    public d_2 i(d_2.a_2 type) {
        switch (type) {
            case LEFT:
                return I;
            case TOP:
                return J;
            case RIGHT:
                return K;
            default:
                return L;
        }
    }

    /** Places the widget horizontally between left and right. */
    public void G(int left, int right) {
        I.setFinalValue(left);
        K.setFinalValue(right);
        Z = left;
        resolvedHorizontally = true;
    }

    /** Places the widget vertically between top and bottom. */
    public void H(int top, int bottom) {
        J.setFinalValue(top);
        L.setFinalValue(bottom);
        a0 = top;
        resolvedVertically = true;
    }

    /** Adds the widget to the system: a variable per anchor, the placed sides fixed. */
    public void d(t.c_2 system, boolean flag) {
        for (d_2 anchor : Q) {
            anchor.i = system.l(anchor);
        }
        if (A()) {
            system.e(I.i, I.c());
            system.e(K.i, K.c());
        }
        if (B()) {
            system.e(J.i, J.c());
            system.e(L.i, L.c());
        }
    }
}
