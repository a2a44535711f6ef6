/*
 * Adds an overlay's identity to CrossfadeView: the constructor passes the three child views and
 * fade time through unchanged, and the only behavior changed is which lifecycle delegate is made.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;

import es.dorvevo.icex.content.CrossfadeView;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.foliomodel.ImageOverlay;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.signal.SignalFactory;

/**
 * A crossfade over an image overlay's placeholder, content and viewport views.
 */
public class CrossfadeOverlayView extends CrossfadeView implements IOverlayView
{

    private final ImageOverlay _overlay;
    private final Article _article;

    public CrossfadeOverlayView(Context context, LoadPriority.ContentType contentType, IOverlayView placeholderView,
            IOverlayView contentView, IOverlayView viewportView, SignalFactory signalFactory, Article article,
            ImageOverlay overlay, int fadeMillis)
    {
        // fadeMillis is handed to CrossfadeView as given; this class does no timing of its own.
        super(context, contentType, placeholderView, contentView, viewportView, signalFactory, fadeMillis);
        _overlay = overlay;
        _article = article;
    }

    @Override
    protected ContentLifecycleDelegate createLifecycleDelegate(LoadPriority.ContentType contentType,
            SignalFactory signalFactory)
    {
        // The delegate is built with no binding service, and the contentType argument is not
        // passed on to it.
        return new OverlayLifecycleDelegate(this, null, signalFactory);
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
