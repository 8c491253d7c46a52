package app.assetpacks;

import android.content.Context;

import java.io.File;

/**
 * Where each version of each pack is kept: files/<folder>/<pack>/<version>.
 */
public final class PackStorage {
    public final File root;

    public PackStorage(Context context, StorageConfig config) {
        // The root is only named here. Nothing in this class creates the folder.
        this.root = new File(context.getFilesDir(), config.folderName);
    }

    public File packFolder(String packName) {
        // packName becomes a path segment under root.
        return new File(root, packName);
    }
}
