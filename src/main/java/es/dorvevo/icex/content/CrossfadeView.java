/*
 * Stacks up to three IContent views in one FrameLayout, each filling it: placeholder, then
 * content, then viewport on top. Their delegates become children of this view's delegate, so every
 * window and focus call reaches all of them. Ready changes of the placeholder and the content, but
 * not the viewport, rerun updateReadyState. That method sets the content's alpha and this view's
 * own ready state. When the content is ready, the content fades in and this view is FULLY_READY.
 * Otherwise the content is hidden at once, and this view is READY_TO_DISPLAY if the placeholder is
 * ready, else NOT_READY.
 */
package es.dorvevo.icex.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

/**
 * Stacks a placeholder, the content and a viewport view (each may be missing but the content),
 * passes its lifecycle to them, and shows the placeholder until the content is ready, then fades
 * the content in.
 */
public class CrossfadeView extends FrameLayout implements IContent {

    private static final int DEFAULT_FADE_MILLIS = 300;

    private final IContent _placeholderView;
    private final IContent _contentView;
    private final int _fadeMillis;
    private final ContentLifecycleDelegate _lifecycleDelegate;

    public CrossfadeView(Context context, LoadPriority.ContentType contentType, IContent placeholderView,
            IContent contentView, IContent viewportView, SignalFactory signalFactory, int fadeMillis) {
        super(context);
        _placeholderView = placeholderView;
        _contentView = contentView;
        // Any negative value selects 300 ms, while zero is kept and makes the fade instant; for
        // example, -1 gives 300 and 0 gives 0.
        _fadeMillis = fadeMillis < 0 ? DEFAULT_FADE_MILLIS : fadeMillis;
        // Created before the loop below, which adds the children to it.
        _lifecycleDelegate = createLifecycleDelegate(contentType, signalFactory);
        Signal.Handler<IContent> readyHandler = new Signal.Handler<IContent>() {
            @Override
            public void onDispatch(IContent data) {
                updateReadyState();
            }
        };
        // Array order is drawing order, so a later view draws above an earlier one.
        for (IContent view : new IContent[] {placeholderView, contentView, viewportView}) {
            if (view != null) {
                addView(view.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                _lifecycleDelegate.addChild(view.getLifecycleDelegate());
                // A reference comparison: the viewport follows the lifecycle, but its readiness
                // never affects this view's state.
                if (view != viewportView) {
                    view.getLifecycleDelegate().addReadyToDisplayHandler(readyHandler);
                }
            }
        }
        // Unlike the other two views, contentView is dereferenced unconditionally. It starts
        // transparent so the placeholder shows until the fade.
        contentView.getView().setAlpha(0);
    }

    /**
     * Called by the constructor, before the views are added.
     */
    protected ContentLifecycleDelegate createLifecycleDelegate(LoadPriority.ContentType contentType,
            SignalFactory signalFactory) {
        return new ContentLifecycleDelegate(this, contentType, signalFactory);
    }

    private void updateReadyState() {
        View contentView = _contentView.getView();
        // Any state other than NOT_READY, READY_TO_DISPLAY included, counts as the content being
        // ready.
        if (_contentView.getLifecycleDelegate().getReadyState() != ReadyState.NOT_READY) {
            // The fade starts only on the change to FULLY_READY, so repeated ready signals do not
            // restart it.
            if (_lifecycleDelegate.getReadyState() != ReadyState.FULLY_READY) {
                contentView.animate().alpha(1).setDuration(_fadeMillis);
            }
            _lifecycleDelegate.setReadyState(ReadyState.FULLY_READY);
        } else {
            // Cancels a running fade before zeroing the alpha; otherwise the animation would keep
            // raising it.
            contentView.animate().cancel();
            contentView.setAlpha(0);
            // A null placeholder counts as not ready, giving NOT_READY.
            boolean placeholderReady = _placeholderView != null
                    && _placeholderView.getLifecycleDelegate().getReadyState() != ReadyState.NOT_READY;
            _lifecycleDelegate.setReadyState(placeholderReady ? ReadyState.READY_TO_DISPLAY : ReadyState.NOT_READY);
        }
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    public View getView() {
        return this;
    }
}
