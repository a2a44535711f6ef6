/*
 * Dagger binding that both constructs LibraryApi and fills its members, with the true flag marking
 * it singleton. get passes the resolved LibraryModel to the constructor, then injectMembers
 * delegates to the members binding of FolioApiService, because LibraryApi declares no @Inject
 * fields of its own.
 */
package es.dorvevo.icex.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.library.model.LibraryModel;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code es.dorvevo.icex.jsapi.LibraryApi}.
 */
public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi>
        implements MembersInjector<LibraryApi>, Provider<LibraryApi> {
    private Binding<LibraryModel> libraryModel;
    private Binding<FolioApiService> supertype;

    public LibraryApi$$InjectAdapter() {
        super("es.dorvevo.icex.jsapi.LibraryApi", "members/es.dorvevo.icex.jsapi.LibraryApi", true, LibraryApi.class);
    }

    @Override
    public void attach(Linker linker) {
        libraryModel = (Binding<LibraryModel>) linker.requestBinding(
                "es.dorvevo.icex.library.model.LibraryModel", LibraryApi.class);
        supertype = (Binding<FolioApiService>) linker.requestBinding(
                "members/es.dorvevo.icex.jsapi.FolioApiService", LibraryApi.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // LibraryModel is a construction dependency, while the superclass members are needed only
        // for injection.
        getBindings.add(libraryModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public LibraryApi get() {
        LibraryApi result = new LibraryApi(libraryModel.get());
        // Runs after the constructor so inherited fields are set before the object is returned.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LibraryApi object) {
        supertype.injectMembers(object);
    }
}
