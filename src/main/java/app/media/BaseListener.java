package app.media;

import java.util.EventListener;

/**
 * The common type of the media listeners.
 */
public interface BaseListener extends EventListener {
}
