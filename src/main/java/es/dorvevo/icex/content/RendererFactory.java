package es.dorvevo.icex.content;

import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.foliomodel.PdfAsset;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.pdf.PdfManager;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.PrioritizedTaskScheduler;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RendererFactory {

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

    public AbstractRenderer rendererForAsset(Article article, Asset asset) {
        return new AbstractRenderer(_taskScheduler) {
            @Override
            public RefCountedBitmap render() {
                return null;
            }
        };
    }

    public AbstractRenderer rendererForPdfAsset(Article article, PdfAsset asset, boolean overlay, boolean viewport) {
        return rendererForAsset(article, asset);
    }
}
