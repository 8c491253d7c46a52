package app.inject;

/**
 * A value computed on its first get() and kept.
 */
public interface Lazy<T> {

    /**
     * Every call after the first returns the same value.
     */
    T get();
}
