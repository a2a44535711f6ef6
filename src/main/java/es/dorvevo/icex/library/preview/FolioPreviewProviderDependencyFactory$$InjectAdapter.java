/*
 * Registers FolioPreviewProviderDependencyFactory with Dagger in two steps. Six services are
 * passed to its constructor, and then the _helper field is set by members injection. attach asks
 * the linker for all seven bindings. getDependencies sorts them into the constructor group and the
 * members-injection group. get builds the instance and then runs injectMembers on it, and the same
 * injectMembers can also fill in an instance that already exists. attach must run before get,
 * getDependencies or injectMembers, because the binding fields are null until then.
 */
package es.dorvevo.icex.library.preview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.distribution.DistributionService;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.persistence.ApplicationOpenHelper;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.FileUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.factories.StreamFactory;

import java.util.Set;

import javax.inject.Provider;

/**
 * The type Folio preview provider dependency factory injection adapter.
 */
public final class FolioPreviewProviderDependencyFactory$$InjectAdapter extends Binding<FolioPreviewProviderDependencyFactory>
	  implements MembersInjector<FolioPreviewProviderDependencyFactory>,
	             Provider<FolioPreviewProviderDependencyFactory> {
    private Binding<SignalFactory> signalFactory;
    private Binding<BackgroundExecutor> executor;
    private Binding<FileUtils> fileUtils;
    private Binding<BitmapFactory> bitmapFactory;
    private Binding<StreamFactory> streamFactory;
    private Binding<DistributionService> distributionService;
    private Binding<ApplicationOpenHelper> helper;

    /**
     * Instantiates a new Folio preview provider dependency factory injection adapter.
     */
    public FolioPreviewProviderDependencyFactory$$InjectAdapter() {
        // The arguments are the provide key, the members key, the singleton flag (true, matching
        // the @Singleton on the class) and the class the binding belongs to.
        super("es.dorvevo.icex.library.preview.FolioPreviewProviderDependencyFactory",
		      "members/es.dorvevo.icex.library.preview.FolioPreviewProviderDependencyFactory", true,
		      FolioPreviewProviderDependencyFactory.class);
    }

    /**
     * Attach.
     *
     * @param linker the linker
     */
    @Override
    @SuppressWarnings("unchecked") // Binding<T> casts
    public void attach(Linker linker) {
        // Every request names the factory class as the one that needs the binding, so a missing
        // binding is reported against it.
        signalFactory = (Binding<SignalFactory>) linker.requestBinding("es.dorvevo.icex.signal.SignalFactory",
		      FolioPreviewProviderDependencyFactory.class);
        executor = (Binding<BackgroundExecutor>) linker.requestBinding("es.dorvevo.icex.utils.concurrent.BackgroundExecutor",
		      FolioPreviewProviderDependencyFactory.class);
        fileUtils = (Binding<FileUtils>) linker.requestBinding("es.dorvevo.icex.utils.FileUtils",
		      FolioPreviewProviderDependencyFactory.class);
        bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("es.dorvevo.icex.image.BitmapFactory",
		      FolioPreviewProviderDependencyFactory.class);
        streamFactory = (Binding<StreamFactory>) linker.requestBinding("es.dorvevo.icex.utils.factories.StreamFactory",
		      FolioPreviewProviderDependencyFactory.class);
        distributionService = (Binding<DistributionService>) linker.requestBinding("es.dorvevo.icex.distribution.DistributionService",
		      FolioPreviewProviderDependencyFactory.class);
        helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("es.dorvevo.icex.persistence.ApplicationOpenHelper",
		      FolioPreviewProviderDependencyFactory.class);
    }

    /**
     * Gets the dependencies.
     *
     * @param getBindings    the get bindings
     * @param injectMembersBindings the inject members bindings
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The six constructor arguments go into getBindings because they must be ready before get
        // can construct the factory.
        getBindings.add(signalFactory);
        getBindings.add(executor);
        getBindings.add(fileUtils);
        getBindings.add(bitmapFactory);
        getBindings.add(streamFactory);
        getBindings.add(distributionService);
        // The helper is listed for members injection, because it is assigned to a field after
        // construction rather than passed to the constructor.
        injectMembersBindings.add(helper);
    }

    /**
     * Gets the folio preview provider dependency factory.
     *
     * @return the folio preview provider dependency factory
     */
    @Override
    public FolioPreviewProviderDependencyFactory get() {
        // The argument order must match the constructor: signal factory, executor, file utils,
        // bitmap factory, stream factory, distribution service.
        FolioPreviewProviderDependencyFactory result = new FolioPreviewProviderDependencyFactory(signalFactory.get(), executor.get(),
		                                                                                         fileUtils.get(), bitmapFactory.get(),
		                                                                                         streamFactory.get(),
		                                                                                         distributionService.get());
        // This runs before the instance is returned. createDiskCache reads _helper, so skipping it
        // would give the record manager a null helper.
        injectMembers(result);
        return result;
    }

    /**
     * Inject members.
     *
     * @param object the object
     */
    @Override
    public void injectMembers(FolioPreviewProviderDependencyFactory object) {
        // The field is written directly, which works because it is package-private and this
        // adapter is in the same package.
        object._helper = helper.get();
    }

}
