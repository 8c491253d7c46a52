package app.media;

import java.io.IOException;

/**
 * Thrown when media data is malformed.
 */
public class ParserException extends IOException {

    /**
     * An IOException, so it travels through the same throws clauses as read errors.
     */
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
