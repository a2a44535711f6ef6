package es.dorvevo.icex.debug.log;

/**
 * The categories that log lines are filed under; each is the log tag.
 */
public enum DpsLogCategory {
    /**
     * Each name is the log tag. Renaming a constant changes the tag its lines appear under.
     */
    CONFIG,
    ENTITLEMENT,
    FOLIO_VIEW,
    HTML,
    OVERLAYS,
    JS_BRIDGE,
    PREVIEW_IMAGES
}
