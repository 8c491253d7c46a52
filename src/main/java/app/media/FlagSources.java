package app.media;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The flag value source in use; flags can't be read until a caller sets one.
 */
public final class FlagSources {

    /**
     * Null until set. AtomicReference makes a source set on one thread visible to the others.
     */
    public static final AtomicReference<FlagValueSource> CURRENT = new AtomicReference<>();

    private FlagSources() {
    }
}
