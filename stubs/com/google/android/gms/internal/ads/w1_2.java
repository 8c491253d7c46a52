/* Stand-in (stubs/) for a part of the Google Mobile Ads SDK, which is not served here. */
package com.google.android.gms.internal.ads;

/** State and argument checks. */
public final class w1_2 {

    private w1_2() {
    }

    public static void d(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
