package app.keys;

/**
 * The keys of per-pack and per-slice values in asset pack bundles, for writers and readers alike.
 */
public final class BundleKeys {

    private BundleKeys() {
    }

    /**
     * For example, forPack("status", "p") gives "status:p", and forSlice("s", "p", "x") gives
     * "s:p:x".
     */
    public static String forPack(String key, String packName) {
        return key + ":" + packName;
    }

    public static String forSlice(String key, String packName, String sliceId) {
        return key + ":" + packName + ":" + sliceId;
    }
}
