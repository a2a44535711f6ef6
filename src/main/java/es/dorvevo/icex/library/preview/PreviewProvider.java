package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.image.RefCountedBitmap;

/**
 * Gives the preview bitmap of a descriptor, or null when it has none. The caller owns one
 * reference to the bitmap given.
 */
public interface PreviewProvider {

    /**
     * May throw; RequestFulfiller logs the failure and treats it as no preview.
     */
    RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws Exception;
}
