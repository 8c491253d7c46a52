package app.media;

import java.util.Locale;

/**
 * Codec strings (RFC 6381) for media types.
 */
public final class CodecStrings {

    private CodecStrings() {
    }

    /**
     * The "hvc1" codecs string from the profile_tier_level of an H.265 sequence parameter set,
     * read from its NAL unit header on (ISO/IEC 14496-15 annex E): profile space and profile,
     * compatibility flags in reversed bit order, tier and level, then the constraint bytes up to
     * the last nonzero one.
     */
    public static String buildHevcCodecString(NalUnitBitArray sps) {
        sps.skipBits(16 + 4 + 3 + 1); // NAL unit header, VPS id, max sub-layers, temporal id nesting
        int profileSpace = sps.readBits(2);
        boolean highTier = sps.readBit();
        int profileIdc = sps.readBits(5);
        int compatibilityFlags = sps.readBits(32);
        int[] constraintBytes = new int[6];
        int lastNonZero = -1;
        for (int i = 0; i < constraintBytes.length; i++) {
            constraintBytes[i] = sps.readBits(8);
            if (constraintBytes[i] != 0) {
                lastNonZero = i;
            }
        }
        int levelIdc = sps.readBits(8);
        StringBuilder codecs = new StringBuilder("hvc1.");
        if (profileSpace != 0) {
            // Profile space 1 to 3 becomes the letter A to C. Space 0 adds no letter.
            codecs.append((char) ('A' + profileSpace - 1));
        }
        codecs.append(profileIdc).append('.')
                .append(Integer.toHexString(Integer.reverse(compatibilityFlags)).toUpperCase(Locale.ROOT))
                .append('.').append(highTier ? 'H' : 'L').append(levelIdc);
        // Trailing zero constraint bytes are left out. When all six are zero, none are written.
        // Example: profile 1, flags 6, main tier, level 93, first byte 0xB0 and the rest zero give
        // "hvc1.1.6.L93.B0".
        for (int i = 0; i <= lastNonZero; i++) {
            codecs.append(String.format(Locale.ROOT, ".%02X", constraintBytes[i]));
        }
        return codecs.toString();
    }
}
