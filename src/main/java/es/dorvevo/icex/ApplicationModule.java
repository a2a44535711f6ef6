/*
 * Supplies application-wide objects to the Dagger 1 graph and declares which classes may be
 * injected from it. Five unscoped providers return the stored MainApplication under several types,
 * along with its Resources and its graph, on every request. Seven @Singleton providers each build
 * a shared service once: the ORMLite database helper, a download manager, an animator-set factory,
 * the connectivity manager, the authentication provider, the image loader with its disc cache and
 * a scheduled thread pool. Two of them reach back into the application graph through _app, one to
 * inject the helper's members and one to fetch DistributionService or EntitlementService. That
 * graph must therefore exist before either is first requested.
 */
package es.dorvevo.icex;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.dps.sdk.ViewerSdkService;
import com.adobe.reader.ARApp;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.ObjectGraph;
import dagger.Provides;

import es.dorvevo.icex.analytics.AnalyticsAppStartCloseMonitor;
import es.dorvevo.icex.analytics.AnalyticsFolioController;
import es.dorvevo.icex.analytics.AnalyticsOverlayTrackingMonitor;
import es.dorvevo.icex.analytics.OmnitureTracker;
import es.dorvevo.icex.analytics.TrackerService;
import es.dorvevo.icex.analytics.TrackerServiceUtils;
import es.dorvevo.icex.analytics.overlays.OverlayStartTracker;
import es.dorvevo.icex.analytics.overlays.OverlayTracker;
import es.dorvevo.icex.analytics.overlays.VideoOverlayTracker;
import es.dorvevo.icex.auth.AuthProgressDialogFactory;
import es.dorvevo.icex.auth.AuthenticationFragment;
import es.dorvevo.icex.auth.AuthenticationHandler;
import es.dorvevo.icex.auth.AuthenticationHandlerFactory;
import es.dorvevo.icex.auth.AuthenticationProvider;
import es.dorvevo.icex.configuration.SettingsService;
import es.dorvevo.icex.content.AssetView;
import es.dorvevo.icex.content.ContentFactory;
import es.dorvevo.icex.content.CrossfadeView;
import es.dorvevo.icex.content.HtmlAssetView;
import es.dorvevo.icex.content.MediaPlaybackManager;
import es.dorvevo.icex.content.MemoryManager;
import es.dorvevo.icex.content.RendererFactory;
import es.dorvevo.icex.content.delegates.ContentLifecycleDelegateFactory;
import es.dorvevo.icex.content.overlays.AnimatorSetFactory;
import es.dorvevo.icex.content.overlays.BackgroundAudioService;
import es.dorvevo.icex.content.overlays.ButtonOverlayView;
import es.dorvevo.icex.content.overlays.CrossfadeOverlayView;
import es.dorvevo.icex.content.overlays.CustomVideoControls;
import es.dorvevo.icex.content.overlays.CustomVideoView;
import es.dorvevo.icex.content.overlays.FullscreenCustomVideoControls;
import es.dorvevo.icex.content.overlays.FullscreenVideoActivity;
import es.dorvevo.icex.content.overlays.ImageOverlayView;
import es.dorvevo.icex.content.overlays.ImagePanOverlayView;
import es.dorvevo.icex.content.overlays.ImageSequenceOverlayView;
import es.dorvevo.icex.content.overlays.MultiStateOverlayView;
import es.dorvevo.icex.content.overlays.ScrollableFrameOverlayView;
import es.dorvevo.icex.content.overlays.SlideshowAnimator;
import es.dorvevo.icex.content.overlays.VideoOverlayView;
import es.dorvevo.icex.content.overlays.binding.OverlayActionTasks;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.content.overlays.web.WebOverlayView;
import es.dorvevo.icex.distribution.DistributionService;
import es.dorvevo.icex.entitlement.DirectEntitlementParser;
import es.dorvevo.icex.entitlement.DirectEntitlementService;
import es.dorvevo.icex.entitlement.EntitlementService;
import es.dorvevo.icex.entitlement.EntitlementXmlParser;
import es.dorvevo.icex.foliomodel.parser.FolioXmlReader;
import es.dorvevo.icex.folioview.FolioActivity;
import es.dorvevo.icex.folioview.controller.ArticleContentViewController;
import es.dorvevo.icex.folioview.controller.ArticleViewController;
import es.dorvevo.icex.folioview.controller.FolioViewController;
import es.dorvevo.icex.folioview.controller.FolioViewUtils;
import es.dorvevo.icex.folioview.controller.NavigationController;
import es.dorvevo.icex.folioview.controller.ViewControllerFactory;
import es.dorvevo.icex.folioview.model.ContentViewModel;
import es.dorvevo.icex.folioview.model.FolioViewModel;
import es.dorvevo.icex.folioview.model.VideoOverlayViewModel;
import es.dorvevo.icex.folioview.toc.TocListAdapter;
import es.dorvevo.icex.folioview.toc.TocListItemView;
import es.dorvevo.icex.folioview.toc.TocListView;
import es.dorvevo.icex.folioview.view.ArticleInfoView;
import es.dorvevo.icex.folioview.view.ScrollView2D;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.BitmapPool;
import es.dorvevo.icex.jsapi.AnalyticsApi;
import es.dorvevo.icex.jsapi.ConfigurationApi;
import es.dorvevo.icex.jsapi.DeviceApi;
import es.dorvevo.icex.jsapi.DialogApi;
import es.dorvevo.icex.jsapi.FolioDataApi;
import es.dorvevo.icex.jsapi.JsApiMediator;
import es.dorvevo.icex.jsapi.LibraryApi;
import es.dorvevo.icex.jsapi.LibraryApiMediator;
import es.dorvevo.icex.jsapi.ReadingApi;
import es.dorvevo.icex.jsapi.ReadingApiMediator;
import es.dorvevo.icex.jsapi.SettingsApi;
import es.dorvevo.icex.jsapi.TransactionApi;
import es.dorvevo.icex.library.CoverGridView;
import es.dorvevo.icex.library.CoverView;
import es.dorvevo.icex.library.EntitlementBannerView;
import es.dorvevo.icex.library.FolioOpenController;
import es.dorvevo.icex.library.HtmlLibraryView;
import es.dorvevo.icex.library.PreviewCachingStrategyFactory;
import es.dorvevo.icex.library.model.LibraryModel;
import es.dorvevo.icex.library.model.LibraryViewModel;
import es.dorvevo.icex.library.operation.ArticleParse;
import es.dorvevo.icex.library.operation.BaseFolioDownload;
import es.dorvevo.icex.library.operation.BaseSectionDownload;
import es.dorvevo.icex.library.operation.DownloadManager;
import es.dorvevo.icex.library.operation.FolioArchive;
import es.dorvevo.icex.library.operation.FolioDownload;
import es.dorvevo.icex.library.operation.FolioParse;
import es.dorvevo.icex.library.operation.FolioPurchase;
import es.dorvevo.icex.library.operation.FolioUpdate;
import es.dorvevo.icex.library.operation.GetFolioInfo;
import es.dorvevo.icex.library.operation.LibraryUpdate;
import es.dorvevo.icex.library.operation.LoadPreview;
import es.dorvevo.icex.library.operation.OperationFactory;
import es.dorvevo.icex.library.operation.OperationManager;
import es.dorvevo.icex.library.operation.PartDownload;
import es.dorvevo.icex.library.operation.PersistenceUtils;
import es.dorvevo.icex.library.operation.RegisterReceipt;
import es.dorvevo.icex.library.operation.SectionDownload;
import es.dorvevo.icex.library.operation.SectionUpdate;
import es.dorvevo.icex.library.operation.SignIn;
import es.dorvevo.icex.library.operation.SignOut;
import es.dorvevo.icex.library.operation.StackDownloadManager;
import es.dorvevo.icex.library.operation.Subscribe;
import es.dorvevo.icex.library.operation.ViewFolio;
import es.dorvevo.icex.library.preview.FolioPreviewProvider;
import es.dorvevo.icex.library.preview.FolioPreviewProviderDependencyFactory;
import es.dorvevo.icex.library.settings.SettingsActivity;
import es.dorvevo.icex.library.settings.SettingsFragment;
import es.dorvevo.icex.library.settings.StorageSelectorFragment;
import es.dorvevo.icex.logging.LoggingService;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.model.FolioFactory;
import es.dorvevo.icex.model.OtherFolioPart;
import es.dorvevo.icex.model.Section;
import es.dorvevo.icex.model.Subscription;
import es.dorvevo.icex.net.HttpUrlConnectionFactory;
import es.dorvevo.icex.pdf.MuPdfLibrary;
import es.dorvevo.icex.pdf.PdfManager;
import es.dorvevo.icex.persistence.ApplicationOpenHelper;
import es.dorvevo.icex.persistence.ModelObjectCache;
import es.dorvevo.icex.persistence.PersistenceManager;
import es.dorvevo.icex.persistence.UpgradeHelper;
import es.dorvevo.icex.placeholder.SdcardBrowserActivity;
import es.dorvevo.icex.purchasing.PurchasingServiceFactory;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.signal.collection.SignalingArrayList;
import es.dorvevo.icex.signal.collection.SignalingHashMap;
import es.dorvevo.icex.utils.ActivityLifecycleService;
import es.dorvevo.icex.utils.AlertUtils;
import es.dorvevo.icex.utils.BitmapUtils;
import es.dorvevo.icex.utils.DeviceUtils;
import es.dorvevo.icex.utils.ExternalIntentHandler;
import es.dorvevo.icex.utils.FileUtils;
import es.dorvevo.icex.utils.FolioDescriptorUtils;
import es.dorvevo.icex.utils.HttpUtils;
import es.dorvevo.icex.utils.JsonUtils;
import es.dorvevo.icex.utils.MediaUtils;
import es.dorvevo.icex.utils.NetworkUtils;
import es.dorvevo.icex.utils.NotificationHelper;
import es.dorvevo.icex.utils.PreferencesService;
import es.dorvevo.icex.utils.RenditionUtils;
import es.dorvevo.icex.utils.SharedPreferencesFactory;
import es.dorvevo.icex.utils.StorageLocation;
import es.dorvevo.icex.utils.StorageLocationFactory;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;
import es.dorvevo.icex.utils.factories.ScrollerFactory;
import es.dorvevo.icex.utils.factories.StreamFactory;
import es.dorvevo.icex.utils.factories.ViewFactory;
import es.dorvevo.icex.web.WebViewUtils;
import es.dorvevo.icex.webview.DpsAbstractWebView;
import es.dorvevo.icex.webview.DpsWebViewClient;
import es.dorvevo.icex.webview.DpsWebViewGestureListener;
import es.dorvevo.icex.webview.DpsWebViewJavascriptInterface;
import es.dorvevo.icex.webview.InAppBrowserFragment;
import es.dorvevo.icex.webview.JavascriptEventToViewerGesture;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

