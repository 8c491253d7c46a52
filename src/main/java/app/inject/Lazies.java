package app.inject;

/**
 * Lazy values over providers.
 */
public final class Lazies {

    private Lazies() {
    }

    /** A lazy that asks the provider once, on its first get(), from whichever thread. */
    @SuppressWarnings("unchecked")
    public static <T> Lazy<T> of(Provider provider) {
        return new Lazy<T>() {
            private T value;
            private boolean computed;

            // Synchronized, so when two threads race on the first get(), compute() runs only once.
            @Override
            public synchronized T get() {
                if (!computed) {
                    value = (T) provider.compute();
                    // A flag rather than a null check, so a null result is kept as well and not
                    // recomputed.
                    computed = true;
                }
                return value;
            }
        };
    }
}
