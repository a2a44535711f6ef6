package es.dorvevo.icex.content;

import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.overlays.IOverlayView;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A utility class to track a collection of content, and to notify a listener when all of the content views are ready to be displayed.
 */
public class ContentReadyHandler implements Signal.Handler<IContent>
{
    /**
     * Constructs a new {@code ContentReadyHandler}, and registers it with all of the content views in the list.
     *
     * @param key
     *            Key assigned to this handler, passed to the listener and included in debug logs.
     * @param contentList
     *            The list of content views to watch.
     * @param listener
     *            The listener to notify when the ready state changes.
     * @param desiredReadyState
     *            The ready state to use for determining when to notify the listener.
     * @param threadUtils
     *            Used to check for and switch to the main thread.
     */
    public ContentReadyHandler(Object key, List<IContent> contentList, ContentReadyListener listener,
        IContentLifecycle.ReadyState desiredReadyState, ThreadUtils threadUtils)
    {
        _threadUtils = threadUtils;
        _key = key;
        _listener = listener;
        _contentList = contentList;
        _readyState = desiredReadyState;
        _readyStateOrdinal = desiredReadyState.ordinal();

        // Initially, add all content views as pending, unless they are already ready per the state we're looking for.
        for (IContent contentView : contentList)
        {
            // States are compared by enum ordinal, so any state declared at or after the desired
            // one counts as ready; reordering ReadyState changes this test.
            if (contentView.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
            {
                _readyContent.add(contentView);
            }
            else
            {
                _pendingContent.add(contentView);
            }

            // Start tracking the view.
            contentView.getLifecycleDelegate().addReadyToDisplayHandler(this);
        }

        // Check if we should already notify the listener.
        updateContentShown();
    }

    /**
     * Enables or disables this handler. If the state changes, the tracking of the content lists is reset appropriately.
     *
     * @param enabled
     *            True to enable the handler, False to disable it.
     */
    public void setEnabled(boolean enabled)
    {
        if (_enabled != enabled)
        {
            _enabled = enabled;
            for (IContent content : _contentList)
            {
                if (_enabled)
                {
                    // When enabled, we populate the lists based on the current ready state of the content.
                    if (content.getLifecycleDelegate().getReadyState().ordinal() >= _readyStateOrdinal)
                    {
                        _readyContent.add(content);
                        _pendingContent.remove(content);
                    }
                    else
                    {
                        _pendingContent.add(content);
                        _readyContent.remove(content);
                    }

                    // Start tracking.
                    content.getLifecycleDelegate().addReadyToDisplayHandler(this);
                }
                else
                {
                    // Stop future tracking, and clear our lists.
                    content.getLifecycleDelegate().removeReadyToDisplayHandler(this);
                    // Clearing inside the loop repeats for each item; the end result is only that
                    // both sets are empty once disabled.
                    _pendingContent.clear();
                    _readyContent.clear();
                }
            }

            // Re-enabling rebuilds both sets from the current states and can notify right away;
            // disabling sends no hide notice, and _contentShown keeps its old value.
            if (_enabled)
            {
                // When enabled, check the list so that we notify appropriately.
                updateContentShown();
            }
        }
    }

    /**
     * Handler for content view ready state changes.
     */
    @Override
    public void onDispatch(final IContent data)
    {
        // Signals may arrive on any thread; they are re-posted to the UI thread, so the sets and
        // the listener are touched only there.
        if (!_threadUtils.isMainThread())
        {
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    onDispatch(data);
                }
            });

            return;
        }

        if (!_enabled)
        {
            // Ignore signals while we're disabled.
            return;
        }

        // Move the corresponding item from or to the "pending content" list and update visibility.
        IContentLifecycle.ReadyState readyState = data.getLifecycleDelegate().getReadyState();
        // A view can move in either direction, so a ready view that drops below the desired state
        // becomes pending again and may trigger a hide.
        if (readyState.ordinal() >= _readyStateOrdinal)
        {
            _readyContent.add(data);
            _pendingContent.remove(data);
        }
        else
        {
            _pendingContent.add(data);
            _readyContent.remove(data);
        }

        DpsLog.v(DpsLogCategory.FOLIO_VIEW,
            "ContentReadyHandler.onDispatch(key=%s) readyState=%s/%s, pendingCount=%d, readyCount=%d, %s %s",
            _key, readyState, _readyState, _pendingContent.size(), _readyContent.size(),
            data.getClass().getSimpleName(), data instanceof IOverlayView ? ((IOverlayView)data).getData().id : null);

        updateContentShown();
    }

    /**
     * Updates the current state of the ready content shown state, and notifies the listener as needed.
     */
    private void updateContentShown()
    {
        // The listener is called only on transitions: show once when pending becomes empty, hide
        // once when it stops being empty, never twice in a row.
        if (_pendingContent.isEmpty())
        {
            if (!_contentShown)
            {
                _contentShown = true;
                _listener.onShowContent(_key);
            }
        }
        else
        {
            if (_contentShown)
            {
                _contentShown = false;
                _listener.onHideContent(_key);
            }
        }
    }

    /*
     * Internal state.
     */
    private final ThreadUtils _threadUtils;
    private final Object _key;
    private final List<IContent> _contentList;
    private final ContentReadyListener _listener;
    private final IContentLifecycle.ReadyState _readyState;
    private final int _readyStateOrdinal;
    /**
     * Hash sets make repeated signals from the same view harmless, because adding an existing
     * member does nothing.
     */
    private final Set<IContent> _pendingContent = new HashSet<IContent>();
    private final Set<IContent> _readyContent = new HashSet<IContent>();
    private boolean _contentShown = false;
    private boolean _enabled = true;

    /**
     * The interface implemented by the listener for notifying when all content is/isn't ready.
     */
    public interface ContentReadyListener
    {
        public void onShowContent(Object key);

        public void onHideContent(Object key);
    }
}
