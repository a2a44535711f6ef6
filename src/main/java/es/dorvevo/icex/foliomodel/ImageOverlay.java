/*
 * An image overlay: an image and a PDF thumbnail asset for each orientation.
 */
package es.dorvevo.icex.foliomodel;

public class ImageOverlay extends Overlay {

    public Asset portraitAsset;
    public Asset landscapeAsset;
    public Asset portraitPdfThumbnail;
    public Asset landscapePdfThumbnail;

    public ImageOverlay(String id) {
        super(id);
    }
}
