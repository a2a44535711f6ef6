package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.common.util.concurrent.FutureCallback;

import es.dorvevo.icex.content.AbstractRenderer;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.foliomodel.ImageOverlay;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;

import java.util.concurrent.CancellationException;

/**
 * Shows the bitmap its renderer makes of one asset of an image overlay: rendered on load, shown on
 * the UI thread (FULLY_READY), dropped on unload.
 */
public class ImageOverlayView extends ImageView implements IOverlayView {

    private final ImageOverlay _overlay;
    private final Article _article;
    private final AbstractRenderer _renderer;
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    private RefCountedBitmap _bitmap;

    public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation,
            AbstractRenderer renderer, final LoadPriority.ContentType contentType, SignalFactory signalFactory,
            boolean scaleToBounds) {
        super(context);
        _overlay = overlay;
        _article = article;
        _renderer = renderer;
        if (scaleToBounds) {
            setScaleType(ScaleType.FIT_XY);
        }
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory) {
            @Override
            public LoadPriority getLoadPriority() {
                return new LoadPriority(contentType, _position);
            }

            @Override
            protected void load() {
                _renderer.setLoadPriority(getLoadPriority());
                _renderer.renderAsync(new FutureCallback<RefCountedBitmap>() {
                    @Override
                    public void onSuccess(final RefCountedBitmap bitmap) {
                        _mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                show(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (!(t instanceof CancellationException)) {
                            DpsLog.e(DpsLogCategory.OVERLAYS, t);
                        }
                    }
                });
            }

            @Override
            protected void onLoadPriorityChanged(LoadPriority loadPriority) {
                _renderer.setLoadPriority(loadPriority);
            }

            @Override
            protected void unload() {
                _renderer.cancel();
                setImageDrawable(null);
                releaseBitmap();
                setReadyState(IContentLifecycle.ReadyState.NOT_READY);
            }
        };
    }

    private void show(RefCountedBitmap bitmap) {
        if (_lifecycleDelegate.getLifecycleState() == IContentLifecycle.LifecycleState.UNLOADED) {
            if (bitmap != null) {
                bitmap.release();
            }
            return;
        }
        releaseBitmap();
        _bitmap = bitmap;
        setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULLY_READY);
    }

    private void releaseBitmap() {
        if (_bitmap != null) {
            _bitmap.release();
            _bitmap = null;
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
