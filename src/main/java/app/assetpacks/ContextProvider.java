/*
 * Supplies a Context through the Provider interface, for lazy injection.
 */
package app.assetpacks;

import android.content.Context;

import app.inject.Provider;

/**
 * Hands out the application's context.
 */
public final class ContextProvider implements Provider<Context> {
    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public Context compute() {
        // Falls back to the given context when getApplicationContext returns null, so compute
        // never answers null for a non-null context.
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
