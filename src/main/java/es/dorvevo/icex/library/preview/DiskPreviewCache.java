package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.persistence.ApplicationOpenHelper;
import es.dorvevo.icex.utils.FileUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.factories.StreamFactory;

import java.io.File;
import java.util.List;

public class DiskPreviewCache implements PreviewCache {

    public DiskPreviewCache(File directory, RecordManager recordManager, FileUtils fileUtils,
            StreamFactory streamFactory, BitmapFactory bitmapFactory, BackgroundExecutor executor) {
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        return null;
    }

    @Override
    public void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) {}

    @Override
    public void trimCache(List<Folio> folios) {}

    public static class RecordManager {

        public RecordManager(ApplicationOpenHelper helper) {
        }
    }
}
