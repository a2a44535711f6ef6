/*
 * An Overlay subtype that adds nothing to the base id and bounds.
 */
package es.dorvevo.icex.foliomodel;

public class ImagePanOverlay extends Overlay {

    public ImagePanOverlay(String id) {
        super(id);
    }
}
