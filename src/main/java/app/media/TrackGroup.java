package app.media;

/**
 * A group of tracks that present the same content in different formats.
 */
public final class TrackGroup {
    public final int length;
    private final Object[] formats;

    public TrackGroup(Object... formats) {
        // The array is kept, not copied, and length is fixed at construction.
        this.formats = formats;
        this.length = formats.length;
    }

    public Object getFormat(int index) {
        return formats[index];
    }
}
