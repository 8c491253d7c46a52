package app.assetpacks;

/**
 * The app's entry to asset packs: the store of their download sessions.
 */
public final class PackManager {
    public final SessionStore store;

    /**
     * The store is held as given, and all session state lives in it.
     */
    public PackManager(SessionStore store) {
        this.store = store;
    }
}
