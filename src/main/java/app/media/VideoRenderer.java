package app.media;

/**
 * Holds the listener that a ResultNotifier reports to; null when nobody listens.
 */
public class VideoRenderer {
    /**
     * Public and unsynchronized, so readers must allow for null.
     */
    public com.google.android.gms.internal.ads.a2_2 listener;
}
