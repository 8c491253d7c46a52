package app.media;

/**
 * NAL unit constants.
 */
public final class NalUnits {

    /** The Annex B start code that goes before each NAL unit. */
    public static final byte[] START_CODE = {0, 0, 0, 1};

    /**
     * Holds constants only and is never instantiated.
     */
    private NalUnits() {
    }
}
