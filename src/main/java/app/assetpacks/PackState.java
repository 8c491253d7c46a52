/*
 * Holds one pack's download state; status, a PackStatus value, is the one field that can change
 * after construction.
 */
package app.assetpacks;

import java.util.List;

/**
 * The download state of one pack: its version, PackStatus, size and slices.
 */
public final class PackState {
    public final String packName;
    public final long packVersion;
    /**
     * Not final, unlike the other fields, so it can be set after construction.
     */
    public int status;
    public final long totalBytesToDownload;
    public final List<SliceState> slices;

    public PackState(String packName, long packVersion, int status, long totalBytesToDownload,
            List<SliceState> slices) {
        this.packName = packName;
        this.packVersion = packVersion;
        this.status = status;
        this.totalBytesToDownload = totalBytesToDownload;
        this.slices = slices;
    }
}
