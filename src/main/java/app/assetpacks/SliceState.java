package app.assetpacks;

import java.util.List;

/**
 * One slice of a pack: its chunks, the hash and size of its uncompressed data, and how it is
 * compressed or patched.
 */
public final class SliceState {
    public final String sliceId;
    public final String uncompressedHash;
    public final long uncompressedSize;
    /**
     * Kept as given, not copied, so changes to ChunkState.ready show here.
     */
    public final List<ChunkState> chunks;
    /**
     * compressionFormat and patchFormat are stored as plain codes, with no checking here.
     */
    public final int compressionFormat;
    public final int patchFormat;

    public SliceState(String sliceId, String uncompressedHash, long uncompressedSize,
            List<ChunkState> chunks, int compressionFormat, int patchFormat) {
        this.sliceId = sliceId;
        this.uncompressedHash = uncompressedHash;
        this.uncompressedSize = uncompressedSize;
        this.chunks = chunks;
        this.compressionFormat = compressionFormat;
        this.patchFormat = patchFormat;
    }
}
