/*
 * Members-only Dagger binding for LibraryApiMediator; it has no provide key, since the mediator is
 * built with a WebView by its own constructor. attach resolves one binding per injected service
 * plus the JsApiMediator members binding, and getDependencies reports all nine as member
 * dependencies. injectMembers fills the eight service fields and then delegates to the superclass
 * binding, which sets _threadUtils. attach must have run before injectMembers reads those
 * bindings.
 */
package es.dorvevo.icex.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code members/es.dorvevo.icex.jsapi.LibraryApiMediator}.
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator>
        implements MembersInjector<LibraryApiMediator> {
    private Binding<AuthenticationApi> _authenticationApi;
    private Binding<LibraryApi> _libraryApi;
    private Binding<TransactionApi> _transactionApi;
    private Binding<DialogApi> _dialogApi;
    private Binding<DeviceApi> _deviceApi;
    private Binding<SettingsApi> _settingsApi;
    private Binding<ConfigurationApi> _configurationApi;
    private Binding<AnalyticsApi> _analyticsApi;
    /**
     * Members binding of the superclass, used to fill the fields declared there.
     */
    private Binding<JsApiMediator> supertype;

    public LibraryApiMediator$$InjectAdapter() {
        super(null, "members/es.dorvevo.icex.jsapi.LibraryApiMediator", false, LibraryApiMediator.class);
    }

    @Override
    public void attach(Linker linker) {
        _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding(
                "es.dorvevo.icex.jsapi.AuthenticationApi", LibraryApiMediator.class);
        _libraryApi = (Binding<LibraryApi>) linker.requestBinding(
                "es.dorvevo.icex.jsapi.LibraryApi", LibraryApiMediator.class);
        _transactionApi = (Binding<TransactionApi>) linker.requestBinding(
                "es.dorvevo.icex.jsapi.TransactionApi", LibraryApiMediator.class);
        _dialogApi = (Binding<DialogApi>) linker.requestBinding(
                "es.dorvevo.icex.jsapi.DialogApi", LibraryApiMediator.class);
        _deviceApi = (Binding<DeviceApi>) linker.requestBinding(
                "es.dorvevo.icex.jsapi.DeviceApi", LibraryApiMediator.class);
        _settingsApi = (Binding<SettingsApi>) linker.requestBinding(
                "es.dorvevo.icex.jsapi.SettingsApi", LibraryApiMediator.class);
        _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding(
                "es.dorvevo.icex.jsapi.ConfigurationApi", LibraryApiMediator.class);
        _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding(
                "es.dorvevo.icex.jsapi.AnalyticsApi", LibraryApiMediator.class);
        // Requested by its members key, so the superclass gets only field injection, not
        // construction.
        supertype = (Binding<JsApiMediator>) linker.requestBinding(
                "members/es.dorvevo.icex.jsapi.JsApiMediator", LibraryApiMediator.class,
                false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // None go into getBindings, because nothing here is passed to a constructor.
        injectMembersBindings.add(_authenticationApi);
        injectMembersBindings.add(_libraryApi);
        injectMembersBindings.add(_transactionApi);
        injectMembersBindings.add(_dialogApi);
        injectMembersBindings.add(_deviceApi);
        injectMembersBindings.add(_settingsApi);
        injectMembersBindings.add(_configurationApi);
        injectMembersBindings.add(_analyticsApi);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(LibraryApiMediator object) {
        object._authenticationApi = _authenticationApi.get();
        // LibraryApi is marked @Singleton, so every mediator gets the same instance, and each one
        // is added to that service's mediator set on activation.
        object._libraryApi = _libraryApi.get();
        object._transactionApi = _transactionApi.get();
        object._dialogApi = _dialogApi.get();
        object._deviceApi = _deviceApi.get();
        object._settingsApi = _settingsApi.get();
        object._configurationApi = _configurationApi.get();
        object._analyticsApi = _analyticsApi.get();
        // Inherited fields are filled last, through the superclass binding.
        supertype.injectMembers(object);
    }
}
