package app.media;

/**
 * Looks for the position of a timestamp in a window of an input.
 */
public interface TimestampSeeker {

    /**
     * Answers with one of the SeekPoints result types.
     */
    SeekPoints findSeekPosition(ExtractorInput input, long timeUs);

    /** Called when the seek ends, to drop what the searches kept. */
    void prepareBuffer();
}
