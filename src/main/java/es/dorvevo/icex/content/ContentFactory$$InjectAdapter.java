/*
 * Supplies ContentFactory instances to a Dagger object graph. attach looks up one binding for each
 * of the seven injected dependencies by its class-name key, and getDependencies reports those
 * bindings to the graph. get builds a factory with the no-argument constructor and then fills its
 * fields through injectMembers. attach must run before get or injectMembers, because both read the
 * binding fields that attach sets.
 */
package es.dorvevo.icex.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.folioview.controller.FolioViewUtils;
import es.dorvevo.icex.folioview.model.FolioViewModel;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.pdf.PdfManager;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} that constructs a {@link ContentFactory} and injects its members.
 */
public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory> implements MembersInjector<ContentFactory>, Provider<ContentFactory>
{
    /**
     * One binding per injected field of ContentFactory, each null until attach assigns it.
     */
    private Binding<RendererFactory> _rendererFactory;
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<PdfManager> _pdfManager;
    private Binding<FolioViewModel> _folioViewModel;
    private Binding<SignalFactory> _signalFactory;
    private Binding<ActivityLifecycleService> _activityLifecycleService;

    public ContentFactory$$InjectAdapter()
    {
        // The first key is the class name, used for providing instances, and the second carries
        // the "members/" prefix used for member injection; true marks the binding as a singleton,
        // matching @Singleton on ContentFactory.
        super("es.dorvevo.icex.content.ContentFactory", "members/es.dorvevo.icex.content.ContentFactory", true, ContentFactory.class);
    }

    /**
     * Used internally to link bindings/providers together at run time according to their dependencies (read: injections).
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        // Each key is the fully qualified name of the dependency's class, with
        // ContentFactory.class passed as the requester; the cast is unchecked because
        // requestBinding is not typed to the dependency.
        _rendererFactory =
            (Binding<RendererFactory>)linker.requestBinding("es.dorvevo.icex.content.RendererFactory", ContentFactory.class);
        _folioViewUtils =
            (Binding<FolioViewUtils>)linker.requestBinding(
                "es.dorvevo.icex.folioview.controller.FolioViewUtils", ContentFactory.class);
        _bitmapFactory =
            (Binding<BitmapFactory>)linker.requestBinding("es.dorvevo.icex.image.BitmapFactory", ContentFactory.class);
        _pdfManager = (Binding<PdfManager>)linker.requestBinding("es.dorvevo.icex.pdf.PdfManager", ContentFactory.class);
        _folioViewModel =
            (Binding<FolioViewModel>)linker.requestBinding("es.dorvevo.icex.folioview.model.FolioViewModel", ContentFactory.class);
        _signalFactory =
            (Binding<SignalFactory>)linker.requestBinding("es.dorvevo.icex.signal.SignalFactory", ContentFactory.class);

		// The last of the seven lookups; the same bindings are reported in getDependencies and
		// read in injectMembers.
		_activityLifecycleService =
	        (Binding<ActivityLifecycleService>)linker.requestBinding(
	            "es.dorvevo.icex.utils.ActivityLifecycleService", ContentFactory.class);
    }

    /**
     * Registers any bindings/providers that are depended on by this binding/provider.
     */
    @Override
    public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependentBindings)
    {
        // Only dependentBindings is filled; injectedBindings is left unchanged.
        dependentBindings.add(_rendererFactory);
        dependentBindings.add(_folioViewUtils);
        dependentBindings.add(_bitmapFactory);
        dependentBindings.add(_pdfManager);
        dependentBindings.add(_folioViewModel);
        dependentBindings.add(_signalFactory);
        dependentBindings.add(_activityLifecycleService);
    }

    @Override
    public ContentFactory get()
    {
        // Construction comes first because the constructor sets nothing, and every field is then
        // assigned from its binding.
        ContentFactory result = new ContentFactory();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ContentFactory object)
    {
        // These writes go straight to ContentFactory's package-private fields, so this adapter
        // must stay in the same package.
        object._rendererFactory = _rendererFactory.get();
        object._folioViewUtils = _folioViewUtils.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._pdfManager = _pdfManager.get();
        object._folioViewModel = _folioViewModel.get();
        object._signalFactory = _signalFactory.get();
        object._activityLifecycleService = _activityLifecycleService.get();
    }
}
