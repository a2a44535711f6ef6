/*
 * Builds AbstractRenderer instances that all share one PrioritizedTaskScheduler keyed by
 * LoadPriority. The scheduler is created over the BackgroundExecutor with 2 as its second argument
 * and preemption allowed. Non-PDF assets get a renderer that decodes the file at the asset URI's
 * path. PDF assets get a PdfRenderer that asks PdfManager for page 0 with its scale, viewport and
 * overlay flag. IOExceptions from decoding or rendering are wrapped in ExecutionException.
 */
package es.dorvevo.icex.content;

import android.graphics.Rect;

import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.foliomodel.PdfAsset;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.pdf.PdfManager;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.PrioritizedTaskScheduler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the renderers of assets; all of them render through one scheduler on the background
 * executor.
 */
@Singleton
public class RendererFactory {

    /**
     * Shared by every renderer this singleton makes, so all renders are scheduled together.
     */
    private final PrioritizedTaskScheduler<LoadPriority> _taskScheduler;
    private final BitmapFactory _bitmapFactory;
    private final PdfManager _pdfManager;

    @Inject
    public RendererFactory(BackgroundExecutor executor, BitmapFactory bitmapFactory, PdfManager pdfManager) {
        _taskScheduler = new PrioritizedTaskScheduler<LoadPriority>(executor, 2,
                PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        _bitmapFactory = bitmapFactory;
        _pdfManager = pdfManager;
    }

    /**
     * A renderer decoding the asset's raster file; a PDF asset gets the PDF renderer of its page.
     */
    public AbstractRenderer rendererForAsset(Article article, final Asset asset) {
        if (asset instanceof PdfAsset) {
            // PDF assets reached here get overlay and viewport off, so they render at scale 1 by 1
            // with a null viewport.
            return rendererForPdfAsset(article, (PdfAsset) asset, false, false);
        }
        return new AbstractRenderer(_taskScheduler) {
            @Override
            public RefCountedBitmap render() throws ExecutionException {
                try {
                    // Only the URI's path is used, so the asset is read as a local file.
                    return _bitmapFactory.decodeFile(new File(asset.uri.getPath()));
                } catch (IOException e) {
                    throw new ExecutionException(e);
                }
            }
        };
    }

    /**
     * A renderer of the PDF's page: with a transparent background for overlays; the viewport one
     * renders its viewport (the whole page when none is set) at its scaling factor.
     */
    public AbstractRenderer rendererForPdfAsset(Article article, PdfAsset asset, boolean overlay, boolean viewport) {
        return new PdfRenderer(asset, overlay, viewport);
    }

    /**
     * An inner rather than static class, so it can reach the factory's scheduler and PdfManager.
     */
    private class PdfRenderer extends AbstractRenderer {

        private final PdfAsset _asset;
        private final boolean _overlay;
        private final boolean _viewportScalable;
        /**
         * Volatile so that values set through the setters on one thread are seen by a render on
         * another. The defaults are scale 1 by 1 and a null viewport.
         */
        private volatile float _sx = 1;
        private volatile float _sy = 1;
        private volatile Rect _viewport;

        PdfRenderer(PdfAsset asset, boolean overlay, boolean viewportScalable) {
            super(_taskScheduler);
            _asset = asset;
            _overlay = overlay;
            _viewportScalable = viewportScalable;
        }

        @Override
        public RefCountedBitmap render() throws ExecutionException {
            try {
                // Always page 0 of the file. A renderer that is not scalable passes 1, 1 and a
                // null viewport, which the method's doc calls the whole page.
                return _pdfManager.renderPage(new File(_asset.uri.getPath()), 0, _sx, _sy, _viewport, _overlay);
            } catch (IOException e) {
                throw new ExecutionException(e);
            }
        }

        @Override
        public boolean isViewportScalable() {
            return _viewportScalable;
        }

        @Override
        public void setScalingFactor(float sx, float sy) {
            // Ignored unless the renderer was made as a viewport renderer, so the others keep the
            // scale at 1 by 1.
            if (_viewportScalable) {
                _sx = sx;
                _sy = sy;
            }
        }

        @Override
        public void setViewport(Rect viewport) {
            // The same rule applies, so a renderer that is not scalable keeps a null viewport.
            if (_viewportScalable) {
                _viewport = viewport;
            }
        }

        @Override
        public Rect getViewport() {
            return _viewport;
        }
    }
}
