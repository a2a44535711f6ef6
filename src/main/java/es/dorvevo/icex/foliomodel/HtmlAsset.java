/*
 * An Asset subtype that adds nothing to the base uri.
 */
package es.dorvevo.icex.foliomodel;

import android.net.Uri;

public class HtmlAsset extends Asset {

    public HtmlAsset(Uri uri) {
        super(uri);
    }
}
