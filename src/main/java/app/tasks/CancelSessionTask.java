package app.tasks;

import java.util.Collections;

import app.assetpacks.Session;
import app.assetpacks.SessionStore;

/**
 * Cancels a session's download: the session must still be in the store (else SessionException),
 * and the pack service is told to remove the pack.
 */
public final class CancelSessionTask implements Runnable {
    public final SessionStore store;
    public final Session session;

    public CancelSessionTask(SessionStore store, Session session) {
        this.store = store;
        this.session = session;
    }

    @Override
    public void run() {
        // Only the lookup is done under the lock. If the session is gone it throws, and the
        // service call below is skipped.
        store.withLock(() -> store.getSession(session.sessionId));
        // removePacks takes a list, so the single pack name is wrapped in one.
        store.packService.get().removePacks(Collections.singletonList(session.packState.packName));
    }
}