/**
 * Lists the member-injection and static-injection targets that the generated adapter copies into
 * its INJECTS and STATIC_INJECTIONS arrays. A class injected through this graph must appear here,
 * and library = true keeps Dagger from reporting provides methods that no listed class uses.
 */
@dagger.Module(injects = {
		ActivityLifecycleService.class,
		AlertUtils.class,
		AnalyticsAppStartCloseMonitor.class,
		AnalyticsApi.class,
		AnalyticsFolioController.class,
		AnalyticsOverlayTrackingMonitor.class,
		ApplicationOpenHelper.class,
		Article.class,
		ArticleContentViewController.class,
		ArticleInfoView.class,
		ArticleParse.class,
		ArticleViewController.class,
		AssetView.class,
		AuthenticationFragment.class,
		AuthenticationHandler.class,
		AuthenticationHandlerFactory.class,
		AuthProgressDialogFactory.class,
		BackgroundAudioService.class,
		BackgroundExecutor.class,
		BitmapFactory.class,
		BitmapPool.class,
		BitmapUtils.class,
		ButtonOverlayView.class,
		SettingsService.class,
		ContentFactory.class,
		ContentLifecycleDelegateFactory.class,
		ContentViewModel.class,
		CoverGridView.class,
		CoverView.class,
		CrossfadeOverlayView.class,
		CrossfadeView.class,
		CustomVideoControls.class,
		CustomVideoView.class,
		DeviceApi.class,
		ConfigurationApi.class,
		DeviceUtils.class,
		DialogApi.class,
		DirectEntitlementParser.class,
		DirectEntitlementService.class,
		DistributionService.class,
		DpsAbstractWebView.class,
		DpsWebViewClient.class,
		DpsWebViewGestureListener.class,
		DpsWebViewJavascriptInterface.class,
		EntitlementBannerView.class,
		EntitlementService.class,
		EntitlementXmlParser.class,
		ExternalIntentHandler.class,
		FileUtils.class,
		Folio.class,
		FolioActivity.class,
		FolioArchive.class,
		FolioDescriptorUtils.class,
		FolioFactory.class,
		FolioDataApi.class,
		FolioDownload.class,
		FolioOpenController.class,
		FolioParse.class,
		FolioPreviewProvider.class,
		FolioPreviewProviderDependencyFactory.class,
		FolioPurchase.class,
		FolioUpdate.class,
		FolioViewController.class,
		FolioViewModel.class,
		FolioViewUtils.class,
		FolioXmlReader.class,
		GetFolioInfo.class,
		FullscreenCustomVideoControls.class,
		FullscreenVideoActivity.class,
		HtmlLibraryFragment.class,
		HtmlLibraryView.class,
		HtmlAssetView.class,
		HttpUrlConnectionFactory.class,
		HttpUtils.class,
		ImageOverlayView.class,
		ImagePanOverlayView.class,
		ImageSequenceOverlayView.class,
		JavascriptEventToViewerGesture.class,
		JsApiMediator.class,
		JsonUtils.class,
		LibraryActivity.class,
		LibraryApi.class,
		LibraryApiMediator.class,
		LibraryModel.class,
		LibraryUpdate.class,
		LibraryViewModel.class,
		LoadPreview.class,
		LoggingService.class,
		MediaPlaybackManager.class,
		MediaUtils.class,
		MemoryManager.class,
		ModelObjectCache.class,
		MultiStateOverlayView.class,
		NativeLibraryFragment.class,
		NavigationController.class,
		NetworkUtils.class,
		NotificationHelper.class,
		OmnitureTracker.class,
		OperationFactory.class,
		OperationManager.class,
		OtherFolioPart.class,
		OverlayActionTasks.OpenLinkActionTask.class,
		OverlayActionTasks.ParallelActionTask.class,
		OverlayBindingActionService.class,
		OverlayStartTracker.class,
		OverlayTracker.class,
		PartDownload.class,
		PdfManager.class,
		PersistenceManager.class,
		PersistenceUtils.class,
		PreviewCachingStrategyFactory.class,
		PreferencesService.class,
		PurchasingServiceFactory.class,
		ReadingApi.class,
		ReadingApiMediator.class,
		RegisterReceipt.class,
		RendererFactory.class,
		RenditionUtils.class,
		ScrollableFrameOverlayView.class,
		ScrollerFactory.class,
		ScrollView2D.class,
		SdcardBrowserActivity.class,
		ViewerSdkService.SdkBinder.class,
		Section.class,
		SectionDownload.class,
		SectionUpdate.class,
		SettingsActivity.class,
		SettingsApi.class,
		SettingsFragment.class,
		SharedPreferencesFactory.class,
		SignalFactory.class,
		SignIn.class,
		SignOut.class,
		StorageLocation.class,
		StorageLocationFactory.class,
		StorageSelectorFragment.class,
		StorageUtils.class,
		InAppBrowserFragment.class,
		SlideshowAnimator.class,
		StackDownloadManager.class,
		StreamFactory.class,
		Subscription.class,
		Subscribe.class,
		TransactionApi.class,
		ThreadUtils.class,
		TocListAdapter.class,
		TocListView.class,
		TocListItemView.class,
		TrackerService.class,
		TrackerServiceUtils.class,
		UpgradeHelper.class,
		VideoOverlayTracker.class,
		VideoOverlayView.class,
		VideoOverlayViewModel.class,
		ViewControllerFactory.class,
		ViewerSdkService.class,
		ViewFactory.class,
		ViewFolio.class,
		WebOverlayView.class,
		WebViewActivity.class,
		WebViewUtils.class
	},
	staticInjections = {
    	BitmapFactory.class,
		FolioViewUtils.class,
    	BaseFolioDownload.class,
		BaseSectionDownload.class,
		FolioArchive.class,
		Article.class,
		Folio.class,
		MuPdfLibrary.class,
		OtherFolioPart.class,
		Section.class,
		SignalingHashMap.class,
		SignalingArrayList.class,
		Subscription.class,
		ARApp.class
	}, 
	library = true)
