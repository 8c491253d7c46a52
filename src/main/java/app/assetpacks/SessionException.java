package app.assetpacks;

/**
 * Thrown when a session is not in the store.
 */
public class SessionException extends RuntimeException {

    /**
     * Unchecked, so callers of getSession need not declare or catch it.
     */
    public SessionException(String message) {
        super(message);
    }
}
