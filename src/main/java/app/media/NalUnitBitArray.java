package app.media;

import java.util.Arrays;

/**
 * Reads bits, most significant first, from the NAL unit at data[offset, limit). With
 * skipEmulationPrevention set, each 0x03 that follows two 0x00 bytes is left out, as the decoder
 * drops it. Reads past the unit throw ArrayIndexOutOfBoundsException.
 */
public final class NalUnitBitArray {
    private final byte[] payload;
    private int bitPosition;

    public NalUnitBitArray(byte[] data, int offset, int limit, int skipEmulationPrevention) {
        // Sized for the whole range, then trimmed once the dropped bytes are known.
        byte[] bytes = new byte[limit - offset];
        int length = 0;
        int zeros = 0;
        for (int i = offset; i < limit; i++) {
            if (skipEmulationPrevention != 0 && zeros >= 2 && data[i] == 3) {
                // Counting restarts after a dropped 0x03, so 00 00 03 00 00 03 loses both 03
                // bytes.
                zeros = 0;
                continue;
            }
            bytes[length++] = data[i];
            zeros = data[i] == 0 ? zeros + 1 : 0;
        }
        payload = Arrays.copyOf(bytes, length);
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    /** Reads up to 32 bits as an int. */
    public int readBits(int count) {
        // A long, so 32 bits can shift in without losing the top one. The cast keeps the low 32,
        // so any count above 32 returns only the last 32 bits read.
        long value = 0;
        for (int i = 0; i < count; i++, bitPosition++) {
            // Bit n is bit 7 - n%8 of byte n/8, so bit 0 is the high bit of byte 0.
            value = value << 1 | (payload[bitPosition >> 3] >> (7 - (bitPosition & 7)) & 1);
        }
        return (int) value;
    }

    public void skipBits(int count) {
        readBits(count);
    }
}
