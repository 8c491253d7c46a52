/*
 * Stand-in (stubs/) under an AndroidX name, which is not served here: the FLAC frame-header check,
 * written from the FLAC format's frame header layout.
 */
package androidx.appcompat.widget;

import app.media.ParsableByteArray;
import app.media.SampleNumberHolder;
import app.media.StreamInfo;

public final class m_2 {
    private static final int[] SAMPLE_RATES =
            {0, 88200, 176400, 192000, 8000, 16000, 22050, 24000, 32000, 44100, 48000, 96000};
    private static final int[] SAMPLE_SIZES = {0, 8, 12, -1, 16, 20, 24, 32};

    private m_2() {
    }

    /**
     * Whether the frame holds, from its position, a frame header that fits the stream: the sync
     * word, block size, sample rate, channels and sample size against the stream info, a well
     * formed coded frame or sample number, and the CRC-8. The header's first sample number goes to
     * the holder.
     */
    public static boolean d(ParsableByteArray frame, StreamInfo streamInfo, int syncWord, SampleNumberHolder holder) {
        byte[] data = frame.data;
        int start = frame.getPosition();
        int limit = frame.limit();
        if (start + 6 > limit || ((data[start] & 0xFF) << 8 | data[start + 1] & 0xFF) != syncWord) {
            return false;
        }
        int blockSizeCode = (data[start + 2] & 0xFF) >> 4;
        int sampleRateCode = data[start + 2] & 0x0F;
        int channelCode = (data[start + 3] & 0xFF) >> 4;
        int sampleSizeCode = (data[start + 3] >> 1) & 7;
        if ((data[start + 3] & 1) != 0
                || (channelCode <= 7 ? channelCode + 1 != streamInfo.channels
                        : channelCode > 10 || streamInfo.channels != 2)
                || (sampleSizeCode != 0 && SAMPLE_SIZES[sampleSizeCode] != streamInfo.bitsPerSample)
                || blockSizeCode == 0 || sampleRateCode == 15) {
            return false;
        }
        // The coded number: UTF-8 style, one to seven bytes.
        int position = start + 4;
        int first = data[position++] & 0xFF;
        int extraBytes = Integer.numberOfLeadingZeros(~first << 24) - 1;
        if (first >= 0x80 && (extraBytes < 1 || extraBytes > 6)) {
            return false;
        }
        if (first < 0x80) {
            extraBytes = 0;
        }
        long number = first & (extraBytes == 0 ? 0x7F : 0x7F >> (extraBytes + 1));
        for (int i = 0; i < extraBytes; i++, position++) {
            if (position >= limit || (data[position] & 0xC0) != 0x80) {
                return false;
            }
            number = number << 6 | data[position] & 0x3F;
        }
        boolean variableBlockSize = (syncWord & 1) == 1;
        long sampleNumber = variableBlockSize ? number : number * streamInfo.maxBlockSize;
        int blockSize;
        if (blockSizeCode == 1) {
            blockSize = 192;
        } else if (blockSizeCode <= 5) {
            blockSize = 576 << (blockSizeCode - 2);
        } else if (blockSizeCode <= 7) {
            blockSize = readBig(data, position, blockSizeCode - 5, limit) + 1;
            position += blockSizeCode - 5;
        } else {
            blockSize = 256 << (blockSizeCode - 8);
        }
        int sampleRate = sampleRateCode <= 11 ? SAMPLE_RATES[sampleRateCode] : 0;
        if (sampleRateCode == 12) {
            sampleRate = readBig(data, position++, 1, limit) * 1000;
        } else if (sampleRateCode >= 13) {
            sampleRate = readBig(data, position, 2, limit) * (sampleRateCode == 14 ? 10 : 1);
            position += 2;
        }
        if (blockSize <= 0 || blockSize > streamInfo.maxBlockSize
                || (sampleRateCode != 0 && sampleRate != streamInfo.sampleRate)
                || (streamInfo.totalSamples > 0 && sampleNumber >= streamInfo.totalSamples)
                || position >= limit) {
            return false;
        }
        int crc = 0;
        for (int i = start; i < position; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1;
            }
        }
        if (crc != (data[position] & 0xFF)) {
            return false;
        }
        holder.sampleNumber = sampleNumber;
        return true;
    }

    /** The big-endian value of count bytes, or -1 when they pass the limit. */
    private static int readBig(byte[] data, int position, int count, int limit) {
        if (position + count > limit) {
            return -1;
        }
        int value = 0;
        for (int i = 0; i < count; i++) {
            value = value << 8 | data[position + i] & 0xFF;
        }
        return value;
    }
}
