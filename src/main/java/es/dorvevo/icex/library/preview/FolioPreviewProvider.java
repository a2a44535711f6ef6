/*
 * Serves preview bitmaps and merges requests so that each PreviewDescriptor has one shared
 * RequestFulfiller in a concurrent map, which submit finds or installs. All fulfillers share the
 * memory cache, disk cache, remote provider and two schedulers made here. When a fulfiller signals
 * done, its handler removes the fulfiller from the map. If the bitmap's width matches the
 * configured width for its orientation and its folio is in a caching list, the handler writes the
 * bitmap to that cache on the executor. The synchronized prefetch setters restart prefetchers, and
 * each prefetcher starts only once the orientation, a non-empty folio list and a positive width
 * are all set. Callers get a future from getPreviewFuture and then pass it to submit.
 */
package es.dorvevo.icex.library.preview;

import android.os.Process;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioPreviewProvider {

    /**
     * The caches and the remote provider are created once in the constructor and handed to every
     * fulfiller, so all requests read from and write to the same stores.
     */
    private final PreviewCache _memoryCache;
    private final PreviewCache _diskCache;
    private final PreviewProvider _remoteProvider;
    /**
     * Both schedulers are shared by every fulfiller: the disk scheduler for disk loads and the
     * remote scheduler for remote loads.
     */
    private PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
    private PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;

    /**
     * Holds at most one live fulfiller per descriptor. submit adds entries with putIfAbsent and
     * the done handler removes them.
     */
    private final ConcurrentHashMap<PreviewDescriptor, RequestFulfiller>
            _descriptorToFulfillerMap;

    /**
     * These stay null until the first reset that has a complete configuration. Each reset cancels
     * the current prefetcher before it may build a new one.
     */
    private PreviewPrefetcher _memoryCachePrefetcher;
    private PreviewPrefetcher _diskCachePrefetcher;

    /**
     * A null list or a zero width means "not set". Code reads and writes these fields under the
     * instance lock, which the public setters, the reset methods and the done handler all hold.
     */
    private List<Folio> _foliosToCacheInMemory = null;
    private List<Folio> _foliosToCacheOnDisk = null;
    private int _portraitWidth = 0;
    private int _landscapeWidth = 0;
    private Orientation _highPriorityOrientation = null;

    SignalFactory _signalFactory;
    BackgroundExecutor _executor;
    FolioPreviewProviderDependencyFactory _dependencyFactory;

    /**
     * A single handler instance is shared by all fulfillers. It is attached in submit before a
     * fulfiller is published, so no completion can be missed.
     */
    private Signal.Handler<RequestFulfiller.Result> _fulfillerDoneHandler =
            new Signal.Handler<RequestFulfiller.Result>() {
                @Override
                public void onDispatch(RequestFulfiller.Result result) {
                    RequestFulfiller fulfiller = result.fulfiller;
                    PreviewDescriptor descriptor = fulfiller.getDescriptor();
                    // The handler detaches itself and unpublishes the fulfiller before caching, so
                    // a later submit for the same descriptor creates a fresh fulfiller.
                    fulfiller.getDoneSignal().remove(this);
                    // The two-argument remove only deletes the entry if it still maps to this
                    // exact fulfiller, so a newer fulfiller installed for the same descriptor is
                    // kept.
                    _descriptorToFulfillerMap.remove(descriptor, fulfiller);

                    RefCountedBitmap image = result.previewBitmap;

                    // A null bitmap means nothing is cached, although waiting futures were still
                    // served by the fulfiller.
                    if(image != null) {
                        // This reference keeps the bitmap alive while cache tasks are queued. Each
                        // task takes its own reference, so the release below balances only this
                        // one.
                        image.retain();

                        synchronized (FolioPreviewProvider.this) {
                            // For example, a portrait descriptor of width 768 matches when
                            // _portraitWidth is 768. If the width has since been changed to 1024,
                            // the bitmap is not cached at all.
                            if (descriptorMatchesCurrentConfiguration(descriptor)) {
                                // A folio that appears in both lists is written to both caches,
                                // each by its own background task.
                                if (_foliosToCacheInMemory != null && _foliosToCacheInMemory
                                        .contains(descriptor.folio)) {
                                    cacheInBackgroundThread(image, descriptor, _memoryCache);
                                }

                                if (_foliosToCacheOnDisk != null && _foliosToCacheOnDisk
                                        .contains(descriptor.folio)) {
                                    cacheInBackgroundThread(image, descriptor, _diskCache);
                                }
                            }
                        }

                        image.release();
                    }
                }
            };

    /**
     * Only cancelled futures are handled: the future is taken off whichever fulfiller is current
     * for its descriptor, so it stops waiting for a result. Normal completions and descriptors
     * with no fulfiller are ignored.
     */
    private Signal.Handler<RequestFuture> _requestFutureCleanupHandler =
            new Signal.Handler<RequestFuture>() {
                @Override
                public void onDispatch(RequestFuture future) {
                    if(future.isCancelled()) {
                        RequestFulfiller fulfiller = _descriptorToFulfillerMap
                                .get(future.getDescriptor());

                        if(fulfiller != null) {
                            fulfiller.removeRequestFuture(future);
                        }
                    }
                }
            };

    @Inject
    FolioPreviewProvider(FolioPreviewProviderDependencyFactory dependencyFactory,
                         SignalFactory signalFactory,
                         BackgroundExecutor executor) {
        _descriptorToFulfillerMap = new ConcurrentHashMap<PreviewDescriptor, RequestFulfiller>();
        _dependencyFactory = dependencyFactory;
        _signalFactory = signalFactory;
        _executor = executor;

        _memoryCache = dependencyFactory.createMemoryCache();
        _diskCache = dependencyFactory.createDiskCache();
        _remoteProvider = dependencyFactory.createRemotePreviewProvider();

        // Disk and remote loads each have their own scheduler, so a backlog of slow remote loads
        // does not hold up disk reads.
        _remoteLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(
                executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        _diskLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(
                executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
    }

    /**
     * The future is only created here. Its callable returns null until setFinalResult gives it a
     * value, and nothing runs until the future is passed to submit.
     */
    public RequestFuture getPreviewFuture(PreviewDescriptor descriptor, PreviewLoadPriority priority) {
        return new RequestFuture(
                new RequestCallable(), descriptor, priority, _signalFactory);
    }

    public void submit(RequestFuture future) {
        // The cleanup handler is attached first, so a cancellation that happens while the future
        // is being attached is still sent back to the fulfiller lookup.
        future.getDoneSignal().add(_requestFutureCleanupHandler);

        PreviewDescriptor descriptor = future.getDescriptor();

        RequestFulfiller fulfiller = null;

        boolean addSucceeded = false;

        // The outer loop retries when the chosen fulfiller refuses the future. The inner loop
        // either finds the published fulfiller or tries to publish a new one.
        while(!addSucceeded) {

            while (fulfiller == null) {
                fulfiller = _descriptorToFulfillerMap.get(descriptor);

                if (fulfiller == null) {
                    // This candidate is built speculatively and may be thrown away if another
                    // thread publishes a fulfiller for the same descriptor first.
                    fulfiller = new RequestFulfiller(
                            descriptor,
                            _memoryCache,
                            _diskCache,
                            _remoteProvider,
                            _diskLoadScheduler,
                            _remoteLoadScheduler,
                            _signalFactory);
                    DpsLog.d( DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] No fulfiller found, creating new one [%s].",
                              Process.myTid(), descriptor, System.identityHashCode( fulfiller ) );

                    // The done handler is attached before the fulfiller becomes visible in the
                    // map, so any thread that finds it can rely on the cleanup.
                    fulfiller.getDoneSignal().add(_fulfillerDoneHandler);
                    // putIfAbsent is atomic: null means this candidate won, and a non-null value
                    // is the fulfiller that another thread published first.
                    RequestFulfiller oldFulfiller = _descriptorToFulfillerMap.putIfAbsent(
                            descriptor, fulfiller);

                    if (oldFulfiller != null) {
                        DpsLog.d( DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add fulfiller since current fulfiller [%s] was found. Starting over.",
                                  Process.myTid(), descriptor, System.identityHashCode( oldFulfiller ) );
                        // The losing candidate is detached and dropped. The next pass reads the
                        // map again and adopts the winner.
                        fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);

                        fulfiller = null;
                    }
                } else {
                    DpsLog.d( DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Existing fulfiller [%s] found.",
                              Process.myTid(), descriptor, System.identityHashCode( fulfiller ) );
                }
            }

            // If this returns false, the fulfiller is abandoned and the map is read again. That
            // gives either a newer fulfiller or, once the done handler has removed the old entry,
            // a brand-new one.
            addSucceeded = fulfiller.addRequestFuture(future);

            if (!addSucceeded) {
                DpsLog.d( DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add future since fulfiller [%s] already finished. Starting over.",
                          Process.myTid(), descriptor, System.identityHashCode( fulfiller ) );
                fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);

                fulfiller = null;
            } else {
                DpsLog.d( DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Future added to fulfiller [%s].",
                          Process.myTid(), descriptor, System.identityHashCode( fulfiller ) );
            }
        }
    }


    /* Public Prefetching API */

    public synchronized void setHighPriorityPrefetchingOrientation(Orientation orientation) {
        // Both prefetchers are restarted even when the orientation is unchanged.
        _highPriorityOrientation = orientation;
        resetBothPrefetchers();
    }

    public synchronized void setPortraitWidthToCache(int width) {
        // Apart from the case where both values are 0, this is the same as "width changed". For
        // example, 768 followed by 768 does not reset, but 0 followed by 0 does.
        if(_portraitWidth == 0 || _portraitWidth != width) {
            _portraitWidth = width;
            resetBothPrefetchers();
        }
    }

    public synchronized void setLandscapeWidthToCache(int width) {
        // As for the portrait width.
        if(_landscapeWidth == 0 || _landscapeWidth != width) {
            _landscapeWidth = width;
            resetBothPrefetchers();
        }
    }

    /**
     * synchronizedList returns a view backed by the caller's list, not a copy, so later changes
     * the caller makes to that list are seen by the done handler and the prefetcher. A null list
     * throws NullPointerException.
     */
    public synchronized void setFoliosToCacheInMemory(List<Folio> folios) {
        _foliosToCacheInMemory = Collections.synchronizedList(folios);
        resetMemoryPrefetcher();
    }

    public synchronized void setFoliosToCacheOnDisk(List<Folio> folios) {
        _foliosToCacheOnDisk = Collections.synchronizedList(folios);
        resetDiskPrefetcher();
    }

    /**
     * This swaps the memory list for an empty one, so completed fulfillers stop writing to memory.
     * It cancels both prefetchers but keeps the disk list, so fulfillers that finish later are
     * still written to disk. The prefetcher fields are not cleared, and the next reset cancels
     * them again.
     */
    public synchronized void stopCachingAndClearMemoryCache() {
        _foliosToCacheInMemory = Collections.synchronizedList(new ArrayList<Folio>());

        if(_memoryCachePrefetcher != null) {
            _memoryCachePrefetcher.cancel();
        }

        if(_diskCachePrefetcher != null) {
            _diskCachePrefetcher.cancel();
        }

        try {
            // The empty list is passed to trimCache as the set of folios to keep in memory.
            _memoryCache.trimCache(_foliosToCacheInMemory);
        } catch (InterruptedException e) {}
    }

    /* Backend Prefetcher Manipulation */

    private synchronized void resetMemoryPrefetcher() {
        // The old prefetcher is cancelled even if the new configuration is incomplete. In that
        // case it stays cancelled and the field keeps referring to it.
        if(_memoryCachePrefetcher != null) {
            _memoryCachePrefetcher.cancel();
        }

        // For example, with the orientation set, three folios, portrait width 768 and landscape
        // width 0, a prefetcher is built and receives both widths, including the 0.
        if(_highPriorityOrientation != null && _foliosToCacheInMemory != null &&
                !_foliosToCacheInMemory.isEmpty() && (_portraitWidth > 0 || _landscapeWidth > 0)) {
            // The prefetcher receives this provider and the live synchronized folio list, not a
            // snapshot.
            _memoryCachePrefetcher = _dependencyFactory.createPreviewPrefetcher(
                    _memoryCache,
                    this,
                    new PreviewLoadPriority.PreviewLoadPriorityGenerator(
                            PreviewLoadPriority.LoadReason.MEMORY_PRE_CACHE),
                    _portraitWidth,
                    _landscapeWidth,
                    _foliosToCacheInMemory,
                    _highPriorityOrientation);

            _memoryCachePrefetcher.start();
        }
    }

    private synchronized void resetDiskPrefetcher() {
        if(_diskCachePrefetcher != null) {
            _diskCachePrefetcher.cancel();
        }

        if(_highPriorityOrientation != null && _foliosToCacheOnDisk != null &&
                !_foliosToCacheOnDisk.isEmpty() && (_portraitWidth > 0 || _landscapeWidth > 0)) {
            // This mirrors the memory prefetcher but uses the disk cache, the disk folio list and
            // the DISK_PRE_CACHE load reason.
            _diskCachePrefetcher = _dependencyFactory.createPreviewPrefetcher(
                    _diskCache,
                    this,
                    new PreviewLoadPriority.PreviewLoadPriorityGenerator(
                            PreviewLoadPriority.LoadReason.DISK_PRE_CACHE),
                    _portraitWidth,
                    _landscapeWidth,
                    _foliosToCacheOnDisk,
                    _highPriorityOrientation);

            _diskCachePrefetcher.start();
        }
    }

    private synchronized void resetBothPrefetchers() {
        // Memory is reset before disk, and both happen under the same lock, so the two prefetchers
        // never see different configurations.
        resetMemoryPrefetcher();
        resetDiskPrefetcher();
    }

    /* Private Helpers */

    private synchronized boolean descriptorMatchesCurrentConfiguration(
            PreviewDescriptor descriptor) {
        // && binds tighter than ||, so this reads as (portrait and width equals _portraitWidth) or
        // (landscape and width equals _landscapeWidth). Any other orientation gives false. For
        // example, a landscape descriptor of width 1024 matches only when _landscapeWidth is 1024.
        return (descriptor.orientation == Orientation.PORTRAIT &&
                descriptor.dimensions.width == _portraitWidth ||
                (descriptor.orientation == Orientation.LANDSCAPE &&
                        descriptor.dimensions.width == _landscapeWidth));
    }

    private synchronized void cacheInBackgroundThread(final RefCountedBitmap bitmap,
                                                      final PreviewDescriptor descriptor,
                                                      final PreviewCache cache) {
        // The retain is taken before scheduling, and done() releases it. FutureTask calls done()
        // after a normal run, an exception or a cancel, so the reference is released in every
        // case.
        bitmap.retain();
        FutureTask<Void> cacheTask = new FutureTask<Void>(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        cache.cachePreview(bitmap, descriptor);
                        return null;
                    }
                }) {
            @Override
            protected void done() {
                bitmap.release();
            }
        };

        // Any exception from cachePreview is captured inside the FutureTask and never reaches the
        // caller or the executor.
        _executor.execute(cacheTask);
    }

    /* Inner classes */

    public static class RequestFuture extends FutureTask<RefCountedBitmap> {
        /**
         * The field is volatile because setFinalResult clears it after running, possibly on a
         * different thread from the one that created the future.
         */
        private volatile RequestCallable _callable;
        private final PreviewDescriptor _descriptor;
        private final PreviewLoadPriority _priority;
        private final SignalFactory.SignalImpl<RequestFuture> _doneSignal;

        RequestFuture(RequestCallable callable, PreviewDescriptor descriptor,
                      PreviewLoadPriority priority, SignalFactory signalFactory) {
            super(callable);
            _callable = callable;
            _descriptor = descriptor;
            _priority = priority;
            _doneSignal = signalFactory.createSignal();
        }

        /**
         * Sets the final result of the future and forces it to be done.
         */
        public void setFinalResult(RefCountedBitmap bitmap) {
            _callable.setFinalResult(bitmap);
            // run() calls the callable, which returns the bitmap just stored, and completes the
            // future. If the future was already cancelled or done, FutureTask's run does nothing.
            run();
            // Clearing the field drops this future's reference to the callable once its value has
            // been delivered.
            _callable = null;
        }

        public PreviewLoadPriority getPriority() {
            return _priority;
        }

        public PreviewDescriptor getDescriptor() {
            return _descriptor;
        }

        public Signal<RequestFuture> getDoneSignal() {
            return _doneSignal;
        }

        @Override
        protected void done() {
            // done() fires on both completion and cancellation, so the signal fires in both cases.
            // Handlers such as the cleanup handler decide by checking isCancelled.
            super.done();

            _doneSignal.dispatch(this);
        }
    }

    /**
     * Just holds a value: call returns whatever setFinalResult last stored, or null if nothing has
     * been stored yet.
     */
    static class RequestCallable implements Callable<RefCountedBitmap> {
        private volatile RefCountedBitmap _refCountedBitmap = null;

        @Override
        public RefCountedBitmap call() throws Exception {
            return _refCountedBitmap;
        }

        /**
         * Sets the value to return when call is invoked.
         * @param bitmap equivalent to the future result.
         */
        public void setFinalResult(RefCountedBitmap bitmap) {
            _refCountedBitmap = bitmap;
        }
    }
}
