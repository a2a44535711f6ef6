/*
 * An empty class that declares no fields, constructors or methods.
 */
package es.dorvevo.icex.analytics.overlays;

public class VideoOverlayTracker {}
