package app.inject;

/**
 * Builds or hands out a value each time it is asked.
 */
public interface Provider<T> {

    /**
     * May build a new value on each call. Lazy keeps just one.
     */
    T compute();
}
