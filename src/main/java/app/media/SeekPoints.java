package app.media;

/**
 * The answer of a TimestampSeeker: the target was found at a byte position, or the position
 * searched was before (underestimated) or after (overestimated) the target, with the timestamp
 * found there; or no timestamp was found at all.
 */
public final class SeekPoints {
    public static final int TYPE_TARGET_FOUND = 0;
    public static final int TYPE_POSITION_OVERESTIMATED = -1;
    public static final int TYPE_POSITION_UNDERESTIMATED = -2;
    public static final int TYPE_NO_TIMESTAMP = -3;

    /**
     * One shared instance. Its timestamp and byte position carry no meaning.
     */
    public static final SeekPoints NO_TIMESTAMP_IN_RANGE_RESULT =
            new SeekPoints(TYPE_NO_TIMESTAMP, Long.MIN_VALUE + 1, -1);

    public final int type;
    public final long timestampToUpdate;
    public final long bytePositionToUpdate;

    private SeekPoints(int type, long timestampToUpdate, long bytePositionToUpdate) {
        this.type = type;
        this.timestampToUpdate = timestampToUpdate;
        this.bytePositionToUpdate = bytePositionToUpdate;
    }

    public static SeekPoints targetFoundResult(long bytePosition) {
        // Only the byte position matters here. The timestamp is the same placeholder as for no
        // timestamp.
        return new SeekPoints(TYPE_TARGET_FOUND, Long.MIN_VALUE + 1, bytePosition);
    }

    /**
     * The timestamp found at bytePosition is after the target, so the search goes earlier.
     */
    public static SeekPoints overestimatedResult(long timestamp, long bytePosition) {
        return new SeekPoints(TYPE_POSITION_OVERESTIMATED, timestamp, bytePosition);
    }

    /**
     * The timestamp found at bytePosition is before the target, so the search goes later.
     */
    public static SeekPoints underestimatedResult(long timestamp, long bytePosition) {
        return new SeekPoints(TYPE_POSITION_UNDERESTIMATED, timestamp, bytePosition);
    }
}
