package es.dorvevo.icex.utils.concurrent;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Runs tasks on an executor, at most maxRunning at once, the waiting ones in priority order: the
 * lowest priority value first, and in the order scheduled among equals.
 */
public class PrioritizedTaskScheduler<P extends Comparable<P>> {

    public enum PreemptionOptions {
        /**
         * A new task that outranks every running task starts at once, even when all slots are busy.
         */
        ALLOWED
    }

    private final Executor _executor;
    private final int _maxRunning;
    private final PreemptionOptions _preemptionOptions;
    /**
     * Insertion order breaks ties, since the scan keeps the first of equal priorities.
     * Rescheduling a waiting task keeps its place.
     */
    private final Map<Runnable, P> _waiting = new LinkedHashMap<Runnable, P>();
    /**
     * Keyed by identity, so equal but distinct tasks are counted apart.
     */
    private final Map<Runnable, P> _running = new IdentityHashMap<Runnable, P>();

    /**
     * A null preemptionOptions turns preemption off.
     */
    public PrioritizedTaskScheduler(Executor executor, int maxRunning, PreemptionOptions preemptionOptions) {
        _executor = executor;
        _maxRunning = maxRunning;
        _preemptionOptions = preemptionOptions;
    }

    /**
     * Schedules the task at the priority. A task already waiting moves to the new priority; a task
     * already running is left alone.
     */
    public synchronized void schedule(Runnable task, P priority) {
        if (_running.containsKey(task)) {
            return;
        }
        _waiting.put(task, priority);
        // Preemption lets the running count exceed maxRunning. With maxRunning 2 and running
        // priorities 3 and 5, a new task at 1 starts as a third.
        if (_preemptionOptions == PreemptionOptions.ALLOWED && _running.size() >= _maxRunning
                && outranksRunning(priority)) {
            start(task);
        }
        startWaiting();
    }

    private boolean outranksRunning(P priority) {
        for (P running : _running.values()) {
            // Ties do not preempt: the new task must rank strictly better than every running one.
            if (priority.compareTo(running) >= 0) {
                return false;
            }
        }
        return true;
    }

    private void startWaiting() {
        while (_running.size() < _maxRunning) {
            Runnable best = null;
            P bestPriority = null;
            for (Iterator<Map.Entry<Runnable, P>> it = _waiting.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Runnable, P> entry = it.next();
                // Cancelled Futures are dropped rather than started. Plain Runnables are never
                // skipped.
                if (entry.getKey() instanceof Future && ((Future<?>) entry.getKey()).isCancelled()) {
                    it.remove();
                } else if (bestPriority == null || entry.getValue().compareTo(bestPriority) < 0) {
                    best = entry.getKey();
                    bestPriority = entry.getValue();
                }
            }
            if (best == null) {
                return;
            }
            start(best);
        }
    }

    /**
     * Call with the lock held. The task moves from waiting to running before the executor gets it,
     * so it cannot start twice.
     */
    private void start(final Runnable task) {
        _running.put(task, _waiting.remove(task));
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Runs even if the task throws, so its slot is always freed and the next task
                    // started.
                    finished(task);
                }
            }
        });
    }

    /**
     * Synchronized because it runs on the executor's thread, not the scheduling one.
     */
    private synchronized void finished(Runnable task) {
        _running.remove(task);
        startWaiting();
    }
}
