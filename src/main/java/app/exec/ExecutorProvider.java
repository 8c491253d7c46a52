package app.exec;

import java.util.concurrent.Executor;

/**
 * Supplies the executor that background work runs on.
 */
public interface ExecutorProvider {

    /**
     * Callers run their background work on the executor returned here.
     */
    Executor getExecutor();
}
