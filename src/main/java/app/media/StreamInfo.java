/*
 * Carries the FLAC STREAMINFO fields as final values, set once by the constructor in the order the
 * block lists them.
 */
package app.media;

/**
 * The FLAC STREAMINFO values that frames are checked against.
 */
public final class StreamInfo {
    /**
     * FLAC block sizes count samples per channel.
     */
    public final int minBlockSize;
    public final int maxBlockSize;
    /**
     * Frame sizes are in bytes; FLAC writes 0 when a size is unknown.
     */
    public final int minFrameSize;
    public final int maxFrameSize;
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;
    /**
     * Samples per channel in the whole stream; 0 in FLAC means unknown.
     */
    public final long totalSamples;

    public StreamInfo(int minBlockSize, int maxBlockSize, int minFrameSize, int maxFrameSize,
            int sampleRate, int channels, int bitsPerSample, long totalSamples) {
        this.minBlockSize = minBlockSize;
        this.maxBlockSize = maxBlockSize;
        this.minFrameSize = minFrameSize;
        this.maxFrameSize = maxFrameSize;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.totalSamples = totalSamples;
    }
}
