package es.dorvevo.icex.signal;

/**
 * Something that can be listened to: each added handler is told of every dispatch.
 */
public interface Signal<T> {

    /**
     * Adds a handler; a handler already added is held once.
     */
    void add(Handler<T> handler);

    /**
     * In SignalImpl, removing a handler that is not held does nothing.
     */
    void remove(Handler<T> handler);

    interface Handler<T> {
        void onDispatch(T data);
    }
}
