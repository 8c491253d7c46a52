package app.media;

/**
 * Media data read in order. Besides the read position there is a peek position, at or after it,
 * up to which data has been looked at without being consumed.
 */
public interface ExtractorInput {

    long getPosition();

    /**
     * Minus getPosition(), this gives how many bytes have been peeked but not consumed.
     */
    long getPeekPosition();

    /** The length of the whole input. */
    long getLength();

    /** Moves the peek position back to the read position. */
    void resetPeekPosition();

    /**
     * Peeks up to length bytes into target and advances the peek position by that many; -1 at the
     * end of the input.
     */
    int peek(byte[] target, int offset, int length);
}
