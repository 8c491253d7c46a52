/*
 * Constraint-layout barrier placed at the outermost edge of the referenced widgets q0[0..r0) on
 * side s0, where R maps 0, 1, 2 and 3 to LEFT, RIGHT, TOP and BOTTOM, and shifted by u0. During
 * solving, d first asks R to place the barrier directly when every included widget is already
 * resolved on that axis; v0 then records the placement until d consumes it. If that fails, d adds
 * solver rows that tie each included widget's side anchor to the barrier's anchor, then ties the
 * barrier to the parent U.
 */
package layout;

public class Barrier extends i_2 {
    /**
     * Side index; values outside 0..3 make d add only anchor variables and make S return -1.
     */
    public int s0 = 0;
    /**
     * When true every referenced widget counts; when false only widgets whose e() returns true.
     */
    public boolean t0 = true;
    /**
     * Offset added to a direct placement and to every solver row.
     */
    public int u0 = 0;
    /**
     * Set by R after a direct placement; A and B report it, and d clears it after using it.
     */
    public boolean v0 = false;

    @Override
    public boolean A() {
        return v0;
    }

    @Override
    public boolean B() {
        return v0;
    }

    @Override
    public boolean e() {
        return true;
    }

    /**
     * Adds this barrier's constraints to the given solver system.
     */
    @Override
    public void d(t.c_2 system, boolean flag) {
        // Reorders the anchors so Q[s0] is the barrier's own side: 0 I, 1 K, 2 J, 3 L.
        Q[0] = I;
        Q[2] = J;
        Q[1] = K;
        Q[3] = L;
        for (int i = 0; i < Q.length; i++) {
            Q[i].i = system.l(Q[i]);
        }

        if (s0 < 0 || s0 >= 4) {
            return;
        }
        d_2 anchor = Q[s0];
        // Tries direct placement first; R sets v0 only if it succeeds.
        if (!v0) {
            R();
        }
        // A direct result is written as fixed values: Z into both horizontal variables or a0 into
        // both vertical ones. v0 is cleared so the next call checks again.
        if (v0) {
            v0 = false;
            if (s0 == 0 || s0 == 1) {
                system.e(I.i, Z);
                system.e(K.i, Z);
            } else if (s0 == 2 || s0 == 3) {
                system.e(J.i, a0);
                system.e(L.i, a0);
            }
            return;
        }

        // An included widget with mode 3 on the barrier's axis (m() horizontally, q() vertically)
        // and both anchors on that axis connected rules out the stronger strength.
        boolean hasMatchConstraintWidgets = false;
        for (int i = 0; i < r0; i++) {
            e_2 widget = q0[i];
            if (t0 || widget.e()) {
                if ((s0 == 0 || s0 == 1) && widget.m() == 3 && widget.I.f != null && widget.K.f != null) {
                    hasMatchConstraintWidgets = true;
                    break;
                }
                if ((s0 == 2 || s0 == 3) && widget.q() == 3 && widget.J.f != null && widget.L.f != null) {
                    hasMatchConstraintWidgets = true;
                    break;
                }
            }
        }

        boolean isHorizontalConnected = I.e() || K.e();
        boolean isVerticalConnected = J.e() || L.e();
        boolean allSolved = false;
        // Strength 5 is used only when no such widget exists and the barrier's own anchors on its
        // axis are connected; otherwise strength 4 is used.
        if (!hasMatchConstraintWidgets && ((s0 == 0 && isHorizontalConnected)
                || (s0 == 2 && isVerticalConnected)
                || (s0 == 1 && isHorizontalConnected)
                || (s0 == 3 && isVerticalConnected))) {
            allSolved = true;
        }

        int useStrength = allSolved ? 5 : 4;

        for (int i = 0; i < r0; i++) {
            e_2 widget = q0[i];
            if (t0 || widget.e()) {
                t.g_2 sv = system.l(widget.Q[s0]);
                widget.Q[s0].i = sv;
                int itemMargin = 0;
                // A widget's margin counts only when its side anchor targets this barrier.
                if (widget.Q[s0].f != null && widget.Q[s0].f.d == this) {
                    itemMargin = widget.Q[s0].g;
                }

                // Sides 1 and 3 use row.e with u0 plus the margin, and sides 0 and 2 use row.f
                // with u0 minus the margin; e.g. u0 8 and margin 4 give 12 or 4. Each row gets a
                // fresh slack variable whose k is 0.
                if (s0 != 0 && s0 != 2) {
                    t.b_2 row = system.m();
                    t.g_2 slack = system.n();
                    slack.k = 0;
                    row.e(anchor.i, sv, slack, u0 + itemMargin);
                    system.c(row);
                } else {
                    t.b_2 row = system.m();
                    t.g_2 slack = system.n();
                    slack.k = 0;
                    row.f(anchor.i, sv, slack, u0 - itemMargin);
                    system.c(row);
                }
                // Also links the anchor and the widget variable through system.d with offset u0
                // plus the margin at the chosen strength.
                system.d(anchor.i, sv, u0 + itemMargin, useStrength);
            }
        }

        t.g_2 barrierVariable;
        d_2 parentAnchor;
        if (s0 == 0) {
            system.d(K.i, I.i, 0, 8);
            system.d(I.i, U.K.i, 0, 4);
            barrierVariable = I.i;
            parentAnchor = U.I;
        } else if (s0 == 1) {
            system.d(I.i, K.i, 0, 8);
            system.d(I.i, U.I.i, 0, 4);
            barrierVariable = I.i;
            parentAnchor = U.K;
        } else if (s0 == 2) {
            system.d(L.i, J.i, 0, 8);
            system.d(J.i, U.L.i, 0, 4);
            barrierVariable = J.i;
            parentAnchor = U.J;
        } else {
            if (s0 != 3) {
                return;
            }
            system.d(J.i, L.i, 0, 8);
            system.d(J.i, U.J.i, 0, 4);
            barrierVariable = J.i;
            parentAnchor = U.L;
        }
        system.d(barrierVariable, parentAnchor.i, 0, 0);
    }

