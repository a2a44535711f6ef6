/*
 * Builds the collaborators FolioPreviewProvider uses: a memory cache, a disk cache in a private
 * app directory with a database-backed record manager, a remote preview provider and prefetchers.
 * It stores the injected services and passes them on to the objects it creates. Each create method
 * returns a new instance. FolioPreviewProvider calls the first three once in its constructor and
 * createPreviewPrefetcher on each prefetcher reset.
 */
package es.dorvevo.icex.library.preview;

import android.content.Context;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.distribution.DistributionService;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.persistence.ApplicationOpenHelper;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.FileUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.factories.StreamFactory;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioPreviewProviderDependencyFactory {

    private final SignalFactory _signalFactory;
    private final BackgroundExecutor _executor;
    private final FileUtils _fileUtils;
    private final BitmapFactory _bitmapFactory;
    private final StreamFactory _streamFactory;
    private final DistributionService _distributionService;

    /**
     * This is set by members injection after the constructor runs, so it is still null inside the
     * constructor. createDiskCache is the only method here that reads it.
     */
    @Inject ApplicationOpenHelper _helper;

    @Inject
    public FolioPreviewProviderDependencyFactory(SignalFactory signalFactory,
                                                 BackgroundExecutor executor,
                                                 FileUtils fileUtils,
                                                 BitmapFactory bitmapFactory,
                                                 StreamFactory streamFactory,
                                                 DistributionService distributionService) {
        _signalFactory = signalFactory;
        _executor = executor;
        _fileUtils = fileUtils;
        _bitmapFactory = bitmapFactory;
        _streamFactory = streamFactory;
        _distributionService = distributionService;
    }

    /**
     * Android's getDir creates the directory if it does not exist. MODE_PRIVATE keeps it readable
     * only by this app.
     */
    private static File getCacheDirectory() {
        return MainApplication.getAppContext().getDir("FolioPreviewProviderCache",
                Context.MODE_PRIVATE);
    }

    public PreviewCache createDiskCache() {
        // Every call builds a new DiskPreviewCache over the same directory, so all instances share
        // the same files.
        return new DiskPreviewCache(getCacheDirectory(),
                new DiskPreviewCache.RecordManager(_helper),
                _fileUtils,
                _streamFactory,
                _bitmapFactory,
                _executor);
    }

    public PreviewCache createMemoryCache() {
        return new MemoryPreviewCache();
    }

    public PreviewProvider createRemotePreviewProvider() {
        return new RemotePreviewProvider(_distributionService, _bitmapFactory);
    }

    public PreviewPrefetcher createPreviewPrefetcher(PreviewCache cache, FolioPreviewProvider provider,
                                              PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator,
                                              int portraitWidth, int landscapeWidth, List<Folio> folios,
                                              Orientation orientation) {
        // The caller's arguments are passed on unchanged, and the factory's own signal factory and
        // executor are added at the end.
        return new PreviewPrefetcher(cache, provider, priorityGenerator, portraitWidth, landscapeWidth,
                folios, orientation, _signalFactory, _executor);
    }
}
