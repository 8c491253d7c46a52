package app.media;

/**
 * Told of a span that a keyed-span list drops, so that it can release what the span holds.
 */
public interface RemovalCallback {

    /**
     * The place to release the span's drmSessionReference when nothing else holds it.
     */
    void onRemoved(SharedSampleMetadata span);
}
