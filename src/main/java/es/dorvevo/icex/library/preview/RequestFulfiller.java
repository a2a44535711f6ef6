package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Loads one preview for all the request futures of its descriptor: from memory at once, else from
 * disk on the disk scheduler, else from the remote provider on the remote scheduler, each load at
 * the best priority of the futures. When done it signals the result, then gives each future the
 * bitmap; from then on it refuses new futures. It stops, with no bitmap, once every future has
 * been removed.
 */
public class RequestFulfiller {

    private final PreviewDescriptor _descriptor;
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;
    private final PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private final SignalFactory.SignalImpl<Result> _doneSignal;

    /**
     * Guarded by this fulfiller's lock, as are the fields below. finish copies the list, so future
     * callbacks run without the lock.
     */
    private final List<FolioPreviewProvider.RequestFuture> _futures =
            new ArrayList<FolioPreviewProvider.RequestFuture>();
    /** The load waiting in a scheduler, if any. */
    private FutureTask<Void> _task;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _taskScheduler;
    /**
     * Set by the first add, so only one load chain ever begins.
     */
    private boolean _started;
    /**
     * Set once, by the first finish. Any later result is released, and no new load is queued.
     */
    private boolean _finishing;
    /**
     * Set only after the done signal has run. From then on addRequestFuture refuses.
     */
    private boolean _finished;

    public RequestFulfiller(PreviewDescriptor descriptor, PreviewCache memoryCache, PreviewCache diskCache,
            PreviewProvider remoteProvider, PrioritizedTaskScheduler<PreviewLoadPriority> diskLoadScheduler,
            PrioritizedTaskScheduler<PreviewLoadPriority> remoteLoadScheduler, SignalFactory signalFactory) {
        _descriptor = descriptor;
        _memoryCache = memoryCache;
        _diskCache = diskCache;
        _remoteProvider = remoteProvider;
        _diskLoadScheduler = diskLoadScheduler;
        _remoteLoadScheduler = remoteLoadScheduler;
        _doneSignal = signalFactory.createSignal();
    }

    public PreviewDescriptor getDescriptor() {
        return _descriptor;
    }

    public Signal<Result> getDoneSignal() {
        return _doneSignal;
    }

    /**
     * Adds the future, starting the load with the first one. Returns false once finished.
     */
    public boolean addRequestFuture(FolioPreviewProvider.RequestFuture future) {
        // Decided under the lock, so only one caller starts the load.
        boolean first;
        synchronized (this) {
            if (_finished) {
                return false;
            }
            _futures.add(future);
            first = !_started;
            _started = true;
            // A later future may have a better priority, and rescheduling moves the waiting task
            // to it. A task already running is left alone by the scheduler.
            if (_task != null) {
                _taskScheduler.schedule(_task, bestPriority());
            }
        }
        // The memory lookup runs on the adding thread outside the lock. A hit means finish, and so
        // the done signal, runs before this add returns.
        if (first) {
            RefCountedBitmap bitmap = load(_memoryCache);
            if (bitmap != null) {
                finish(bitmap);
            } else {
                schedule(_diskCache, _diskLoadScheduler);
            }
        }
        return true;
    }

    public void removeRequestFuture(FolioPreviewProvider.RequestFuture future) {
        synchronized (this) {
            // Only removing the last future stops the load. Once finishing, the result is already
            // on its way and is not stopped.
            if (!_futures.remove(future) || !_futures.isEmpty() || _finishing) {
                return;
            }
            if (_task != null) {
                // cancel(false) does not interrupt a load already running. A cancelled waiting
                // task is dropped by the scheduler instead of started.
                _task.cancel(false);
            }
        }
        // With no futures left, this only signals a null result and refuses later adds.
        finish(null);
    }

    /**
     * The lowest value wins, matching the scheduler's order. Call with the lock held; returns null
     * when no futures remain.
     */
    private PreviewLoadPriority bestPriority() {
        PreviewLoadPriority best = null;
        for (FolioPreviewProvider.RequestFuture future : _futures) {
            if (best == null || future.getPriority().compareTo(best) < 0) {
                best = future.getPriority();
            }
        }
        return best;
    }

    /**
     * Any failure is logged and read as no preview, so a disk failure still falls through to the
     * remote provider.
     */
    private RefCountedBitmap load(PreviewProvider provider) {
        try {
            return provider.getPreview(_descriptor);
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e);
            return null;
        }
    }

    private void schedule(final PreviewProvider provider,
            PrioritizedTaskScheduler<PreviewLoadPriority> scheduler) {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                // A load stopped after it was queued must not start.
                synchronized (RequestFulfiller.this) {
                    if (_finishing) {
                        return;
                    }
                    // Cleared before loading, so a new future no longer reschedules a task that is
                    // already running.
                    _task = null;
                }
                RefCountedBitmap bitmap = load(provider);
                // Only a disk miss goes on to the remote provider. A remote result, even null,
                // ends the chain.
                if (bitmap == null && provider == _diskCache) {
                    schedule(_remoteProvider, _remoteLoadScheduler);
                } else {
                    finish(bitmap);
                }
            }
        }, null);
        // If finishing began while the task was built, it is never queued.
        synchronized (this) {
            if (_finishing) {
                return;
            }
            _task = task;
            _taskScheduler = scheduler;
            // Set and scheduled under one lock, so a concurrent add never sees _task without its
            // scheduler.
            scheduler.schedule(task, bestPriority());
        }
    }

    /**
     * Signals the result, then refuses new futures and gives each future its own reference to the
     * bitmap. The signal comes first so its handlers can drop this fulfiller before it refuses.
     */
    private void finish(RefCountedBitmap bitmap) {
        synchronized (this) {
            // A result that arrives after finishing began is not handed out, and its reference is
            // dropped here.
            if (_finishing) {
                if (bitmap != null) {
                    bitmap.release();
                }
                return;
            }
            _finishing = true;
        }
        Result result = new Result();
        result.fulfiller = this;
        result.previewBitmap = bitmap;
        // Dispatched without the lock, so handlers may call back into this fulfiller.
        _doneSignal.dispatch(result);

        List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this) {
            // Futures added during the dispatch are still served. Later adds are refused.
            _finished = true;
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
        }
        for (FolioPreviewProvider.RequestFuture future : futures) {
            if (bitmap != null) {
                bitmap.retain();
            }
            future.setFinalResult(bitmap);
            // The reference given to a cancelled future is released here.
            if (bitmap != null && future.isCancelled()) {
                bitmap.release();
            }
        }
        // Drops the reference this fulfiller got from its provider, after every future has its
        // own.
        if (bitmap != null) {
            bitmap.release();
        }
    }

    /**
     * previewBitmap is not retained for handlers. One that keeps it must retain it, since finish
     * releases its own reference after the futures are served.
     */
    public static class Result {
        public RefCountedBitmap previewBitmap;
        public RequestFulfiller fulfiller;
    }
}
