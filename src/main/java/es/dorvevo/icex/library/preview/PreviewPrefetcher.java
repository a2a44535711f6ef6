/*
 * Runs one background pass over a list of folios and asks a FolioPreviewProvider for each preview
 * the cache lacks, taking each request's priority from a shared generator. Every future is
 * recorded and given a done handler that releases any bitmap it produced. cancel sets a flag and
 * cancels the recorded futures; requests are created under the lock that guards the flag, so none
 * is created once the flag is set.
 */
package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.Dimension;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests, through the provider, the previews of the folios that a cache lacks: the
 * high-priority orientation first, each orientation whose width is positive. Previews are 3:4 in
 * portrait and 4:3 in landscape. The provider copies the finished previews into the cache.
 */
public class PreviewPrefetcher {

    private final PreviewCache _cache;
    private final FolioPreviewProvider _provider;
    /**
     * Each request takes the next number, so earlier requests get lower numbers and run first
     * within the generator's reason.
     */
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private final int _portraitWidth;
    private final int _landscapeWidth;
    private final List<Folio> _folios;
    private final Orientation _orientation;
    private final BackgroundExecutor _executor;

    private final List<FolioPreviewProvider.RequestFuture> _futures =
            new ArrayList<FolioPreviewProvider.RequestFuture>();
    /**
     * Read and set only under the lock; once true it stays true.
     */
    private boolean _cancelled;

    /**
     * Nobody reads a prefetched bitmap from its future, so the future's reference is released.
     */
    private final Signal.Handler<FolioPreviewProvider.RequestFuture> _releaseHandler =
            new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
                @Override
                public void onDispatch(FolioPreviewProvider.RequestFuture future) {
                    try {
                        // A cancelled future is skipped without calling get.
                        RefCountedBitmap bitmap = future.isCancelled() ? null : future.get();
                        if (bitmap != null) {
                            bitmap.release();
                        }
                    } catch (Exception e) {
                        DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e);
                    }
                }
            };

    public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider provider,
            PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth,
            List<Folio> folios, Orientation orientation, SignalFactory signalFactory, BackgroundExecutor executor) {
        _cache = cache;
        _provider = provider;
        _priorityGenerator = priorityGenerator;
        _portraitWidth = portraitWidth;
        _landscapeWidth = landscapeWidth;
        _folios = folios;
        _orientation = orientation;
        _executor = executor;
    }

    /**
     * Looks in the cache and submits the requests on the executor.
     */
    public void start() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                Orientation other = _orientation == Orientation.PORTRAIT ? Orientation.LANDSCAPE
                        : Orientation.PORTRAIT;
                // The list is copied when the task runs, so later edits to it do not reach this
                // pass.
                List<Folio> folios = new ArrayList<Folio>(_folios);
                for (Orientation orientation : new Orientation[] { _orientation, other }) {
                    int width = orientation == Orientation.PORTRAIT ? _portraitWidth : _landscapeWidth;
                    // Integer division: width 300 gives 400 in portrait and 225 in landscape;
                    // width 301 gives 401 and 225.
                    int height = orientation == Orientation.PORTRAIT ? width * 4 / 3 : width * 3 / 4;
                    for (Folio folio : folios) {
                        // A width of zero or less skips every folio of that orientation; a false
                        // from prefetch means cancelled and ends the whole pass, second
                        // orientation included.
                        if (width > 0 && !prefetch(new PreviewDescriptor(folio, orientation,
                                new Dimension(width, height)))) {
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Submits a request for the descriptor unless the cache has it. Returns false once cancelled.
     */
    private boolean prefetch(PreviewDescriptor descriptor) {
        try {
            // The hit is released at once, since only its presence matters here.
            RefCountedBitmap cached = _cache.getPreview(descriptor);
            if (cached != null) {
                cached.release();
                return true;
            }
        } catch (Exception e) {
            // A failed lookup is logged and treated as a miss, so the preview is still requested.
            DpsLog.e(DpsLogCategory.PREVIEW_IMAGES, e);
        }
        FolioPreviewProvider.RequestFuture future;
        // Checking the flag, creating the future and recording it under one lock means cancel
        // either sees this future or this call sees the flag.
        synchronized (this) {
            if (_cancelled) {
                return false;
            }
            future = _provider.getPreviewFuture(descriptor, _priorityGenerator.next());
            // The handler is attached before submit, so it is in place before the request can run.
            future.getDoneSignal().add(_releaseHandler);
            _futures.add(future);
        }
        // A cancel landing between the lock and this call has already cancelled the recorded
        // future.
        _provider.submit(future);
        return true;
    }

    /**
     * Cancelling before start lets the pass run until its first uncached preview, where it stops.
     */
    public void cancel() {
        List<FolioPreviewProvider.RequestFuture> futures;
        synchronized (this) {
            _cancelled = true;
            futures = new ArrayList<FolioPreviewProvider.RequestFuture>(_futures);
        }
        for (FolioPreviewProvider.RequestFuture future : futures) {
            // false asks not to interrupt a request that is already running.
            future.cancel(false);
        }
    }
}
