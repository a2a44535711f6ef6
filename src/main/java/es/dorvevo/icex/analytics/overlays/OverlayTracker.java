/*
 * Logs a debug line with the overlay's id on each trackClick call unless
 * setOwnTrackingEnabled(false) has switched it off. Tracking starts enabled and can be switched
 * back on at any time.
 */
package es.dorvevo.icex.analytics.overlays;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.Overlay;

/**
 * Tracks the clicks on one overlay, while its own tracking is enabled.
 */
public class OverlayTracker {

    private final Overlay _overlay;
    private boolean _ownTrackingEnabled = true;

    public OverlayTracker(Overlay overlay) {
        _overlay = overlay;
    }

    public void setOwnTrackingEnabled(boolean enabled) {
        _ownTrackingEnabled = enabled;
    }

    public void trackClick() {
        if (_ownTrackingEnabled) {
            DpsLog.d(DpsLogCategory.OVERLAYS, "OverlayTracker click on overlay %s", _overlay.id);
        }
    }
}
