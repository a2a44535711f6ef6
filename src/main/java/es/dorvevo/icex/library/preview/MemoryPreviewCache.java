package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Folio;

import java.util.List;

public class MemoryPreviewCache implements PreviewCache {

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        return null;
    }

    @Override
    public void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {}

    @Override
    public void trimCache(List<Folio> folios) {}
}
