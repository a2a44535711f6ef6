/*
 * An Overlay subtype with no fields beyond the base id and bounds.
 */
package es.dorvevo.icex.foliomodel;

public class ImageSequenceOverlay extends Overlay {

    public ImageSequenceOverlay(String id) {
        super(id);
    }
}
