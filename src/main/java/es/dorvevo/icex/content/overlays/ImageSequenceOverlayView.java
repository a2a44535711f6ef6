/*
 * Gives an image-sequence overlay readiness and nothing else: the anonymous delegate flips to
 * FULLY_READY on load and back to NOT_READY on unload, and the getters expose this container, that
 * delegate and the model.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.foliomodel.ImageSequenceOverlay;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;
import es.dorvevo.icex.utils.BitmapUtils;

/**
 * Its model carries nothing to show: the plain container, fully ready once loaded.
 */
public class ImageSequenceOverlayView extends FrameLayout implements IOverlayView
{

    private final ImageSequenceOverlay _overlay;
    private final Article _article;
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation,
            BitmapUtils bitmapUtils, ActivityLifecycleService activityLifecycleService)
    {
        super(context);
        _overlay = overlay;
        _article = article;
        // This delegate is built with auto-start off (false, delay 0), no executor, no binding
        // service, and a SignalFactory created here rather than passed in.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, false, 0, null, activityLifecycleService,
                new SignalFactory())
        {
            @Override
            protected void load()
            {
                // No frames are loaded before readiness is reported, so the overlay counts as
                // ready at once.
                setReadyState(ReadyState.FULLY_READY);
            }

            @Override
            protected void unload()
            {
                // Unload returns readiness to NOT_READY so a later load reports it again.
                setReadyState(ReadyState.NOT_READY);
            }
        };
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
}
