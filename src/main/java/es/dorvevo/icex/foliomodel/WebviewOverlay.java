/*
 * An overlay holding the url that WebOverlayView loads into its WebView.
 */
package es.dorvevo.icex.foliomodel;

public class WebviewOverlay extends Overlay {

    public String url;

    public WebviewOverlay(String id) {
        super(id);
    }
}
