/*
 * The constructor does all the work, in order: build a view for each of the state's overlays via
 * the OverlayFactory, create a ContentLifecycleDelegate of type OVERLAY, add each view's delegate
 * as its child, then attach a ContentReadyHandler whose listener drives this delegate's readiness.
 * The handler is not kept in a field.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.analytics.overlays.OverlayTracker;
import es.dorvevo.icex.content.ContentReadyHandler;
import es.dorvevo.icex.content.IContent;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.foliomodel.MultiStateOverlay;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.folioview.controller.FolioViewUtils;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One state of a multi-state overlay: holds the views of the state's overlays, passes its
 * lifecycle to them, and is FULLY_READY while all of them are.
 */
public class StateView extends FrameLayout implements IContent
{

    private final List<IContent> _views = new ArrayList<IContent>();
    private final ContentLifecycleDelegate _lifecycleDelegate;

    public StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore,
            Orientation orientation, OverlayFactory overlayFactory, FolioViewUtils folioViewUtils,
            ThreadUtils threadUtils, OverlayTracker tracker, SignalFactory signalFactory)
    {
        super(context);
        for (Overlay overlay : state.overlays)
        {
            IOverlayView view = overlayFactory.contentForOverlay(context, article, overlay, dataStore, orientation);
            // Overlays the factory returns null for are skipped entirely, so they never join
            // _views and never hold back readiness.
            if (view != null)
            {
                _views.add(view);
                addView(view.getView());
            }
        }
        // Created after the views exist so each child delegate can be added straight away.
        _lifecycleDelegate = new ContentLifecycleDelegate(this, LoadPriority.ContentType.OVERLAY, signalFactory);
        for (IContent view : _views)
        {
            _lifecycleDelegate.addChild(view.getLifecycleDelegate());
        }
        // With FULLY_READY as the threshold and ordinals compared, a view at READY_TO_DISPLAY
        // (ordinal 1) is below FULLY_READY (ordinal 2) and does not count.
        new ContentReadyHandler(this, _views, new ContentReadyHandler.ContentReadyListener()
        {
            @Override
            public void onShowContent(Object key)
            {
                // The key is ignored: any show event sets FULLY_READY, any hide event NOT_READY.
                _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULLY_READY);
            }

            @Override
            public void onHideContent(Object key)
            {
                _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
            }
        }, IContentLifecycle.ReadyState.FULLY_READY, threadUtils);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    @Override
    public View getView()
    {
        return this;
    }
}
