package app.assetpacks;

/**
 * The folder, under the app's files, that asset packs are kept in.
 */
public final class StorageConfig {
    public final String folderName;

    public StorageConfig(String folderName) {
        // A single folder name, which PackStorage places under Context.getFilesDir().
        this.folderName = folderName;
    }
}
