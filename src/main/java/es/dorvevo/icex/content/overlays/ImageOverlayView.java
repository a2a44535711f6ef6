package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.content.AbstractRenderer;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.MediaPlaybackManager;
import es.dorvevo.icex.content.RendererFactory;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.overlays.*;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.foliomodel.*;
import es.dorvevo.icex.folioview.model.VideoOverlayViewModel;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;
import es.dorvevo.icex.utils.BitmapUtils;
import es.dorvevo.icex.utils.MediaUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

public class ImageOverlayView extends FrameLayout implements IOverlayView {

    private final Overlay _overlay;
    private final Article _article;
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation, AbstractRenderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory, boolean scaleToBounds) {
        super(context);
        _overlay = overlay;
        _article = article;
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, null, signalFactory);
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
