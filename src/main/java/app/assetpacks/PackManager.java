package app.assetpacks;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import app.media.MultiTask;

/**
 * The app's entry to asset pack sessions: applies service updates and cancels downloads.
 */
public final class PackManager {
    public final SessionStore store;

    public PackManager(SessionStore store) {
        this.store = store;
    }

    /** Applies a session update if it would be accepted; answers whether it was. */
    public boolean update(Bundle bundle) {
        return store.withLock(() -> (Boolean) new MultiTask<>(store, bundle).compute()
                && (Boolean) new MultiTask<>(store, bundle, new byte[0]).compute());
    }

    /** Cancels the packs' downloads; answers each pack's status afterwards. */
    public Map<String, Integer> cancel(List<String> packNames) {
        MultiTask<Object> task = new MultiTask<>(store, packNames);
        task.state = 0;
        return (Map<String, Integer>) task.compute();
    }
}
