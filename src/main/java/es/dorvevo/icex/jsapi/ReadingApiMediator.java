package es.dorvevo.icex.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 * Reading page bridge, for trusted article content. It registers the reading service.
 */
public class ReadingApiMediator extends JsApiMediator {

    /**
     * Without an initializer, so the value injected by super(webView) stays.
     */
    @Inject ReadingApi _readingApi;

    public ReadingApiMediator(WebView webView) {
        super(webView);
        // Must follow super(webView), which is where the field receives its value.
        _services.put(_readingApi.getName(), _readingApi);
    }

    @Override
    protected String getJsApiReadyEventType() {
        // The page must use these exact event names for ready and for actions.
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "ReadingAPIActions";
    }
}
