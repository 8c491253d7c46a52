/*
 * Extends the base listener with one callback that takes no arguments.
 */
package app.media;

public interface Listener extends BaseListener {

     void onEvent();
}
