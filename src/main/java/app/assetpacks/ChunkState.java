package app.assetpacks;

/**
 * One chunk of a slice; ready once its data has arrived.
 */
public final class ChunkState {
    /**
     * Starts at the constructor's value and may be changed later, as the field is public and not
     * final.
     */
    public boolean ready;

    public ChunkState(boolean ready) {
        this.ready = ready;
    }
}
