package app.assetpacks;

/**
 * Which package serves the asset packs.
 */
public final class ServiceConfig {
    public final String servicePackage;

    public ServiceConfig(String servicePackage) {
        // The package that PlayAssetPackService is built for.
        this.servicePackage = servicePackage;
    }
}
