/* Stand-in (stubs/) for the Google Play In-App Review library, which is not served here: no store is shown. */
package r4;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that finishes once, with a result or a failure; its queued listeners are delivered by
 * c() once it is done.
 */
public final class j_2 {

    /** The listeners waiting for this task. */
    public static final class Listeners {
        private final List<f_2<?>> queue = new ArrayList<>();

        public synchronized void a(f_2<?> listener) {
            queue.add(listener);
        }

        synchronized List<f_2<?>> drain() {
            List<f_2<?>> drained = new ArrayList<>(queue);
            queue.clear();
            return drained;
        }
    }

    public final Listeners b = new Listeners();
    private boolean done;
    private boolean succeeded;
    private Object result;

    /** Finishes the task with a result and delivers its listeners. */
    public void f(Object value) {
        synchronized (this) {
            done = true;
            succeeded = true;
            result = value;
        }
        c();
    }

    /** Finishes the task as failed and delivers its listeners. */
    public void g() {
        synchronized (this) {
            done = true;
        }
        c();
    }

    /** Delivers the queued listeners if the task is done; later ones wait for the next call. */
    public void c() {
        synchronized (this) {
            if (!done) {
                return;
            }
        }
        for (f_2<?> listener : b.drain()) {
            listener.c(this);
        }
    }

    public synchronized boolean e() {
        return done && succeeded;
    }

    public synchronized Object d() {
        return result;
    }
}
