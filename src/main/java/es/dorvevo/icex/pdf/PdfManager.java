package es.dorvevo.icex.pdf;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.RefCountedBitmap;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens PDF files and renders their pages through the PDF library.
 */
@Singleton
public class PdfManager {

    private final BitmapFactory _bitmapFactory;

    @Inject
    public PdfManager(BitmapFactory bitmapFactory) {
        _bitmapFactory = bitmapFactory;
    }

    /**
     * Renders the page scaled by (sx, sy): the viewport (in page points) when given, else the whole
     * page. The background is white, or transparent when asked.
     */
    public RefCountedBitmap renderPage(File file, int page, float sx, float sy, Rect viewport,
            boolean transparent) throws IOException {
        // The document is destroyed on every path, even when rendering throws. The bitmap goes to
        // the caller with one reference.
        MuPdfLibrary document = MuPdfLibrary.openFile(file.getPath());
        try {
            PointF size = document.getPageSize(page);
            if (viewport == null) {
                // The default viewport is the whole page, rounded to whole points.
                viewport = new Rect(0, 0, Math.round(size.x), Math.round(size.y));
            }
            // A 612x792 page at sx = sy = 0.5 with no viewport gives a 306x396 bitmap.
            RefCountedBitmap bitmap = _bitmapFactory.createBitmap(Math.round(viewport.width() * sx),
                    Math.round(viewport.height() * sy));
            if (!transparent) {
                bitmap.getBitmap().eraseColor(Color.WHITE);
            }
            // Gets the scaled full-page size and the scaled viewport origin. For example, a
            // viewport left of 100 at sx 2 gives 200.
            document.drawPage(bitmap.getBitmap(), page, Math.round(size.x * sx), Math.round(size.y * sy),
                    Math.round(viewport.left * sx), Math.round(viewport.top * sy));
            return bitmap;
        } finally {
            document.destroy();
        }
    }
}
