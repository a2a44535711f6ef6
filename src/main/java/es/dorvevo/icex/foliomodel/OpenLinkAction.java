/*
 * An immutable link action read by OpenLinkActionTask: the uri, whether to confirm before opening,
 * and whether to open it in WebViewActivity rather than through ACTION_VIEW.
 */
package es.dorvevo.icex.foliomodel;

import android.net.Uri;

public class OpenLinkAction {

    public final Uri uri;
    public final boolean requestNavigationConfirmation;
    public final boolean openInApplication;

    public OpenLinkAction(Uri uri, boolean requestNavigationConfirmation, boolean openInApplication) {
        this.uri = uri;
        this.requestNavigationConfirmation = requestNavigationConfirmation;
        this.openInApplication = openInApplication;
    }
}
