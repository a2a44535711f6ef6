/*
 * A link overlay: its target uri, the confirm and open-in-app flags, and its up and down state
 * images.
 */
package es.dorvevo.icex.foliomodel;

import android.net.Uri;

public class HyperlinkOverlay extends Overlay {

    public Uri uri;
    public boolean requestNavigationConfirmation;
    public boolean openInApplication;
    public Uri upStateAssetUri;
    public Uri downStateAssetUri;

    public HyperlinkOverlay(String id) {
        super(id);
    }
}
