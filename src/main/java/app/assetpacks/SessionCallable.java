package app.assetpacks;

/**
 * Work on the session store that runs under its lock.
 */
public interface SessionCallable<T> {

    /**
     * Runs while SessionStore holds its lock, and the result is passed back unchanged.
     */
    T compute();
}
