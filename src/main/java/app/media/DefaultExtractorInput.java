package app.media;

/**
 * An ExtractorInput over data that the caller gives, which starts at the given input position.
 * Peeks and skips stop at the end of the data: one that would pass it does nothing and answers
 * false, whether or not allowEndOfInput is set.
 */
public final class DefaultExtractorInput implements ExtractorInput {
    private final byte[] data;
    private final long start;
    private long position;
    private long peekPosition;

    public DefaultExtractorInput(byte[] data, long start) {
        this.data = data;
        this.start = start;
        this.position = start;
        this.peekPosition = start;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getPeekPosition() {
        return peekPosition;
    }

    @Override
    public long getLength() {
        // Positions are absolute, so the length includes the start offset. Example: 100 bytes at
        // start 1000 give 1100.
        return start + data.length;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = position;
    }

    @Override
    public int peek(byte[] target, int offset, int length) {
        // Clamped to the bytes left after the peek position.
        int count = (int) Math.min(length, getLength() - peekPosition);
        if (count <= 0) {
            // A zero-length peek returns 0 even at the end. Only a request for bytes gets -1.
            return length == 0 ? 0 : -1;
        }
        // data[0] sits at input position start, hence the subtraction.
        System.arraycopy(data, (int) (peekPosition - start), target, offset, count);
        peekPosition += count;
        return count;
    }

    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        // Checked before peeking, so a short input peeks nothing, unlike peek, which copies
        // whatever is left.
        if (peekPosition + length > getLength()) {
            return false;
        }
        peek(target, offset, length);
        return true;
    }

    public boolean advancePeekPosition(int length, boolean allowEndOfInput) {
        // The same all-or-nothing check as peekFully. A move past the end leaves the peek position
        // unchanged.
        if (peekPosition + length > getLength()) {
            return false;
        }
        peekPosition += length;
        return true;
    }

    /** Skips length bytes from the read position, which the peek position follows. */
    public boolean skipFully(int length) {
        if (position + length > getLength()) {
            return false;
        }
        position += length;
        // Keeps the peek position from falling behind the read position.
        peekPosition = Math.max(peekPosition, position);
        return true;
    }
}
