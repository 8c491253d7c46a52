package app.media;

/**
 * A byte array read from a position up to a limit, big-endian. Reads past the data throw
 * ArrayIndexOutOfBoundsException.
 */
public final class ParsableByteArray {
    public byte[] data;
    private int position;
    private int limit;

    /** An array of the given size, all of it readable. */
    public ParsableByteArray(int limit) {
        this(limit, limit);
    }

    /**
     * capacity may exceed limit, and bytes past the limit are allocated but not readable.
     */
    public ParsableByteArray(int capacity, int limit) {
        this.data = new byte[capacity];
        this.limit = limit;
    }

    public ParsableByteArray(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    /** Reads the given data up to the limit, from position 0. */
    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    /** Makes room for the limit, keeping the array when it is big enough, from position 0. */
    public void resetWithLimit(int limit) {
        // A reused array keeps its old bytes. Only the limit and position are reset.
        reset(data.length < limit ? new byte[limit] : data, limit);
    }

    public int limit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // No bounds check, so any position is accepted.
        this.position = position;
    }

    public void skipBytes(int count) {
        // No bounds check, so position may pass the limit and bytesLeft() can go negative.
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // Big-endian: the bytes 0x12 0x34 read as 0x1234, which is 4660.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }
}
