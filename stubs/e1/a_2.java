/* Stand-in (stubs/) for the Google Play In-App Review library, which is not served here: no store is shown. */
package e1;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.review.ReviewInfo;

import r4.j_2;

/** The review manager: i is the Handler that result receivers report on. */
public final class a_2 {
    public final Context context;
    public final Handler i = new Handler(Looper.getMainLooper());

    public a_2(Context context) {
        this.context = context;
    }

    /** Requests the review flow; the task finishes with a ReviewInfo to launch. */
    public j_2 a() {
        j_2 request = new j_2();
        PendingIntent confirmation = PendingIntent.getActivity(context, 0,
                new Intent().setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        // Finished at once; the library waits on the Play Store.
        request.f(new ReviewInfo(confirmation));
        return request;
    }
}
