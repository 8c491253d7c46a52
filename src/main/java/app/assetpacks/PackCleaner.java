package app.assetpacks;

import android.content.Context;

import java.io.File;

/**
 * Deletes packs from storage.
 */
public final class PackCleaner {
    public final Context context;
    public final PackStorage storage;

    public PackCleaner(Context context, PackStorage storage) {
        this.context = context;
        this.storage = storage;
    }

    /** Deletes every stored version of the pack; true when nothing of it is left. */
    public boolean removePack(String packName) {
        return delete(storage.packFolder(packName));
    }

    /**
     * Children go first, because File.delete fails on a folder that is not empty. A null listing
     * (a plain file or a missing path) means there are no children.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        // A path that is already gone counts as deleted. If any child stays, the folder's delete
        // fails and the result is false.
        return file.delete() || !file.exists();
    }
}
