/*
 * Builds the displayable content for a folio tile, choosing the kind of view from the runtime type
 * of the tile's content asset. Raster and PDF content is wrapped in a CrossfadeView that pairs an
 * optional placeholder view, made from the tile's raster browse thumbnail, with the foreground
 * view; PDF content also gets a viewport view. HTML content becomes an HtmlAssetView, and the
 * placeholder is not used there. Renderers come from the injected RendererFactory, and the
 * injected SignalFactory is handed to every view. Fields are filled only after construction, so
 * these methods rely on injection having already run.
 */
package es.dorvevo.icex.content;

import android.content.Context;

import es.dorvevo.icex.content.LoadPriority.ContentType;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.HtmlAsset;
import es.dorvevo.icex.foliomodel.PdfAsset;
import es.dorvevo.icex.foliomodel.RasterAsset;
import es.dorvevo.icex.foliomodel.Tile;
import es.dorvevo.icex.folioview.controller.FolioViewUtils;
import es.dorvevo.icex.folioview.model.FolioViewModel;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.pdf.PdfManager;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A single shared instance is kept per object graph.
 */
@Singleton
public class ContentFactory
{
    /**
     * Does nothing; the injected fields are still null until injectMembers assigns them.
     */
    @Inject
    public ContentFactory()
    {

    }

    /**
     * Returns null when the tile is null or its content is not a raster, PDF or HTML asset, so
     * callers must handle null. For example, a tile with PdfAsset content and a RasterAsset
     * thumbnail yields a three-view CrossfadeView.
     */
    public IContent contentForTile(Article article, Tile tile, Context context)
    {
        IContent view = null;

        if (tile != null)
        {
            RasterAsset backgroundImage = null;
            // A thumbnail of any other type, or a missing one, leaves the placeholder null.
            if (tile.browseThumbnail instanceof RasterAsset)
            {
                backgroundImage = (RasterAsset)tile.browseThumbnail;
            }

            if (tile.content instanceof RasterAsset)
            {
                view = contentForRasterAsset(article, (RasterAsset)tile.content, backgroundImage, context);
            }
            else if (tile.content instanceof PdfAsset)
            {
                view = contentForPdfAsset(article, (PdfAsset)tile.content, backgroundImage, context);
            }
            else if (tile.content instanceof HtmlAsset)
            {
                view = contentForHtmlAsset(article, (HtmlAsset)tile.content, backgroundImage, context);
            }
        }

        return view;
    }

    private CrossfadeView contentForRasterAsset(Article article, RasterAsset asset, RasterAsset placeholderAsset, Context context)
    {
        final CrossfadeView crossfadeView;

        // With no thumbnail, null is passed to CrossfadeView in place of a placeholder view.
        AssetView placeholderView = null;
        if (placeholderAsset != null)
        {
            placeholderView =
                new AssetView(context, placeholderAsset,
                    _rendererFactory.rendererForAsset(article, placeholderAsset),
                    LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
        }

        AssetView tileView =
            new AssetView(context, asset,
                _rendererFactory.rendererForAsset(article, asset),
                LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);

        // The third view is null because raster content has no viewport view; the content type and
        // the trailing -1 match the PDF path.
        crossfadeView =
            new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND,
                placeholderView, tileView, null,
                _signalFactory, -1);

        return crossfadeView;
    }

    /**
     * Builds the same structure as the raster path, but its renderers come from
     * rendererForPdfAsset instead of rendererForAsset.
     */
    private CrossfadeView contentForPdfAsset(Article article, PdfAsset asset, RasterAsset placeholderAsset, Context context)
    {
        final CrossfadeView crossfadeView;
        // As in the raster path, the placeholder is null when the tile has no raster browse
        // thumbnail.
        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", asset.uri.toString(),
            placeholderAsset == null ? null : placeholderAsset.uri.toString());

        AssetView placeholderView = null;
        if (placeholderAsset != null)
        {
            placeholderView =
                new AssetView(context, placeholderAsset, _rendererFactory.rendererForAsset(article, placeholderAsset),
                    ContentType.TILE_BACKGROUND, _signalFactory);
        }

        // Tile content
        AssetView tileView =
            new AssetView(context, asset, _rendererFactory.rendererForPdfAsset(article, asset, false, false),
                ContentType.TILE_FOREGROUND, _signalFactory);

        // Viewport content
        AssetView viewportView =
            new AssetView(context, asset, _rendererFactory.rendererForPdfAsset(article, asset, false, true),
                ContentType.TILE_VIEWPORT, _signalFactory);

        // tileView and viewportView share one asset and differ only in the last boolean passed to
        // rendererForPdfAsset and in their content type.
        crossfadeView = new CrossfadeView(context, ContentType.TILE_BACKGROUND, placeholderView,
            tileView, viewportView, _signalFactory, -1);

        return crossfadeView;
    }


    private IContent contentForHtmlAsset(Article article, HtmlAsset asset, RasterAsset placeholderAsset, Context context)
    {
        // Neither placeholderAsset nor _rendererFactory is used in this path.
        DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
        final IContent view;

        // Only this path reads the article's named anchor and trust flag, and only this path
        // passes the lifecycle service to a view.
        view =
            new HtmlAssetView(context, asset, ContentType.TILE_FOREGROUND,
                    article.getAndResetNamedAnchor(),
                    article.isTrustedContent(), _signalFactory, _activityLifecycleService);

        return view;
    }

    /**
     * Fields are package-private so that the injection adapter in this package can assign them
     * directly.
     */
    @Inject
    RendererFactory _rendererFactory;
    @Inject
    FolioViewUtils _folioViewUtils;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    PdfManager _pdfManager;
    @Inject
    FolioViewModel _folioViewModel;
    /**
     * Passed to every view that this factory creates.
     */
    @Inject
    SignalFactory _signalFactory;
    @Inject
    ActivityLifecycleService _activityLifecycleService;
}
