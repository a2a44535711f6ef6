/*
 * Dagger binding that constructs ReadingApi as a singleton and fills its members. get passes the
 * resolved FolioViewModel to the @Inject constructor, then runs injectMembers. injectMembers only
 * delegates to the FolioApiService members binding, since ReadingApi declares no @Inject fields.
 */
package es.dorvevo.icex.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.folioview.model.FolioViewModel;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code es.dorvevo.icex.jsapi.ReadingApi}.
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi>
        implements MembersInjector<ReadingApi>, Provider<ReadingApi> {
    private Binding<FolioViewModel> folioViewModel;
    private Binding<FolioApiService> supertype;

    public ReadingApi$$InjectAdapter() {
        super("es.dorvevo.icex.jsapi.ReadingApi", "members/es.dorvevo.icex.jsapi.ReadingApi", true, ReadingApi.class);
    }

    @Override
    public void attach(Linker linker) {
        folioViewModel = (Binding<FolioViewModel>) linker.requestBinding(
                "es.dorvevo.icex.folioview.model.FolioViewModel", ReadingApi.class);
        supertype = (Binding<FolioApiService>) linker.requestBinding(
                "members/es.dorvevo.icex.jsapi.FolioApiService", ReadingApi.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // FolioViewModel is needed to construct, while the superclass members are needed only for
        // injection afterwards.
        getBindings.add(folioViewModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ReadingApi get() {
        ReadingApi result = new ReadingApi(folioViewModel.get());
        // Inherited fields are set before the instance is handed out.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ReadingApi object) {
        supertype.injectMembers(object);
    }
}
