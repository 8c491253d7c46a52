package app.media;

/**
 * Receives the first sample number of the last frame header that was checked. kind tags the
 * holder for its user.
 */
public final class SampleNumberHolder {
    public final int kind;
    /**
     * Overwritten by each check, so it must be read before the next one.
     */
    public long sampleNumber;

    public SampleNumberHolder(int kind) {
        this.kind = kind;
    }
}
