/*
 * Tests a Barrier set over two widgets, first and second, inside a parent placed at 0..300 by
 * 0..400. The constructor builds the setup that every test shares. addToSystem sets the side, adds
 * the parent and the barrier to the solver system, and then pins each widget edge, so a solve sees
 * fixed edges. Sides go 0 left, 1 right, 2 top, 3 bottom, in the order of Q, and most expected
 * positions are the extreme edge plus u0.
 */
package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import t.b_2;
import t.c_2;

public class BarrierTest {
    private final e_2 parent = new e_2();
    private final e_2 first = new e_2();
    private final e_2 second = new e_2();
    private final Barrier barrier = new Barrier();
    private final c_2 system = new c_2();

    public BarrierTest() {
        parent.G(0, 300);
        parent.H(0, 400);
        first.i0 = "first";
        second.i0 = "second";
        barrier.i0 = "barrier";
        barrier.U = parent;
        barrier.add(first);
        barrier.add(second);
        // With lefts 10 and 30 and rights 50 and 80, this 4 gives the expected 14 for a left
        // barrier (10 + 4) and 84 for a right one (80 + 4).
        barrier.u0 = 4;
    }

    /** Adds the barrier on the side, then places the widgets' edges: left, right, top, bottom. */
    private void addToSystem(int side) {
        barrier.s0 = side;
        parent.d(system, false);
        barrier.d(system, false);
        // Rows follow the widgets and columns follow Q: first spans 10..50 by 20..50, second
        // 30..80 by 10..80.
        int[][] edges = {{10, 50, 20, 50}, {30, 80, 10, 80}};
        e_2[] widgets = {first, second};
        for (int w = 0; w < 2; w++) {
            for (int s = 0; s < 4; s++) {
                system.e(system.l(widgets[w].Q[s]), edges[w][s]);
            }
        }
    }

    @Test
    public void placesDirectlyOverResolvedWidgets() {
        // False while neither widget is placed.
        assertFalse(barrier.R());
        first.G(10, 50);
        second.G(30, 80);
        assertTrue(barrier.R());
        // s0 still holds its default 0 here, so the left barrier sits at the smaller left, 10,
        // plus 4.
        assertEquals(14, barrier.I.c());
        first.H(20, 50);
        second.H(10, 80);
        barrier.s0 = 3;
        assertTrue(barrier.R());
        assertEquals(84, barrier.L.c());
        assertEquals("[Barrier] barrier {first, second}", barrier.toString());
    }

    @Test
    public void solvedAtTheExtremeEdgeOfEachSide() {
        int[] expected = {14, 84, 14, 84};
        for (int side = 0; side < 4; side++) {
            // A fresh instance for each side, so rows and variables from one side's solve don't
            // carry into the next.
            BarrierTest test = new BarrierTest();
            test.addToSystem(side);
            test.system.solve();
            assertEquals(expected[side], test.barrier.Q[side].i.value, 1e-6);
            // S() is 0 for the horizontal sides 0 and 1, and 1 for the vertical sides 2 and 3.
            assertEquals(side / 2, test.barrier.S());
        }
        // A margin toward the barrier is taken off a left barrier.
        first.I.connect(barrier.I, 3);
        addToSystem(0);
        system.solve();
        // 14 less the margin of 3.
        assertEquals(11, barrier.I.i.value, 1e-6);
    }

    private boolean tiesAtStrength(int strength) {
        for (b_2 row : system.rows) {
            // True when any row holds a penalised variable of the given strength.
            if (row.terms.keySet().stream().anyMatch(v -> v.penalised && v.k == strength)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void matchConstraintWidgetLowersTheTies() {
        barrier.I.connect(parent.I, 0);
        addToSystem(0);
        assertTrue(tiesAtStrength(5));
        // Drops the first pass's rows so the check below sees only the second pass.
        system.rows.clear();
        // Per e_2, behaviour 3 is match constraint.
        first.horizontalBehaviour = 3;
        first.I.connect(parent.I, 0);
        first.K.connect(parent.K, 0);
        addToSystem(0);
        assertFalse(tiesAtStrength(5));
        system.solve();
        assertEquals(14, barrier.I.i.value, 1e-6);
    }

    @Test
    public void sideOutsideTheRangeGetsOnlyVariables() {
        barrier.s0 = 5;
        barrier.d(system, false);
        assertNotNull(barrier.Q[3].i);
        assertTrue(system.rows.isEmpty());
        // -1 for a side outside 0..3.
        assertEquals(-1, barrier.S());
    }
}
