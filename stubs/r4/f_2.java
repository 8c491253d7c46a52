/* Stand-in (stubs/) for the Google Play In-App Review library, which is not served here: no store is shown. */
package r4;

import java.util.concurrent.Executor;

/** A task listener bound to the executor that runs it. */
public final class f_2<T> {
    public final Executor a;
    public final a_2 b;

    public f_2(Executor executor, a_2 listener) {
        this.a = executor;
        this.b = listener;
    }

    /** Hands the finished task to the listener on its executor. */
    public void c(j_2 task) {
        a.execute(() -> b.a(task));
    }
}