public class ApplicationModule {
	// Application object behind the Context, Application, MainApplication and Resources bindings.
	// Its graph is also used by provideGraph, providesApplicationOpenHelper and
	// provideAuthenticationProvider, and only the one-argument constructor sets it.
	private MainApplication _app;

	// Constructor that sets _app, which every provider reading _app needs.
	public ApplicationModule(MainApplication app) {
		_app = app;
	}

	// Leaves _app null. Providers that use the static MainApplication.getAppContext(), or no
	// application at all, do not depend on _app; the rest do.
	public ApplicationModule() {}

	// Unscoped, so it returns the stored application on each request. Every Context injected from
	// this binding is therefore the application object itself.
	@Provides
	Context provideContext() {
		return _app;
	}


	// Exposes the application's own graph so injected classes can look up further objects at run
	// time. It is not cached, so each injection gets whatever getApplicationGraph() returns at
	// that moment.
	@Provides
	ObjectGraph provideGraph() {
		return _app.getApplicationGraph();
	}

	@Provides
	MainApplication provideMainApplication() {
		// Same object as provideContext, bound under the concrete application type.
		return _app;
	}
	
	@Provides
	Application provideApplication() {
		// Again the stored application, under the framework Application type.
		return _app;
	}
	
	@Provides
	Resources provideResources() {
		// Read from the application on each request instead of being cached.
		return _app.getResources();
	}
	
