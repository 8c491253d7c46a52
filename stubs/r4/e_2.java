/* Stand-in (stubs/) for the Google Play In-App Review library, which is not served here: no store is shown. */
package r4;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class e_2 {

    /** Runs on the main thread. */
    public static final Executor a = new Handler(Looper.getMainLooper())::post;

    private e_2() {
    }
}
