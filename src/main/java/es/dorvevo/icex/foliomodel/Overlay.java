package es.dorvevo.icex.foliomodel;

import android.graphics.Rect;

/**
 * An overlay of an article page: its id and its bounds in each orientation.
 */
public class Overlay {

    /**
     * Overlay does not override equals, so maps keyed by an overlay match only the same instance.
     */
    public String id;
    public Rect portraitBounds;
    public Rect landscapeBounds;
    public String contentDescriptionForAutomation;

    public Overlay(String id) {
        this.id = id;
    }
}
