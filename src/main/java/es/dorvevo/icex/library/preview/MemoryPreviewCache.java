/*
 * Maps descriptors to bitmaps, with every method synchronized on the cache. The map owns one
 * reference per stored bitmap: cachePreview retains before storing and releases any bitmap it
 * replaces, and trimCache releases each entry it drops.
 */
package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Folio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps previews in memory, holding one reference to each bitmap.
 */
public class MemoryPreviewCache implements PreviewCache {

    private final Map<PreviewDescriptor, RefCountedBitmap> _previews =
            new HashMap<PreviewDescriptor, RefCountedBitmap>();

    /**
     * Returns the cached bitmap retained for the caller, or null.
     */
    @Override
    public synchronized RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        RefCountedBitmap bitmap = _previews.get(descriptor);
        if (bitmap != null) {
            bitmap.retain();
        }
        return bitmap;
    }

    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {
        // Retaining first keeps a re-put of the same bitmap sound: a count of 2 rises to 3, then
        // the release of the old entry brings it back to 2.
        bitmap.retain();
        RefCountedBitmap old = _previews.put(descriptor, bitmap);
        if (old != null) {
            old.release();
        }
    }

    @Override
    public synchronized void trimCache(List<Folio> folios) {
        // Folios are matched by equals, through a linear List.contains for each entry.
        List<Folio> kept = new ArrayList<Folio>(folios);
        for (Iterator<Map.Entry<PreviewDescriptor, RefCountedBitmap>> it = _previews.entrySet().iterator();
                it.hasNext();) {
            Map.Entry<PreviewDescriptor, RefCountedBitmap> entry = it.next();
            if (!kept.contains(entry.getKey().folio)) {
                entry.getValue().release();
                it.remove();
            }
        }
    }
}
