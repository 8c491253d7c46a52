package app.extractor;

import app.media.ExtractorInput;

/**
 * Helpers for reading extractor inputs.
 */
public final class ExtractorUtil {

    private ExtractorUtil() {
    }

    /** Peeks until length bytes are in target or the input ends; returns how many were peeked. */
    public static int peekToLength(ExtractorInput input, byte[] target, int offset, int length) {
        int total = 0;
        // peek may return fewer bytes than asked, so it is called again until the length is
        // reached or it returns -1.
        while (total < length) {
            int count = input.peek(target, offset + total, length - total);
            if (count == -1) {
                break;
            }
            total += count;
        }
        // A total below length means the input ended first.
        return total;
    }
}
