/*
 * An Overlay subtype adding nothing to the base id and bounds.
 */
package es.dorvevo.icex.foliomodel;

public class ScrollableFrameOverlay extends Overlay {

    public ScrollableFrameOverlay(String id) {
        super(id);
    }
}
