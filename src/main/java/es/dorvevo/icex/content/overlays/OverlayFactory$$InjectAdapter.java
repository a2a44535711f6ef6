/*
 * Supplies OverlayFactory instances to the Dagger object graph and fills their thirteen @Inject
 * fields. The Linker must call attach first, because it resolves one Binding per field and get and
 * injectMembers read those bindings. getDependencies reports the same bindings so the graph can
 * check for cycles. get creates the object with its no-argument constructor and then hands it to
 * injectMembers, which copies each binding's value into the matching package-private field of
 * OverlayFactory.
 */
package es.dorvevo.icex.content.overlays;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.content.MediaPlaybackManager;
import es.dorvevo.icex.content.RendererFactory;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.folioview.controller.FolioViewUtils;
import es.dorvevo.icex.folioview.model.FolioViewModel;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.pdf.PdfManager;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;
import es.dorvevo.icex.utils.BitmapUtils;
import es.dorvevo.icex.utils.MediaUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger-generated injector for OverlayFactory.
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory>
    implements MembersInjector<OverlayFactory>, Provider<OverlayFactory>
{
    /**
     * Each field holds the binding for the OverlayFactory field of the same name. All of them stay
     * null until attach runs.
     */
    private Binding<RendererFactory> _rendererFactory;
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<PdfManager> _pdfManager;
    private Binding<FolioViewModel> _folioViewModel;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<SignalFactory> _signalFactory;
    private Binding<ActivityLifecycleService> _activityLifecycleService;
    private Binding<OverlayBindingActionService> _bindingService;
    private Binding<BitmapUtils> _bitmapUtils;
    private Binding<BackgroundExecutor> _executor;
    private Binding<MediaPlaybackManager> _mediaManager;
    private Binding<MediaUtils> _mediaUtils;

    public OverlayFactory$$InjectAdapter()
    {
        // The first key is the provider key, the fully qualified class name. The second is the
        // members-injection key, which is the same name with a "members/" prefix. The true flag
        // makes the binding a singleton, which matches the @Singleton annotation on
        // OverlayFactory.
        super("es.dorvevo.icex.content.overlays.OverlayFactory", "members/es.dorvevo.icex.content.overlays.OverlayFactory", true,
            OverlayFactory.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        // Each key string must exactly equal the fully qualified name of the bound type, or the
        // linker cannot match it. OverlayFactory.class is passed as the type that requires the
        // binding, which lets the linker name it when a binding cannot be resolved.
        _rendererFactory =
            (Binding<RendererFactory>) linker.requestBinding("es.dorvevo.icex.content.RendererFactory", OverlayFactory.class);
        _folioViewUtils =
            (Binding<FolioViewUtils>) linker.requestBinding("es.dorvevo.icex.folioview.controller.FolioViewUtils", OverlayFactory.class);
        _bitmapFactory =
            (Binding<BitmapFactory>) linker.requestBinding("es.dorvevo.icex.image.BitmapFactory", OverlayFactory.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("es.dorvevo.icex.pdf.PdfManager", OverlayFactory.class);
        _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("es.dorvevo.icex.folioview.model.FolioViewModel", OverlayFactory.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("es.dorvevo.icex.utils.concurrent.ThreadUtils", OverlayFactory.class);
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("es.dorvevo.icex.signal.SignalFactory", OverlayFactory.class);
        _activityLifecycleService =
            (Binding<ActivityLifecycleService>) linker.requestBinding("es.dorvevo.icex.utils.ActivityLifecycleService", OverlayFactory.class);
        _bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding(
            "es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
        _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("es.dorvevo.icex.utils.BitmapUtils", OverlayFactory.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("es.dorvevo.icex.utils.concurrent.BackgroundExecutor",
            OverlayFactory.class);
        _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("es.dorvevo.icex.content.MediaPlaybackManager",
            OverlayFactory.class);
        _mediaUtils = (Binding<MediaUtils>) linker.requestBinding("es.dorvevo.icex.utils.MediaUtils", OverlayFactory.class);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Every binding goes into injectMembersBindings and none into getBindings. The constructor
        // takes no arguments, so all of these dependencies reach the object through field
        // injection.
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_folioViewUtils);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_folioViewModel);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_activityLifecycleService);
        injectMembersBindings.add(_bindingService);
        injectMembersBindings.add(_bitmapUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_mediaManager);
        injectMembersBindings.add(_mediaUtils);
    }

    /**
     * Returns a fully-initialized instance. The injector will have already
     * executed all {@code @Inject} members.
     */
    @Override
    public OverlayFactory get()
    {
        // The order is fixed: construct, then inject. An OverlayFactory created with new outside
        // this adapter keeps all of its service fields null.
        OverlayFactory result = new OverlayFactory();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated members
     * not provided to the constructor.
     */
    @Override
    public void injectMembers(OverlayFactory object)
    {
        // Each get() returns the value from a binding that attach linked. If attach has not run,
        // the first line throws a NullPointerException. The fields are assigned one at a time, so
        // a binding that fails partway leaves the later fields null.
        object._rendererFactory = _rendererFactory.get();
        object._folioViewUtils = _folioViewUtils.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._pdfManager = _pdfManager.get();
        object._folioViewModel = _folioViewModel.get();
        object._threadUtils = _threadUtils.get();
        object._signalFactory = _signalFactory.get();
        object._activityLifecycleService = _activityLifecycleService.get();
        object._bindingService = _bindingService.get();
        object._bitmapUtils = _bitmapUtils.get();
        object._executor = _executor.get();
        object._mediaManager = _mediaManager.get();
        object._mediaUtils = _mediaUtils.get();
    }
}
