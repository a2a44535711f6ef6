package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Folio;

import java.util.List;

/**
 * A preview provider that previews can be put into.
 */
public interface PreviewCache extends PreviewProvider {

    /**
     * Stores the preview of the descriptor; the caller keeps its own reference to the bitmap.
     */
    void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws Exception;

    /**
     * Drops the previews of the folios that are not in the list.
     */
    void trimCache(List<Folio> folios) throws InterruptedException;
}
