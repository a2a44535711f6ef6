package es.dorvevo.icex.analytics.overlays;

public class OverlayTracker {

    public void setOwnTrackingEnabled(boolean enabled) {}
}
