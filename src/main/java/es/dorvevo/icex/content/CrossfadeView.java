package es.dorvevo.icex.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.folioview.controller.WindowLocation;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks a placeholder, the content and a viewport view (each may be missing but the content),
 * passes its lifecycle to them, and shows the placeholder until the content is ready, then fades
 * the content in.
 */
public class CrossfadeView extends FrameLayout implements IContent {

    private static final int DEFAULT_FADE_MILLIS = 300;

    private final AssetView _placeholderView;
    private final AssetView _contentView;
    private final List<AssetView> _views = new ArrayList<AssetView>();
    private final int _fadeMillis;
    private final ContentLifecycleDelegate _lifecycleDelegate;

    public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView placeholderView,
            AssetView contentView, AssetView viewportView, SignalFactory signalFactory, int fadeMillis) {
        super(context);
        _placeholderView = placeholderView;
        _contentView = contentView;
        _fadeMillis = fadeMillis < 0 ? DEFAULT_FADE_MILLIS : fadeMillis;
        Signal.Handler<IContent> readyHandler = new Signal.Handler<IContent>() {
            @Override
            public void onDispatch(IContent data) {
                updateReadyState();
            }
        };
        for (AssetView view : new AssetView[] {placeholderView, contentView, viewportView}) {
            if (view != null) {
                _views.add(view);
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (view != viewportView) {
                    view.getLifecycleDelegate().addReadyToDisplayHandler(readyHandler);
                }
            }
        }
        contentView.setAlpha(0);
        _lifecycleDelegate = new ContentLifecycleDelegate(this, contentType, signalFactory) {
            @Override
            public void onFar(int position, WindowLocation location) {
                super.onFar(position, location);
                for (AssetView view : _views) {
                    view.getLifecycleDelegate().onFar(position, location);
                }
            }

            @Override
            public void onNear(int position, WindowLocation location) {
                super.onNear(position, location);
                for (AssetView view : _views) {
                    view.getLifecycleDelegate().onNear(position, location);
                }
            }

            @Override
            public void onInView() {
                super.onInView();
                for (AssetView view : _views) {
                    view.getLifecycleDelegate().onInView();
                }
            }

            @Override
            public void onExitFar() {
                super.onExitFar();
                for (AssetView view : _views) {
                    view.getLifecycleDelegate().onExitFar();
                }
            }

            @Override
            public void onFocus() {
                super.onFocus();
                for (AssetView view : _views) {
                    view.getLifecycleDelegate().onFocus();
                }
            }

            @Override
            public void onUnfocus() {
                super.onUnfocus();
                for (AssetView view : _views) {
                    view.getLifecycleDelegate().onUnfocus();
                }
            }
        };
    }

    private void updateReadyState() {
        if (_contentView.getLifecycleDelegate().getReadyState() != ReadyState.NOT_READY) {
            if (_lifecycleDelegate.getReadyState() != ReadyState.FULLY_READY) {
                _contentView.animate().alpha(1).setDuration(_fadeMillis);
            }
            _lifecycleDelegate.setReadyState(ReadyState.FULLY_READY);
        } else {
            _contentView.animate().cancel();
            _contentView.setAlpha(0);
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
