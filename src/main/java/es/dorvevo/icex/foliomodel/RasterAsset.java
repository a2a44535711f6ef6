/*
 * An Asset that also carries its width and height as a Dimension.
 */
package es.dorvevo.icex.foliomodel;

import android.net.Uri;

public class RasterAsset extends Asset {

    public Dimension dimension;

    public RasterAsset(Uri uri, Dimension dimension) {
        super(uri);
        this.dimension = dimension;
    }
}
