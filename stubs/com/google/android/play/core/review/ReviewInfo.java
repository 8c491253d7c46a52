/* Stand-in (stubs/) for the Google Play In-App Review library, which is not served here: no store is shown. */
package com.google.android.play.core.review;

import android.app.PendingIntent;

/** What a review request gives: the intent that the dialog would confirm with. */
public final class ReviewInfo {
    private final PendingIntent confirmationIntent;

    public ReviewInfo(PendingIntent confirmationIntent) {
        this.confirmationIntent = confirmationIntent;
    }

    public PendingIntent a() {
        return confirmationIntent;
    }
}
