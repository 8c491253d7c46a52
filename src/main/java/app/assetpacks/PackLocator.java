package app.assetpacks;

import java.io.File;

import app.inject.Lazy;

/**
 * Finds the newest stored version of a pack; manager is the pack manager, built when first used.
 */
public final class PackLocator {
    public final PackStorage storage;
    public final Lazy<?> manager;

    public PackLocator(PackStorage storage, Lazy<?> manager) {
        this.storage = storage;
        this.manager = manager;
    }

    /** The newest version's folder, or null when the pack is not stored. */
    public File locate(String packName) {
        File newest = null;
        File[] versions = storage.packFolder(packName).listFiles();
        // A null listing (the pack folder is missing) gives no versions and a null result.
        for (File version : versions == null ? new File[0] : versions) {
            // Only all-digit names count as versions, so stray files are skipped.
            if (version.getName().matches("\\d+")
                    && (newest == null || Long.parseLong(version.getName()) > Long.parseLong(newest.getName()))) {
                newest = version;
            }
        }
        return newest;
    }
}
