package app.res;

import app.media.ParsableByteArray;

/**
 * MPEG transport stream helpers.
 */
public final class TsUtil {
    /** The unset time. */
    public static final long TIME_UNSET = -9223372036854775807L;

    private TsUtil() {
    }

    /**
     * The 33-bit PCR base (90 kHz) of the 188-byte packet at startOfPacket, if the packet is of the
     * given PID and its adaptation field carries a PCR; else TIME_UNSET.
     */
    public static long readPcrFromPacket(ParsableByteArray packet, int startOfPacket, int pcrPid) {
        byte[] data = packet.data;
        // Needs 12 bytes: the 4-byte header, the length byte, the flags byte and the 6-byte PCR
        // field.
        if (startOfPacket + 12 > packet.limit()) {
            return TIME_UNSET;
        }
        int pid = (data[startOfPacket + 1] & 0x1F) << 8 | data[startOfPacket + 2] & 0xFF;
        boolean hasAdaptationField = (data[startOfPacket + 3] & 0x20) != 0;
        int adaptationFieldLength = data[startOfPacket + 4] & 0xFF;
        boolean hasPcr = (data[startOfPacket + 5] & 0x10) != 0;
        // An adaptation field under 7 bytes can't hold the flags byte and the PCR.
        if (pid != pcrPid || !hasAdaptationField || adaptationFieldLength < 7 || !hasPcr) {
            return TIME_UNSET;
        }
        long pcr = 0;
        for (int i = 6; i < 10; i++) {
            pcr = pcr << 8 | data[startOfPacket + i] & 0xFF;
        }
        // 33 bits: 32 from bytes 6 to 9, plus the top bit of byte 10. All ones give 2^33 - 1.
        return pcr << 1 | (data[startOfPacket + 10] & 0xFF) >> 7;
    }
}
