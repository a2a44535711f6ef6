/*
 * Creates SettingsService instances for Dagger. In attach the linker resolves bindings for its
 * four constructor dependencies, getDependencies reports them so the graph can link them, and get
 * builds the service from their current values. attach must run before get, because the dependency
 * fields stay null until then.
 */
package es.dorvevo.icex.configuration;

import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.utils.NetworkUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} representing an injection of {@link SettingsService}.
 */
public final class SettingsService$$InjectAdapter extends Binding<SettingsService>
        implements Provider<SettingsService> {

    /**
     * Each field holds the linked binding for one SettingsService constructor argument, in the
     * order get passes them.
     */
    private Binding<ConfigService> configService;
    private Binding<LocalSettingsReader> localSettingsReader;
    private Binding<BackgroundExecutor> backgroundExecutor;
    private Binding<NetworkUtils> networkUtils;

    public SettingsService$$InjectAdapter() {
        // Uses the class name for both the provide key and the members key, and the true flag
        // makes the graph keep one instance, matching @Singleton on SettingsService.
        super("es.dorvevo.icex.configuration.SettingsService",
                "members/es.dorvevo.icex.configuration.SettingsService", true,
                SettingsService.class);
    }

    @Override
    public void attach(Linker linker) {
        configService = (Binding<ConfigService>) linker.requestBinding(
                "es.dorvevo.icex.configuration.ConfigService", SettingsService.class);

        localSettingsReader = (Binding<LocalSettingsReader>) linker.requestBinding(
                "es.dorvevo.icex.configuration.LocalSettingsReader", SettingsService.class);

        backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding(
                "es.dorvevo.icex.utils.concurrent.BackgroundExecutor", SettingsService.class);

        networkUtils = (Binding<NetworkUtils>) linker.requestBinding("es.dorvevo.icex.utils.NetworkUtils",
                SettingsService.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only get-time dependencies are reported, and the members set is left empty, because
        // SettingsService is built purely through its constructor.
        getBindings.add(configService);
        getBindings.add(localSettingsReader);
        getBindings.add(backgroundExecutor);
        getBindings.add(networkUtils);
    }

    @Override
    public SettingsService get() {
        return new SettingsService(configService.get(), localSettingsReader.get(),
                backgroundExecutor.get(), networkUtils.get());
    }
}
