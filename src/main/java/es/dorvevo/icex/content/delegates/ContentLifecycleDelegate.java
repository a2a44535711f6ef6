package es.dorvevo.icex.content.delegates;

import es.dorvevo.icex.content.IContent;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.folioview.controller.WindowLocation;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks where a piece of content stands: entering a window (far, near or in view) loads it,
 * leaving the far window unloads it. Content views override load() and unload() to do the work,
 * and report their readiness through setReadyState. The window and focus calls are passed on to
 * the lifecycles of the content's parts (addChild).
 */
public class ContentLifecycleDelegate implements IContentLifecycle {

    protected final IContent _content;
    protected final LoadPriority.ContentType _contentType;
    /**
     * Starts UNLOADED, so the first window call loads the content.
     */
    protected LifecycleState _state = LifecycleState.UNLOADED;
    protected boolean _isFocused = false;
    protected final Set<Object> _visibilityBlockers = new HashSet<Object>();
    protected int _position = 0;
    private ReadyState _readyState = ReadyState.NOT_READY;
    private final SignalFactory.SignalImpl<IContent> _readySignal;
    private final List<IContentLifecycle> _children = new ArrayList<IContentLifecycle>();

    public ContentLifecycleDelegate(IContent content, LoadPriority.ContentType contentType,
            SignalFactory signalFactory) {
        _content = content;
        _contentType = contentType;
        _readySignal = signalFactory.createSignal();
    }

    /**
     * Called when the content enters a window from unloaded.
     */
    protected void load() {}

    /**
     * Called when the content leaves the far window.
     */
    protected void unload() {}

    /**
     * Called when a loaded content's position, and so its load priority, changes.
     */
    protected void onLoadPriorityChanged(LoadPriority loadPriority) {}

    /**
     * Adds the lifecycle of a part of the content, which then follows this one.
     */
    public void addChild(IContentLifecycle child) {
        _children.add(child);
    }

    public LoadPriority getLoadPriority() {
        return new LoadPriority(_contentType, _position);
    }

    @Override
    public ReadyState getReadyState() {
        return _readyState;
    }

    @Override
    public LifecycleState getLifecycleState() {
        return _state;
    }

    /**
     * Signals the content's handlers when the state changes.
     */
    public void setReadyState(ReadyState readyState) {
        // Handlers are signalled only on a change; setting the same state again is silent.
        if (_readyState != readyState) {
            _readyState = readyState;
            _readySignal.dispatch(_content);
        }
    }

    @Override
    public void addReadyToDisplayHandler(Signal.Handler<IContent> handler) {
        _readySignal.add(handler);
    }

    @Override
    public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler) {
        _readySignal.remove(handler);
    }

    @Override
    public void onFar(int position, WindowLocation location) {
        // This content enters the window before its parts, so its load runs before theirs.
        enterWindow(LifecycleState.FAR, position);
        for (IContentLifecycle child : _children) {
            child.onFar(position, location);
        }
    }

    @Override
    public void onNear(int position, WindowLocation location) {
        enterWindow(LifecycleState.NEAR, position);
        for (IContentLifecycle child : _children) {
            child.onNear(position, location);
        }
    }

    @Override
    public void onInView() {
        // In view is position 0, the nearest distance.
        enterWindow(LifecycleState.IN_VIEW, 0);
        for (IContentLifecycle child : _children) {
            child.onInView();
        }
    }

    @Override
    public void onExitFar() {
        // The state is set before unload(), so code checking it during or after unload sees
        // UNLOADED. A second call does not unload again, but the parts are still told.
        if (_state != LifecycleState.UNLOADED) {
            _state = LifecycleState.UNLOADED;
            unload();
        }
        for (IContentLifecycle child : _children) {
            child.onExitFar();
        }
    }

    @Override
    public void onFocus() {
        // Focus is only recorded; it neither loads nor changes priority.
        _isFocused = true;
        for (IContentLifecycle child : _children) {
            child.onFocus();
        }
    }

    @Override
    public void onUnfocus() {
        _isFocused = false;
        for (IContentLifecycle child : _children) {
            child.onUnfocus();
        }
    }

    @Override
    public void addVisibilityBlocker(Object blocker) {
        _visibilityBlockers.add(blocker);
    }

    @Override
    public boolean removeVisibilityBlocker(Object blocker) {
        return _visibilityBlockers.remove(blocker);
    }

    private void enterWindow(LifecycleState state, int position) {
        LifecycleState oldState = _state;
        int oldPosition = _position;
        // Set before load() so load sees the new position in getLoadPriority.
        _state = state;
        _position = position;
        // Coming from unloaded, only load() runs, with no priority call. Changing windows at the
        // same position calls neither.
        if (oldState == LifecycleState.UNLOADED) {
            load();
        } else if (oldPosition != position) {
            onLoadPriorityChanged(getLoadPriority());
        }
    }
}
