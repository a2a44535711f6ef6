/*
 * Registers FolioPreviewProvider with Dagger by constructor injection. attach asks the linker for
 * three bindings: the dependency factory, the signal factory and the background executor.
 * getDependencies reports those bindings to the graph, and get passes their current values to the
 * constructor. attach must run before get or getDependencies, because until then the three binding
 * fields are null.
 */
package es.dorvevo.icex.library.preview;

import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * The type Folio preview provider injection adapter.
 */
public final class FolioPreviewProvider$$InjectAdapter extends Binding<FolioPreviewProvider>
	  implements Provider<FolioPreviewProvider> {
    private Binding<SignalFactory> signalFactory;
    private Binding<BackgroundExecutor> executor;
    private Binding<FolioPreviewProviderDependencyFactory> dependencyFactory;

    /**
     * Instantiates a new Folio preview provider injection adapter.
     */
    public FolioPreviewProvider$$InjectAdapter() {
        // The first key is used to provide the type and the "members/" key is used for injection;
        // true marks the binding as a singleton, which matches the @Singleton on the class.
        super("es.dorvevo.icex.library.preview.FolioPreviewProvider", "members/es.dorvevo.icex.library.preview.FolioPreviewProvider",
		      true, FolioPreviewProvider.class);
    }

    /**
     * Attach.
     *
     * @param linker the linker
     */
    @Override
    @SuppressWarnings("unchecked") // Binding<T> casts
    public void attach(Linker linker) {
        // The second argument names the class that needs each binding, so a missing binding can be
        // reported against FolioPreviewProvider.
        dependencyFactory = (Binding<FolioPreviewProviderDependencyFactory>)
                                                                      linker.requestBinding("es.dorvevo.icex.library.preview"
                                                                                          + ".FolioPreviewProviderDependencyFactory",
                                                                    FolioPreviewProvider.class);
        signalFactory = (Binding<SignalFactory>) linker.requestBinding("es.dorvevo.icex.signal.SignalFactory", FolioPreviewProvider.class);
        executor = (Binding<BackgroundExecutor>) linker.requestBinding("es.dorvevo.icex.utils.concurrent.BackgroundExecutor",
		      FolioPreviewProvider.class);
    }

    /**
     * Gets the dependencies.
     *
     * @param getBindings    the get bindings
     * @param injectMembersBindings the inject members bindings
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three go into getBindings and none into injectMembersBindings, because
        // FolioPreviewProvider receives everything through its constructor and has no @Inject
        // fields.
        getBindings.add(dependencyFactory);
        getBindings.add(signalFactory);
        getBindings.add(executor);
    }

    /**
     * Gets the folio preview provider.
     *
     * @return the folio preview provider
     */
    @Override
    public FolioPreviewProvider get() {
        // The argument order must match the constructor: dependency factory, then signal factory,
        // then executor.
        return new FolioPreviewProvider(dependencyFactory.get(), signalFactory.get(), executor.get());
    }

}
