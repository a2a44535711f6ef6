/*
 * A video overlay: the uri to play and whether it starts by itself.
 */
package es.dorvevo.icex.foliomodel;

import android.net.Uri;

public class VideoOverlay extends Overlay {

    public Uri videoUri;
    public boolean autoStart;

    public VideoOverlay(String id) {
        super(id);
    }
}
