package es.dorvevo.icex.content.delegates;

import es.dorvevo.icex.content.IContent;
import es.dorvevo.icex.folioview.controller.WindowLocation;
import es.dorvevo.icex.signal.Signal;

/**
 * The lifecycle that the page view drives a piece of content through.
 */
public interface IContentLifecycle {

    /**
     * Declared in order of readiness; ContentReadyHandler compares ordinals.
     */
    enum ReadyState {
        NOT_READY,
        READY_TO_DISPLAY,
        FULLY_READY
    }

    /**
     * The states a piece of content moves through as the page view brings it nearer.
     * ButtonOverlayView relies on UNLOADED to know that a render result came back too late.
     */
    enum LifecycleState {
        UNLOADED,
        FAR,
        NEAR,
        IN_VIEW
    }

    ReadyState getReadyState();

    LifecycleState getLifecycleState();

    void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);

    void onFar(int position, WindowLocation location);

    void onNear(int position, WindowLocation location);

    void onInView();

    void onExitFar();

    void onFocus();

    void onUnfocus();

    /**
     * A blocker is any object. The caller must pass the same object to removeVisibilityBlocker.
     */
    void addVisibilityBlocker(Object blocker);

    boolean removeVisibilityBlocker(Object blocker);
}
