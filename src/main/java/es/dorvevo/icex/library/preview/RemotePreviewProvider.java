package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.distribution.DistributionService;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.RefCountedBitmap;

public class RemotePreviewProvider implements PreviewProvider {

    public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory) {
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) {
        return null;
    }
}
