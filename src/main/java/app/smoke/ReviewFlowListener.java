/*
 * Handles completion of the review-info request j_2. If request.e() is true, it opens
 * PlayCoreDialogWrapperActivity with the ReviewInfo's confirmation intent and attaches a
 * RatePromptListener to the holder's task. Otherwise it only resets the activity's view.
 */
package app.smoke;

import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.dornetec.smokingsimulator.SmokeActivity;

import o2.a0_2;
import p4.b_2;
import r4.e_2;
import r4.f_2;
import r4.j_2;

public final class ReviewFlowListener implements r4.a_2 {

    public final j_2 request;
    public final e1.a_2 manager;
    public final SmokeActivity activity;

    public ReviewFlowListener(j_2 request, e1.a_2 manager, SmokeActivity activity) {
        this.request = request;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void a(j_2 task) {
        if (request.e()) {
            ReviewInfo reviewInfo = (ReviewInfo) request.d();
            // launch the review flow; the rate prompt is recorded once it completes
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.a());
            // Carries the decor view's current system UI visibility flags under "window_flags".
            intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            a0_2 holder = new a0_2(8);
            // The result receiver wraps holder, and the RatePromptListener below is registered on
            // holder.h.
            intent.putExtra("result_receiver", new b_2(manager.i, holder));
            activity.startActivity(intent);
            // The listener is added to holder.h.b before holder.h.c() runs.
            holder.h.b.a(new f_2<>(e_2.a, new RatePromptListener(activity)));
            holder.h.c();
            return;
        }
        // On this branch "ratePrompted" is never written, because RatePromptListener is not
        // involved.
        activity.resetView();
    }
}
