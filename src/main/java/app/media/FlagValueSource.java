package app.media;

/**
 * Where flag values come from: each getter answers the value under the key, or the default.
 */
public interface FlagValueSource {

    /**
     * Boxed types, so a caller may pass null as the default.
     */
    Boolean getBoolean(String key, Boolean defaultValue);

    Long getLong(String key, Long defaultValue);

    Double getDouble(String key, Double defaultValue);

    String getString(String key, String defaultValue);
}
