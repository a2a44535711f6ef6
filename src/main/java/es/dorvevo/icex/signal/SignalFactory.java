package es.dorvevo.icex.signal;

import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {}

    /**
     * Each call gives a separate signal with no handlers.
     */
    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    /**
     * A signal that its owner dispatches. Handlers are kept in a copy-on-write set, so a handler
     * may remove itself, or another, while being dispatched.
     */
    public static class SignalImpl<T> implements Signal<T> {

        private final CopyOnWriteArraySet<Handler<T>> _handlers = new CopyOnWriteArraySet<Handler<T>>();

        @Override
        public void add(Handler<T> handler) {
            _handlers.add(handler);
        }

        @Override
        public void remove(Handler<T> handler) {
            _handlers.remove(handler);
        }

        /**
         * Calls each handler in turn on the calling thread.
         */
        public void dispatch(T data) {
            // Iterates a snapshot: a handler added mid-dispatch is not called this time, and one
            // removed is still called. A handler that throws stops the rest.
            for (Handler<T> handler : _handlers) {
                handler.onDispatch(data);
            }
        }
    }
}
