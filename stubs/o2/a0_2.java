/* Stand-in (stubs/) for the Google Play In-App Review library, which is not served here: no store is shown. */
package o2;

import r4.j_2;

/** Holds the task that a result receiver completes; a is the kind of request it answers. */
public final class a0_2 {
    public final int a;
    public final j_2 h = new j_2();

    public a0_2(int kind) {
        this.a = kind;
    }
}