    @Override
    public String toString() {
        // Builds a label from this barrier's i0 and each referenced widget's i0, e.g. "[Barrier] b
        // {w1, w2}".
        String result = "[Barrier] " + i0 + " {";
        for (int i = 0; i < r0; i++) {
            e_2 widget = q0[i];
            if (i > 0) {
                result += ", ";
            }
            result += "" + widget.i0;
        }
        result += "}";
        return result;
    }

    /**
     * Places the barrier directly when every referenced widget is already resolved.
     */
    public boolean R() {
        // Sides 0 and 1 need A() on every included widget and sides 2 and 3 need B(); an s0
        // outside 0..3 checks nothing.
        boolean allSolved = true;
        for (int i = 0; i < r0; i++) {
            e_2 widget = q0[i];
            if (t0 || widget.e()) {
                if (s0 == 0 || s0 == 1) {
                    if (!widget.A()) {
                        allSolved = false;
                    }
                } else if (s0 == 2 || s0 == 3) {
                    if (!widget.B()) {
                        allSolved = false;
                    }
                }
            }
        }
        // With no referenced widgets nothing is placed and false is returned.
        if (allSolved && r0 > 0) {
            int max = 0;
            boolean first = true;
            for (int i = 0; i < r0; i++) {
                e_2 widget = q0[i];
                if (!t0 && !widget.e()) {
                    continue;
                }
                // The first included widget seeds the value so that min and max do not start from
                // 0. Left and top take the smallest edge, and right and bottom take the largest.
                // If every widget is excluded the value stays 0 and the barrier lands at u0.
                if (first) {
                    if (s0 == 0) {
                        max = widget.i(d_2.a_2.LEFT).c();
                    } else if (s0 == 1) {
                        max = widget.i(d_2.a_2.RIGHT).c();
                    } else if (s0 == 2) {
                        max = widget.i(d_2.a_2.TOP).c();
                    } else if (s0 == 3) {
                        max = widget.i(d_2.a_2.BOTTOM).c();
                    }
                    first = false;
                }
                if (s0 == 0) {
                    max = Math.min(max, widget.i(d_2.a_2.LEFT).c());
                } else if (s0 == 1) {
                    max = Math.max(max, widget.i(d_2.a_2.RIGHT).c());
                } else if (s0 == 2) {
                    max = Math.min(max, widget.i(d_2.a_2.TOP).c());
                } else if (s0 == 3) {
                    max = Math.max(max, widget.i(d_2.a_2.BOTTOM).c());
                }
            }
            // e.g. right edges 120 and 150 with u0 10 give 160.
            max += u0;
            // Vertical sides pass the value twice to H and horizontal sides pass it twice to G.
            if (s0 != 0 && s0 != 1) {
                H(max, max);
            } else {
                G(max, max);
            }
            v0 = true;
            return true;
        }
        return false;
    }

    /**
     * Returns the axis of the side: 0 for s0 of 0 or 1, 1 for 2 or 3, and -1 otherwise.
     */
    public int S() {
        if (s0 != 0) {
            if (s0 != 1) {
                if (s0 == 2) {
                    return 1;
                }
                if (s0 == 3) {
                    return 1;
                }
                return -1;
            }
        }
        return 0;
    }

}
