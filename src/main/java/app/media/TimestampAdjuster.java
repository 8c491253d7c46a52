package app.media;

/**
 * Turns 33-bit 90 kHz timestamps into microseconds that start at firstSampleTimestampUs, following
 * the timestamps across the wraparound of their 33 bits.
 */
public final class TimestampAdjuster {
    private static final long WRAP = 1L << 33;

    public final long firstSampleTimestampUs;
    private long lastTimestamp = -1;
    private long offsetUs;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public long adjustTsTimestamp(long pts90Khz) {
        long timestamp = pts90Khz;
        if (lastTimestamp == -1) {
            // The first timestamp sets the offset, so it maps exactly to firstSampleTimestampUs.
            offsetUs = firstSampleTimestampUs - toUs(pts90Khz);
        } else {
            // Of the candidates one wrap below, at and above, take the one nearest the last.
            long wraps = (lastTimestamp + WRAP / 2) / WRAP;
            // Example: with last at 2^33 - 10, a new 5 becomes 2^33 + 5 rather than 5, so time
            // keeps rising.
            timestamp = pts90Khz + wraps * WRAP;
            if (Math.abs(timestamp - WRAP - lastTimestamp) < Math.abs(timestamp - lastTimestamp)) {
                timestamp -= WRAP;
            }
        }
        lastTimestamp = timestamp;
        return toUs(timestamp) + offsetUs;
    }

    private static long toUs(long timestamp90Khz) {
        // Multiplying before dividing keeps precision, so 90000 ticks give 1000000 us. It
        // overflows only above about 9.2e12 ticks.
        return timestamp90Khz * 1_000_000L / 90_000L;
    }
}
