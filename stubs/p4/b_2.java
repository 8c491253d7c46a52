/* Stand-in (stubs/) for the Google Play In-App Review library, which is not served here: no store is shown. */
package p4;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import o2.a0_2;

/** Completes the holder's task when the review dialog reports back: the flow ended. */
public final class b_2 extends ResultReceiver {
    public final a0_2 a;

    public b_2(Handler handler, a0_2 holder) {
        super(handler);
        this.a = holder;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        a.h.f(null);
    }
}
