/*
 * An Asset subtype with nothing beyond the base uri.
 */
package es.dorvevo.icex.foliomodel;

import android.net.Uri;

public class PdfAsset extends Asset {

    public PdfAsset(Uri uri) {
        super(uri);
    }
}
