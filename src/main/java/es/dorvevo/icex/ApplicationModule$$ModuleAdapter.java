/*
 * Registers the twelve @Provides methods of ApplicationModule with the Dagger 1 runtime graph. The
 * constructor gives Dagger the member-injection keys, the classes that need static injection and
 * the module flags. getBindings then maps each fully qualified type key to a nested adapter, and
 * every adapter wraps the same module instance. When the graph links, the two adapters that take
 * parameters request their dependency bindings in attach and report them in getDependencies, and
 * afterwards each get() calls the matching module method. Dagger caches the first result of
 * adapters built with the singleton flag, while the others call the module again on every request.
 */
package es.dorvevo.icex;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.adobe.reader.ARApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import es.dorvevo.icex.auth.AuthenticationProvider;
import es.dorvevo.icex.configuration.SettingsService;
import es.dorvevo.icex.content.overlays.AnimatorSetFactory;
import es.dorvevo.icex.folioview.controller.FolioViewUtils;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.library.operation.BaseFolioDownload;
import es.dorvevo.icex.library.operation.BaseSectionDownload;
import es.dorvevo.icex.library.operation.DownloadManager;
import es.dorvevo.icex.library.operation.FolioArchive;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.model.OtherFolioPart;
import es.dorvevo.icex.model.Section;
import es.dorvevo.icex.model.Subscription;
import es.dorvevo.icex.pdf.MuPdfLibrary;
import es.dorvevo.icex.persistence.ApplicationOpenHelper;
import es.dorvevo.icex.signal.collection.SignalingArrayList;
import es.dorvevo.icex.signal.collection.SignalingHashMap;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for ApplicationModule.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * Keys of every class this module may inject members into, in Dagger 1's form of "members/"
   * followed by the binary class name. Nested classes use the $ separator, so
   * OverlayActionTasks.OpenLinkActionTask appears as OverlayActionTasks$OpenLinkActionTask. The
   * list mirrors the injects array on ApplicationModule, and ObjectGraph.inject rejects any class
   * whose key is missing from the graph's injectable types.
   */
  private static final String[] INJECTS = { "members/es.dorvevo.icex.utils.ActivityLifecycleService", "members/es.dorvevo.icex.utils.AlertUtils", "members/es.dorvevo.icex.analytics.AnalyticsAppStartCloseMonitor", "members/es.dorvevo.icex.jsapi.AnalyticsApi", "members/es.dorvevo.icex.analytics.AnalyticsFolioController", "members/es.dorvevo.icex.analytics.AnalyticsOverlayTrackingMonitor", "members/es.dorvevo.icex.persistence.ApplicationOpenHelper", "members/es.dorvevo.icex.model.Article", "members/es.dorvevo.icex.folioview.controller.ArticleContentViewController", "members/es.dorvevo.icex.folioview.view.ArticleInfoView", "members/es.dorvevo.icex.library.operation.ArticleParse", "members/es.dorvevo.icex.folioview.controller.ArticleViewController", "members/es.dorvevo.icex.content.AssetView", "members/es.dorvevo.icex.auth.AuthenticationFragment", "members/es.dorvevo.icex.auth.AuthenticationHandler", "members/es.dorvevo.icex.auth.AuthenticationHandlerFactory", "members/es.dorvevo.icex.auth.AuthProgressDialogFactory", "members/es.dorvevo.icex.content.overlays.BackgroundAudioService", "members/es.dorvevo.icex.utils.concurrent.BackgroundExecutor", "members/es.dorvevo.icex.image.BitmapFactory", "members/es.dorvevo.icex.image.BitmapPool", "members/es.dorvevo.icex.utils.BitmapUtils", "members/es.dorvevo.icex.content.overlays.ButtonOverlayView", "members/es.dorvevo.icex.configuration.SettingsService", "members/es.dorvevo.icex.content.ContentFactory", "members/es.dorvevo.icex.content.delegates.ContentLifecycleDelegateFactory", "members/es.dorvevo.icex.folioview.model.ContentViewModel", "members/es.dorvevo.icex.library.CoverGridView", "members/es.dorvevo.icex.library.CoverView", "members/es.dorvevo.icex.content.overlays.CrossfadeOverlayView", "members/es.dorvevo.icex.content.CrossfadeView", "members/es.dorvevo.icex.content.overlays.CustomVideoControls", "members/es.dorvevo.icex.content.overlays.CustomVideoView", "members/es.dorvevo.icex.jsapi.DeviceApi", "members/es.dorvevo.icex.jsapi.ConfigurationApi", "members/es.dorvevo.icex.utils.DeviceUtils", "members/es.dorvevo.icex.jsapi.DialogApi", "members/es.dorvevo.icex.entitlement.DirectEntitlementParser", "members/es.dorvevo.icex.entitlement.DirectEntitlementService", "members/es.dorvevo.icex.distribution.DistributionService", "members/es.dorvevo.icex.webview.DpsAbstractWebView", "members/es.dorvevo.icex.webview.DpsWebViewClient", "members/es.dorvevo.icex.webview.DpsWebViewGestureListener", "members/es.dorvevo.icex.webview.DpsWebViewJavascriptInterface", "members/es.dorvevo.icex.library.EntitlementBannerView", "members/es.dorvevo.icex.entitlement.EntitlementService", "members/es.dorvevo.icex.entitlement.EntitlementXmlParser", "members/es.dorvevo.icex.utils.ExternalIntentHandler", "members/es.dorvevo.icex.utils.FileUtils", "members/es.dorvevo.icex.model.Folio", "members/es.dorvevo.icex.folioview.FolioActivity", "members/es.dorvevo.icex.library.operation.FolioArchive", "members/es.dorvevo.icex.utils.FolioDescriptorUtils", "members/es.dorvevo.icex.model.FolioFactory", "members/es.dorvevo.icex.jsapi.FolioDataApi", "members/es.dorvevo.icex.library.operation.FolioDownload", "members/es.dorvevo.icex.library.FolioOpenController", "members/es.dorvevo.icex.library.operation.FolioParse", "members/es.dorvevo.icex.library.preview.FolioPreviewProvider", "members/es.dorvevo.icex.library.preview.FolioPreviewProviderDependencyFactory", "members/es.dorvevo.icex.library.operation.FolioPurchase", "members/es.dorvevo.icex.library.operation.FolioUpdate", "members/es.dorvevo.icex.folioview.controller.FolioViewController", "members/es.dorvevo.icex.folioview.model.FolioViewModel", "members/es.dorvevo.icex.folioview.controller.FolioViewUtils", "members/es.dorvevo.icex.foliomodel.parser.FolioXmlReader", "members/es.dorvevo.icex.library.operation.GetFolioInfo", "members/es.dorvevo.icex.content.overlays.FullscreenCustomVideoControls", "members/es.dorvevo.icex.content.overlays.FullscreenVideoActivity", "members/es.dorvevo.icex.HtmlLibraryFragment", "members/es.dorvevo.icex.library.HtmlLibraryView", "members/es.dorvevo.icex.content.HtmlAssetView", "members/es.dorvevo.icex.net.HttpUrlConnectionFactory", "members/es.dorvevo.icex.utils.HttpUtils", "members/es.dorvevo.icex.content.overlays.ImageOverlayView", "members/es.dorvevo.icex.content.overlays.ImagePanOverlayView", "members/es.dorvevo.icex.content.overlays.ImageSequenceOverlayView", "members/es.dorvevo.icex.webview.JavascriptEventToViewerGesture", "members/es.dorvevo.icex.jsapi.JsApiMediator", "members/es.dorvevo.icex.utils.JsonUtils", "members/es.dorvevo.icex.LibraryActivity", "members/es.dorvevo.icex.jsapi.LibraryApi", "members/es.dorvevo.icex.jsapi.LibraryApiMediator", "members/es.dorvevo.icex.library.model.LibraryModel", "members/es.dorvevo.icex.library.operation.LibraryUpdate", "members/es.dorvevo.icex.library.model.LibraryViewModel", "members/es.dorvevo.icex.library.operation.LoadPreview", "members/es.dorvevo.icex.logging.LoggingService", "members/es.dorvevo.icex.content.MediaPlaybackManager", "members/es.dorvevo.icex.utils.MediaUtils", "members/es.dorvevo.icex.content.MemoryManager", "members/es.dorvevo.icex.persistence.ModelObjectCache", "members/es.dorvevo.icex.content.overlays.MultiStateOverlayView", "members/es.dorvevo.icex.NativeLibraryFragment", "members/es.dorvevo.icex.folioview.controller.NavigationController", "members/es.dorvevo.icex.utils.NetworkUtils", "members/es.dorvevo.icex.utils.NotificationHelper", "members/es.dorvevo.icex.analytics.OmnitureTracker", "members/es.dorvevo.icex.library.operation.OperationFactory", "members/es.dorvevo.icex.library.operation.OperationManager", "members/es.dorvevo.icex.model.OtherFolioPart", "members/es.dorvevo.icex.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", "members/es.dorvevo.icex.content.overlays.binding.OverlayActionTasks$ParallelActionTask", "members/es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService", "members/es.dorvevo.icex.analytics.overlays.OverlayStartTracker", "members/es.dorvevo.icex.analytics.overlays.OverlayTracker", "members/es.dorvevo.icex.library.operation.PartDownload", "members/es.dorvevo.icex.pdf.PdfManager", "members/es.dorvevo.icex.persistence.PersistenceManager", "members/es.dorvevo.icex.library.operation.PersistenceUtils", "members/es.dorvevo.icex.library.PreviewCachingStrategyFactory", "members/es.dorvevo.icex.utils.PreferencesService", "members/es.dorvevo.icex.purchasing.PurchasingServiceFactory", "members/es.dorvevo.icex.jsapi.ReadingApi", "members/es.dorvevo.icex.jsapi.ReadingApiMediator", "members/es.dorvevo.icex.library.operation.RegisterReceipt", "members/es.dorvevo.icex.content.RendererFactory", "members/es.dorvevo.icex.utils.RenditionUtils", "members/es.dorvevo.icex.content.overlays.ScrollableFrameOverlayView", "members/es.dorvevo.icex.utils.factories.ScrollerFactory", "members/es.dorvevo.icex.folioview.view.ScrollView2D", "members/es.dorvevo.icex.placeholder.SdcardBrowserActivity", "members/com.adobe.dps.sdk.ViewerSdkService$SdkBinder", "members/es.dorvevo.icex.model.Section", "members/es.dorvevo.icex.library.operation.SectionDownload", "members/es.dorvevo.icex.library.operation.SectionUpdate", "members/es.dorvevo.icex.library.settings.SettingsActivity", "members/es.dorvevo.icex.jsapi.SettingsApi", "members/es.dorvevo.icex.library.settings.SettingsFragment", "members/es.dorvevo.icex.utils.SharedPreferencesFactory", "members/es.dorvevo.icex.signal.SignalFactory", "members/es.dorvevo.icex.library.operation.SignIn", "members/es.dorvevo.icex.library.operation.SignOut", "members/es.dorvevo.icex.utils.StorageLocation", "members/es.dorvevo.icex.utils.StorageLocationFactory", "members/es.dorvevo.icex.library.settings.StorageSelectorFragment", "members/com.nostra13.universalimageloader.utils.StorageUtils", "members/es.dorvevo.icex.webview.InAppBrowserFragment", "members/es.dorvevo.icex.content.overlays.SlideshowAnimator", "members/es.dorvevo.icex.library.operation.StackDownloadManager", "members/es.dorvevo.icex.utils.factories.StreamFactory", "members/es.dorvevo.icex.model.Subscription", "members/es.dorvevo.icex.library.operation.Subscribe", "members/es.dorvevo.icex.jsapi.TransactionApi", "members/es.dorvevo.icex.utils.concurrent.ThreadUtils", "members/es.dorvevo.icex.folioview.toc.TocListAdapter", "members/es.dorvevo.icex.folioview.toc.TocListView", "members/es.dorvevo.icex.folioview.toc.TocListItemView", "members/es.dorvevo.icex.analytics.TrackerService", "members/es.dorvevo.icex.analytics.TrackerServiceUtils", "members/android.support.v4.util.TimeUtils", "members/es.dorvevo.icex.persistence.UpgradeHelper", "members/es.dorvevo.icex.analytics.overlays.VideoOverlayTracker", "members/es.dorvevo.icex.content.overlays.VideoOverlayView", "members/es.dorvevo.icex.folioview.model.VideoOverlayViewModel", "members/es.dorvevo.icex.folioview.controller.ViewControllerFactory", "members/com.adobe.dps.sdk.ViewerSdkService", "members/es.dorvevo.icex.utils.factories.ViewFactory", "members/es.dorvevo.icex.library.operation.ViewFolio", "members/es.dorvevo.icex.content.overlays.web.WebOverlayView", "members/es.dorvevo.icex.WebViewActivity", "members/es.dorvevo.icex.web.WebViewUtils" };
  private static final Class<?>[] STATIC_INJECTIONS = { BitmapFactory.class, FolioViewUtils.class, BaseFolioDownload.class, BaseSectionDownload.class, FolioArchive.class, Article.class, Folio.class, MuPdfLibrary.class, OtherFolioPart.class, Section.class, SignalingHashMap.class, SignalingArrayList.class, Subscription.class, ARApp.class };
  /**
   * Empty because the module includes no other modules. Any binding it requests beyond its own
   * twelve has to resolve through other bindings in the graph.
   */
  private static final Class<?>[] INCLUDES = { };

  public ApplicationModule$$ModuleAdapter() {
    // In this ModuleAdapter constructor the three flags are overrides = false, complete = true and
    // library = true. They mean these bindings may not replace others with the same key,
    // validation treats the module as complete, and provides methods that nothing uses are not
    // reported.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Dagger uses this when it builds the module itself. The result has _app unset, so the providers
   * that read _app need a module built with the MainApplication constructor instead.
   */
  @Override protected ApplicationModule newModule() {
    return new ApplicationModule();
  }

  /**
   * Registers the providers once while the graph is built. Each map key is the fully qualified
   * type name that other bindings pass to Linker.requestBinding, so a key here that differs from
   * the requested string leaves that type unresolved. Every adapter receives the same inherited
   * module field, so all twelve share one ApplicationModule and therefore one _app.
   */
  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.put("es.dorvevo.icex.MainApplication", new ProvideMainApplicationProvidesAdapter(module));
    map.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.put("dagger.ObjectGraph", new ProvideGraphProvidesAdapter(module));
    map.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.put("es.dorvevo.icex.persistence.ApplicationOpenHelper", new ProvidesApplicationOpenHelperProvidesAdapter(module));
    map.put("es.dorvevo.icex.library.operation.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    map.put("es.dorvevo.icex.content.overlays.AnimatorSetFactory", new ProvideAnimatorSetFactoryProvidesAdapter(module));
    map.put("android.net.ConnectivityManager", new ProvideConnectivityManagerProvidesAdapter(module));
    map.put("es.dorvevo.icex.auth.AuthenticationProvider", new ProvideAuthenticationProviderProvidesAdapter(module));
    map.put("com.nostra13.universalimageloader.core.ImageLoader", new ProvideImageLoaderProvidesAdapter(module));
    map.put("java.util.concurrent.ScheduledExecutorService", new ProvideScheduledExecutorProvidesAdapter(module));
  }

  /**
   * Adapter for {@link ApplicationModule#provideApplication()}.
   */
  public static final class ProvideApplicationProvidesAdapter extends Binding<Application> implements Provider<Application> {
    /**
     * Module whose provideApplication() is called. It is the same instance that the other adapters
     * created in getBindings also hold.
     */
    private final ApplicationModule module;

    public ProvideApplicationProvidesAdapter(ApplicationModule module) {
      // The arguments are the provide key, no members-injection key, singleton = false, and the
      // provider description that Dagger shows in error messages. Because singleton is off, Dagger
      // caches nothing and each request calls the module again.
      super("android.app.Application", null, false, "es.dorvevo.icex.ApplicationModule.provideApplication()");
      this.module = module;
      // Marks the binding as library, so validation does not flag it when no injected class
      // depends on Application.
      setLibrary(true);
    }

    @Override public Application get() {
      // Returns the stored MainApplication, typed as Application, anew on each call.
      return module.provideApplication();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideMainApplication()}.
   */
  public static final class ProvideMainApplicationProvidesAdapter extends Binding<MainApplication> implements Provider<MainApplication> {
    private final ApplicationModule module;

    public ProvideMainApplicationProvidesAdapter(ApplicationModule module) {
      // Not cached, like the Application and Context bindings. All three resolve to the module's
      // single stored application object, each under a different type.
      super("es.dorvevo.icex.MainApplication", null, false, "es.dorvevo.icex.ApplicationModule.provideMainApplication()");
      this.module = module;
      setLibrary(true);
    }

    @Override public MainApplication get() {
      return module.provideMainApplication();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideContextProvidesAdapter(ApplicationModule module) {
      // The ApplicationOpenHelper adapter requests this Context key in attach, so the database
      // helper is built with the application object as its Context.
      super("android.content.Context", null, false, "es.dorvevo.icex.ApplicationModule.provideContext()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideContext();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideGraph()}.
   */
  public static final class ProvideGraphProvidesAdapter extends Binding<ObjectGraph> implements Provider<ObjectGraph> {
    private final ApplicationModule module;

    public ProvideGraphProvidesAdapter(ApplicationModule module) {
      // Not a singleton binding, so each injection of ObjectGraph asks the application for its
      // graph again instead of keeping the first answer.
      super("dagger.ObjectGraph", null, false, "es.dorvevo.icex.ApplicationModule.provideGraph()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ObjectGraph get() {
      return module.provideGraph();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideResources()}.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final ApplicationModule module;

    public ProvideResourcesProvidesAdapter(ApplicationModule module) {
      super("android.content.res.Resources", null, false, "es.dorvevo.icex.ApplicationModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Resources get() {
      // Fetches Resources from the application on every get(), because this binding is not cached.
      return module.provideResources();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#providesApplicationOpenHelper(Context)}.
   */
  public static final class ProvidesApplicationOpenHelperProvidesAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper> {
    private final ApplicationModule module;
    /**
     * Context binding found by the linker. It stays null until attach() has run, so get() depends
     * on linking having finished first.
     */
    private Binding<Context> appContext;

    public ProvidesApplicationOpenHelperProvidesAdapter(ApplicationModule module) {
      // singleton = true, so Dagger wraps this binding and builds the helper at most once per
      // graph, then hands the same instance to every later request.
      super("es.dorvevo.icex.persistence.ApplicationOpenHelper", null, true, "es.dorvevo.icex.ApplicationModule.providesApplicationOpenHelper()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Looks up the binding by the Context key. The class argument names who asked, for Dagger's
      // message if the key cannot be resolved, and the unchecked cast holds because the key names
      // Context.
      appContext = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting appContext lets Dagger link and validate it together with this binding.
      // injectMembersBindings is left untouched because the helper's members are injected inside
      // the module method, not by this adapter.
      getBindings.add(appContext);
    }

    @Override public ApplicationOpenHelper get() {
      // Resolves the Context when called and passes it to the module. Because the binding is
      // cached, this path runs only for the first request.
      return module.providesApplicationOpenHelper(appContext.get());
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideDownloadManager()}.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends Binding<DownloadManager> implements Provider<DownloadManager> {
    private final ApplicationModule module;

    public ProvideDownloadManagerProvidesAdapter(ApplicationModule module) {
      // Singleton flag on: the StackDownloadManager that the module builds is created once and
      // shared by every class that injects DownloadManager.
      super("es.dorvevo.icex.library.operation.DownloadManager", null, true, "es.dorvevo.icex.ApplicationModule.provideDownloadManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideAnimatorSetFactory()}.
   */
  public static final class ProvideAnimatorSetFactoryProvidesAdapter extends Binding<AnimatorSetFactory> implements Provider<AnimatorSetFactory> {
    private final ApplicationModule module;

    public ProvideAnimatorSetFactoryProvidesAdapter(ApplicationModule module) {
      // Cached like the download manager, so all injection points share one AnimatorSetFactory.
      super("es.dorvevo.icex.content.overlays.AnimatorSetFactory", null, true, "es.dorvevo.icex.ApplicationModule.provideAnimatorSetFactory()");
      this.module = module;
      setLibrary(true);
    }

    @Override public AnimatorSetFactory get() {
      return module.provideAnimatorSetFactory();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideConnectivityManager()}.
   */
  public static final class ProvideConnectivityManagerProvidesAdapter extends Binding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final ApplicationModule module;

    public ProvideConnectivityManagerProvidesAdapter(ApplicationModule module) {
      // Cached, so the module's system-service lookup and cast run once per graph.
      super("android.net.ConnectivityManager", null, true, "es.dorvevo.icex.ApplicationModule.provideConnectivityManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConnectivityManager get() {
      return module.provideConnectivityManager();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideAuthenticationProvider(SettingsService)}.
   */
  public static final class ProvideAuthenticationProviderProvidesAdapter extends Binding<AuthenticationProvider> implements Provider<AuthenticationProvider> {
    private final ApplicationModule module;
    /**
     * SettingsService binding resolved in attach. It supplies the flag the module reads to choose
     * the authentication provider.
     */
    private Binding<SettingsService> settingsService;

    public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
      super("es.dorvevo.icex.auth.AuthenticationProvider", null, true, "es.dorvevo.icex.ApplicationModule.provideAuthenticationProvider()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // Requests SettingsService by key. No @Provides method for it appears in this module, so it
      // resolves through another binding in the graph.
      settingsService = (Binding<SettingsService>) linker.requestBinding("es.dorvevo.icex.configuration.SettingsService", ApplicationModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Declared so that graph validation and linking see the dependency on SettingsService before
      // get() is ever called.
      getBindings.add(settingsService);
    }

    @Override public AuthenticationProvider get() {
      // This binding is a singleton, so the settings flag is read only once. The provider chosen
      // then stays for the life of the graph even if the setting changes later.
      return module.provideAuthenticationProvider(settingsService.get());
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideImageLoader()}.
   */
  public static final class ProvideImageLoaderProvidesAdapter extends Binding<ImageLoader> implements Provider<ImageLoader> {
    private final ApplicationModule module;

    public ProvideImageLoaderProvidesAdapter(ApplicationModule module) {
      // Cached, so the module's ImageLoader setup runs once per graph, including init on the
      // global instance.
      super("com.nostra13.universalimageloader.core.ImageLoader", null, true, "es.dorvevo.icex.ApplicationModule.provideImageLoader()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ImageLoader get() {
      // Returns the process-wide ImageLoader that the module has just configured.
      return module.provideImageLoader();
    }
  }

  /**
   * Adapter for {@link ApplicationModule#provideScheduledExecutor()}.
   */
  public static final class ProvideScheduledExecutorProvidesAdapter extends Binding<ScheduledExecutorService> implements Provider<ScheduledExecutorService> {
    private final ApplicationModule module;

    public ProvideScheduledExecutorProvidesAdapter(ApplicationModule module) {
      // Cached, so every injection point shares one six-thread pool. Without the flag, each
      // request would call the module and create a separate pool.
      super("java.util.concurrent.ScheduledExecutorService", null, true, "es.dorvevo.icex.ApplicationModule.provideScheduledExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override public ScheduledExecutorService get() {
      // Hands back the executor built by the first call to the module.
      return module.provideScheduledExecutor();
    }
  }
}
