/*
 * An overlay that plays audio from a uri, optionally starting by itself after a delay.
 */
package es.dorvevo.icex.foliomodel;

import android.net.Uri;

public class AudioOverlay extends Overlay {

    public Uri audioUri;
    public boolean autoStart;
    /**
     * In milliseconds.
     */
    public int autoStartDelay;

    public AudioOverlay(String id) {
        super(id);
    }
}