	// /////////////////////////////////////////////////////////////
	// SINGLETONS /////////////////////////////////////
	// /////////////////////////////////////////////////////////////
	
	@Singleton
	@Provides
	ApplicationOpenHelper providesApplicationOpenHelper(Context appContext) {
		// Registers the helper class with ORMLite's OpenHelperManager before calling getHelper.
		// getHelper then returns the manager's shared helper for this context and counts this use.
		OpenHelperManager.setOpenHelperClass(ApplicationOpenHelper.class);
		ApplicationOpenHelper helper = OpenHelperManager.getHelper(appContext,
				ApplicationOpenHelper.class);
		// necessary if ApplicationOpenHelper is created by us
		_app.getApplicationGraph().inject(helper);
		// @Singleton caches this helper for the graph, so getHelper and the member injection
		// happen only on the first request.
		return helper;
	}

	@Singleton
	@Provides
	DownloadManager provideDownloadManager() {
		// Passes the application to StackDownloadManager, and @Singleton makes it the only
		// DownloadManager handed to any injection point.
		return new StackDownloadManager(_app);
	}

	@Singleton
	@Provides
	AnimatorSetFactory provideAnimatorSetFactory() {
		// Created once thanks to @Singleton and shared by every class that needs an
		// AnimatorSetFactory.
		return new AnimatorSetFactory();
	}
	
