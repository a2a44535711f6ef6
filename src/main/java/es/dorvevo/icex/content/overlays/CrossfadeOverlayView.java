package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.content.IContent;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.folioview.controller.WindowLocation;
import es.dorvevo.icex.foliomodel.ImageOverlay;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks an image overlay's placeholder, content and viewport views and passes its lifecycle to
 * them: the placeholder shows (READY_TO_DISPLAY) until the content is ready, then the content fades
 * in (FULLY_READY).
 */
public class CrossfadeOverlayView extends FrameLayout implements IOverlayView {

    private final ImageOverlay _overlay;
    private final Article _article;
    private final IOverlayView _placeholderView;
    private final IOverlayView _contentView;
    private final int _fadeMillis;
    private final List<IOverlayView> _views = new ArrayList<IOverlayView>();
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public CrossfadeOverlayView(Context context, LoadPriority.ContentType contentType, IOverlayView placeholderView,
            IOverlayView contentView, IOverlayView viewportView, SignalFactory signalFactory, Article article,
            ImageOverlay overlay, int fadeMillis) {
        super(context);
        _overlay = overlay;
        _article = article;
        _placeholderView = placeholderView;
        _contentView = contentView;
        _fadeMillis = fadeMillis < 0 ? getResources().getInteger(android.R.integer.config_shortAnimTime) : fadeMillis;
        Signal.Handler<IContent> readyHandler = new Signal.Handler<IContent>() {
            @Override
            public void onDispatch(IContent data) {
                updateReadyState();
            }
        };
        for (IOverlayView view : new IOverlayView[] { placeholderView, contentView, viewportView }) {
            if (view != null) {
                _views.add(view);
                addView(view.getView());
                view.getLifecycleDelegate().addReadyToDisplayHandler(readyHandler);
            }
        }
        contentView.getView().setAlpha(0f);
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory) {
            @Override
            public void onFar(int position, WindowLocation location) {
                super.onFar(position, location);
                for (IOverlayView view : _views) {
                    view.getLifecycleDelegate().onFar(position, location);
                }
            }

            @Override
            public void onNear(int position, WindowLocation location) {
                super.onNear(position, location);
                for (IOverlayView view : _views) {
                    view.getLifecycleDelegate().onNear(position, location);
                }
            }

            @Override
            public void onInView() {
                super.onInView();
                for (IOverlayView view : _views) {
                    view.getLifecycleDelegate().onInView();
                }
            }

            @Override
            public void onExitFar() {
                super.onExitFar();
                for (IOverlayView view : _views) {
                    view.getLifecycleDelegate().onExitFar();
                }
            }

            @Override
            public void onFocus() {
                super.onFocus();
                for (IOverlayView view : _views) {
                    view.getLifecycleDelegate().onFocus();
                }
            }

            @Override
            public void onUnfocus() {
                super.onUnfocus();
                for (IOverlayView view : _views) {
                    view.getLifecycleDelegate().onUnfocus();
                }
            }
        };
    }

    private void updateReadyState() {
        if (_contentView.getLifecycleDelegate().getReadyState() == ReadyState.FULLY_READY) {
            if (_lifecycleDelegate.getReadyState() != ReadyState.FULLY_READY) {
                _contentView.getView().animate().alpha(1f).setDuration(_fadeMillis);
            }
            _lifecycleDelegate.setReadyState(ReadyState.FULLY_READY);
        } else {
            _contentView.getView().animate().cancel();
            _contentView.getView().setAlpha(0f);
            _lifecycleDelegate.setReadyState(_placeholderView != null
                    && _placeholderView.getLifecycleDelegate().getReadyState() != ReadyState.NOT_READY
                    ? ReadyState.READY_TO_DISPLAY : ReadyState.NOT_READY);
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

    @Override
    public Overlay getData() {
        return _overlay;
    }

    @Override
    public Article getArticle() {
        return _article;
    }
}
