/* Stand-in (stubs/) for a part of the Google Mobile Ads SDK, which is not served here. */
package com.google.android.gms.internal.ads;

/** A video listener told of two int values, such as a size. */
public interface b2_2 extends a2_2 {

    void j(int first, int second);
}