	@Singleton
	@Provides
	ConnectivityManager provideConnectivityManager() {
		// Reaches the system service through the static application context rather than _app, then
		// casts. getSystemService returns Object, and for CONNECTIVITY_SERVICE the framework
		// returns a ConnectivityManager.
		return (ConnectivityManager) 
				MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	@Singleton
	@Provides
	AuthenticationProvider provideAuthenticationProvider(SettingsService settingsService) {
		// The flag decides the implementation: true selects DistributionService and false selects
		// EntitlementService. Both are fetched from the application graph, so each comes with its
		// own dependencies resolved.
		if (settingsService.isAdobeContentViewer()) {
			return this._app.getApplicationGraph().get(DistributionService.class);
		} else {
			return this._app.getApplicationGraph().get(EntitlementService.class);
		}
	}
	
	@Singleton
	@Provides
	ImageLoader provideImageLoader() {
		// The static application context serves both the loader configuration and the location of
		// the cache directory.
		Context appContext = MainApplication.getAppContext();
		
		// Images are written to the disc cache but not kept in memory by default, so displaying an
		// image again rereads it from disc instead of holding it on the heap.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.cacheInMemory(false)
			.build();
    
	    // Worker threads run at Thread.NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal
	    // priority. The disc cache lives in the app's individual cache directory with no size
	    // limit, and tasks are processed LIFO, so the most recently queued image loads first.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .defaultDisplayImageOptions(defaultOptions)
        .discCache(new UnlimitedDiscCache(StorageUtils.getIndividualCacheDirectory(appContext), 
					new Md5FileNameGenerator() {
				    // Cache file names are MD5 hashes of the URI with its query removed. URIs that
				    // differ only after the ?, such as cover.jpg?v=1 and cover.jpg?v=2, therefore
				    // share one cache file.
				    @Override
				    public String generate(String imageUri) {
				    	// the cache file name ignores the query string
				    	int queryStart = imageUri.indexOf("?");
				    	// indexOf returns -1 when the URI has no ?, which leaves the URI unchanged
				    	// before hashing.
				    	if (queryStart >= 0) {
				    		imageUri = imageUri.substring(0, queryStart);
				    	}
				        // Hashes the trimmed URI with the inherited MD5 generator.
				        return super.generate(imageUri);
				    }
				}))
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
	        
	    // ImageLoader is a single process-wide instance and init applies this configuration to it.
	    // The @Singleton scope keeps this method from running again in the same graph.
	    ImageLoader.getInstance().init(config);
	    // Returns that same global instance rather than a new loader.
	    return ImageLoader.getInstance();
	}
	
	/**
	 * Singleton instance for a {@link ScheduledExecutorService}
	 * 
	 * @return An instance of a {@link ScheduledExecutorService}
	 */
	@Singleton
	@Provides
	ScheduledExecutorService provideScheduledExecutor() {
		// Keeps six core threads, created by ThreadUtils' named thread factory with the name
		// ScheduledExecutor. Through @Singleton the pool is shared by every class that injects
		// ScheduledExecutorService.
		return Executors.newScheduledThreadPool(6, ThreadUtils.getNamedThreadFactory("ScheduledExecutor"));
	}
}
