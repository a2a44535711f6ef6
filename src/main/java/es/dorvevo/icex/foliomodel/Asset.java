package es.dorvevo.icex.foliomodel;

import android.net.Uri;

/**
 * A file of a folio's content, by its absolute file uri.
 */
public class Asset {

    /**
     * A public mutable field: a change is seen by every holder of this asset.
     */
    public Uri uri;

    public Asset(Uri uri) {
        this.uri = uri;
    }
}
