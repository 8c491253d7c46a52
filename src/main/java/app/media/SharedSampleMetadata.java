package app.media;

/**
 * What a run of samples shares: the DRM session it is decrypted with.
 */
public final class SharedSampleMetadata {
    public final DrmSessionReference drmSessionReference;

    /**
     * The reference is only held here. Releasing it is left to a RemovalCallback.
     */
    public SharedSampleMetadata(DrmSessionReference drmSessionReference) {
        this.drmSessionReference = drmSessionReference;
    }
}
