/*
 * Reuses AssetView's rendering for overlays: the delegate it supplies maps load, priority change
 * and unload one-to-one onto startRender, setRenderPriority and stopRender, and computes its
 * priority from the content type and its current position.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;

import es.dorvevo.icex.content.AbstractRenderer;
import es.dorvevo.icex.content.AssetView;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.foliomodel.ImageOverlay;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;

/**
 * Shows the bitmap its renderer makes of one asset of an image overlay, as an AssetView does, with
 * an overlay's lifecycle.
 */
public class ImageOverlayView extends AssetView implements IOverlayView
{

    private final ImageOverlay _overlay;
    private final Article _article;

    public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation,
            AbstractRenderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory,
            boolean scaleToBounds)
    {
        super(context, asset, renderer, contentType, signalFactory);
        _overlay = overlay;
        _article = article;
        if (scaleToBounds)
        {
            // FIT_XY stretches the bitmap to fill the view bounds, ignoring its aspect ratio;
            // without scaleToBounds the scale type AssetView set is left as is.
            setScaleType(ScaleType.FIT_XY);
        }
    }

    @Override
    protected ContentLifecycleDelegate createLifecycleDelegate(final LoadPriority.ContentType contentType,
            SignalFactory signalFactory)
    {
        return new OverlayLifecycleDelegate(this, null, signalFactory)
        {
            @Override
            public LoadPriority getLoadPriority()
            {
                // A new priority is built on each call from the content type given at construction
                // and the delegate's current _position, so it follows position changes.
                return new LoadPriority(contentType, _position);
            }

            @Override
            protected void load()
            {
                // Rendering starts at the priority computed from the current position.
                startRender(getLoadPriority());
            }

            @Override
            protected void onLoadPriorityChanged(LoadPriority loadPriority)
            {
                setRenderPriority(loadPriority);
            }

            @Override
            protected void unload()
            {
                // Unload only calls stopRender; this class releases nothing itself.
                stopRender();
            }
        };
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
