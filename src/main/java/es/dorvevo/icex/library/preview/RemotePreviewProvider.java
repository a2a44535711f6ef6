/*
 * Asks the distribution service for a preview stream sized to the descriptor's width and height,
 * then decodes it with the bitmap factory into a bitmap the caller owns. When the service gives no
 * stream, there is no preview and null is returned.
 */
package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.distribution.DistributionService;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.RefCountedBitmap;

import java.io.InputStream;

/**
 * Fetches previews from the fulfillment service.
 */
public class RemotePreviewProvider implements PreviewProvider {

    private final DistributionService _distributionService;
    private final BitmapFactory _bitmapFactory;

    public RemotePreviewProvider(DistributionService distributionService, BitmapFactory bitmapFactory) {
        _distributionService = distributionService;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception {
        InputStream in = _distributionService.getPreviewStream(descriptor.folio.getId(),
                descriptor.dimensions.width, descriptor.dimensions.height);
        if (in == null) {
            return null;
        }
        // The stream is closed whether decoding returns or throws; a decode exception still
        // reaches the caller.
        try {
            return _bitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
