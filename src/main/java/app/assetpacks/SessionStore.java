package app.assetpacks;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

import app.inject.Lazy;

/**
 * The asset pack download sessions by id, the packs that are being delivered, and the service and
 * executor that session work reports to and runs on.
 */
public final class SessionStore {
    public static final Logger LOG = new Logger();

    /**
     * A plain HashMap and HashSet with no locking of their own. getSession and removeSession don't
     * lock, so run them inside withLock when threads share the store.
     */
    public final Map<Integer, Session> sessions = new HashMap<>();
    public final Set<String> packRegistry = new HashSet<>();
    public final Lazy<PackServiceClient> packService;
    public final Lazy<Executor> executor;
    /**
     * Reentrant, so work running under withLock may call withLock again without deadlocking.
     */
    private final ReentrantLock lock = new ReentrantLock();

    public SessionStore(Lazy<PackServiceClient> packService, Lazy<Executor> executor) {
        this.packService = packService;
        this.executor = executor;
    }

    /** The pack name that a session bundle is about. */
    public static String packNameFrom(Bundle bundle) {
        return bundle.getString("pack_name");
    }

    public Session getSession(int sessionId) {
        Session session = sessions.get(sessionId);
        // An unknown id throws rather than returning null.
        if (session == null) {
            throw new SessionException(String.format(Locale.US, "Session %d does not exist", sessionId));
        }
        return session;
    }

    public void removeSession(int sessionId) {
        // Removing an id that isn't there does nothing.
        sessions.remove(sessionId);
    }

    public <T> T withLock(SessionCallable<T> callable) {
        lock.lock();
        try {
            return callable.compute();
        } finally {
            lock.unlock();
        }
    }

    /** Logs at an android.util.Log priority, with String.format arguments. */
    public static final class Logger {
        public void log(int priority, String format, Object[] args) {
            // Locale.US keeps formatted numbers the same on every device.
            Log.println(priority, "AssetPacks", String.format(Locale.US, format, args));
        }
    }
}
