/* Stand-in (stubs/) for a part of the Google Mobile Ads SDK, which is not served here. */
package com.google.android.gms.internal.ads;

/** A video listener; callers implement b2_2 to receive events. */
public interface a2_2 {
}
