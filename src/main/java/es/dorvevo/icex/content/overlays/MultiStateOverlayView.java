/*
 * Builds every state view up front through the OverlayFactory, but only the first joins the
 * lifecycle: its delegate becomes the sole child of this view's delegate, and this view's
 * readiness mirrors it, copied once at construction and then refreshed on each ready-to-display
 * dispatch. States after the first are attached but GONE. With no states, no child is added and
 * readiness is never set here.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.analytics.overlays.OverlayTracker;
import es.dorvevo.icex.content.IContent;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.foliomodel.MultiStateOverlay;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a StateView per state of the overlay and shows the first; its lifecycle and readiness are
 * those of the state shown.
 */
public class MultiStateOverlayView extends FrameLayout implements IOverlayView
{

    private final MultiStateOverlay _overlay;
    private final Article _article;
    /**
     * Delegates of the visible states; the constructor puts in the first state only.
     */
    private final List<IContentLifecycle> _shown = new ArrayList<IContentLifecycle>();
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Context context,
            Orientation orientation, OverlayFactory overlayFactory, ActivityLifecycleService activityLifecycleService,
            PlaySlideshowTaskFactory playSlideshowTaskFactory, SignalFactory signalFactory, ThreadUtils threadUtils,
            OverlayBindingActionService bindingService)
    {
        super(context);
        _overlay = overlay;
        _article = article;
        // A single tracker is shared by all state views of this overlay.
        OverlayTracker tracker = new OverlayTracker(overlay);
        for (MultiStateOverlay.State state : overlay.states)
        {
            StateView stateView = overlayFactory.createStateView(context, article, state, dataStore, orientation, tracker);
            if (_shown.isEmpty())
            {
                _shown.add(stateView.getLifecycleDelegate());
            }
            else
            {
                // GONE keeps later states attached but out of layout and drawing.
                stateView.setVisibility(GONE);
            }
            addView(stateView);
        }
        // Auto-start is off (false, delay 0) and no executor is passed.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, false, 0, null, activityLifecycleService,
                signalFactory);
        for (IContentLifecycle state : _shown)
        {
            _lifecycleDelegate.addChild(state);
            // Readiness is copied before the handler is added, so a state already ready at
            // construction is reflected without waiting for a dispatch.
            _lifecycleDelegate.setReadyState(state.getReadyState());
            state.addReadyToDisplayHandler(new Signal.Handler<IContent>()
            {
                @Override
                public void onDispatch(IContent data)
                {
                    // The handler rereads the state's readiness, so this overlay takes whatever
                    // level the state reached rather than a fixed one.
                    _lifecycleDelegate.setReadyState(data.getLifecycleDelegate().getReadyState());
                }
            });
        }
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

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }

    /**
     * An empty nested class with no members.
     */
    public static class PlaySlideshowTaskFactory
    {
    }
}
