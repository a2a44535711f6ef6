/*
 * Members-only Dagger binding that fills the ThreadUtils field of JsApiMediator, and the inherited
 * part of any subclass that delegates to it. It has no provide key, so the graph never constructs
 * a mediator itself. attach must run before injectMembers, since it resolves the binding that
 * injectMembers reads.
 */
package es.dorvevo.icex.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import java.util.Set;

/**
 * A binding for {@code members/es.dorvevo.icex.jsapi.JsApiMediator}.
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator>
        implements MembersInjector<JsApiMediator> {
    private Binding<ThreadUtils> _threadUtils;

    public JsApiMediator$$InjectAdapter() {
        super(null, "members/es.dorvevo.icex.jsapi.JsApiMediator", false, JsApiMediator.class);
    }

    @Override
    public void attach(Linker linker) {
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding(
                "es.dorvevo.icex.utils.concurrent.ThreadUtils", JsApiMediator.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed only as a members dependency, because the field is set after construction rather
        // than passed to a constructor.
        injectMembersBindings.add(_threadUtils);
    }

    @Override
    public void injectMembers(JsApiMediator object) {
        object._threadUtils = _threadUtils.get();
    }
}
