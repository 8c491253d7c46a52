package app.media;

/**
 * A hold on a DRM session, released once nothing needs it.
 */
public interface DrmSessionReference {

    /**
     * Called once nothing needs the session any more.
     */
    void release();
}
