package es.dorvevo.icex.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs tasks off the main thread on the application's shared scheduled executor.
 */
@Singleton
public class BackgroundExecutor implements Executor {

    private final ScheduledExecutorService _executorService;

    @Inject
    public BackgroundExecutor(ScheduledExecutorService executorService) {
        _executorService = executorService;
    }

    @Override
    public void execute(Runnable task) {
        // No delay is applied. Ordering and rejection are left to the shared executor.
        _executorService.execute(task);
    }
}
