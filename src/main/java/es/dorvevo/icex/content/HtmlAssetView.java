/*
 * A WebView whose page is loaded and unloaded by its lifecycle delegate. load registers the
 * ReadingApiMediator on trusted views and opens the asset URI, adding "#" and the anchor when one
 * is given. unload stops loading, removes the interface on trusted views and reports NOT_READY.
 * onPageFinished reports READY_TO_DISPLAY unless the content has been unloaded in the meantime.
 */
package es.dorvevo.icex.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.foliomodel.HtmlAsset;
import es.dorvevo.icex.jsapi.ReadingApiMediator;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;

/**
 * Shows an HTML asset: opened on load (at the anchor, when one is given), with the reading bridge
 * for trusted content only; ready to display once the page has finished.
 */
public class HtmlAssetView extends WebView implements IContent {

    private static final String MEDIATOR_NAME = "ReadingApiMediator";

    private final HtmlAsset _asset;
    private final String _anchor;
    private final boolean _trusted;
    private final ReadingApiMediator _readingApiMediator;
    private final ContentLifecycleDelegate _lifecycleDelegate;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String anchor,
            boolean trusted, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService) {
        super(context);
        _asset = asset;
        _anchor = anchor;
        _trusted = trusted;
        // Untrusted views never create a mediator, and _trusted guards every use of it below.
        _readingApiMediator = trusted ? new ReadingApiMediator(this) : null;
        getSettings().setJavaScriptEnabled(true);
        // The client is set before _lifecycleDelegate is assigned, but its callback reads that
        // field only when a page finishes, and pages are loaded only through load.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Without this check, a page finishing after onExitFar set UNLOADED would mark
                // unloaded content as ready.
                if (_lifecycleDelegate.getLifecycleState() != IContentLifecycle.LifecycleState.UNLOADED) {
                    _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY_TO_DISPLAY);
                }
            }
        });
        _lifecycleDelegate = new ContentLifecycleDelegate(this, contentType, signalFactory) {
            @Override
            protected void load() {
                if (_trusted) {
                    // Added before loadUrl, so the interface is present for the page that call
                    // opens.
                    addJavascriptInterface(_readingApiMediator, MEDIATOR_NAME);
                }
                loadUrl(_anchor == null ? _asset.uri.toString() : _asset.uri + "#" + _anchor);
            }

            @Override
            protected void unload() {
                stopLoading();
                if (_trusted) {
                    removeJavascriptInterface(MEDIATOR_NAME);
                }
                setReadyState(ReadyState.NOT_READY);
            }
        };
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    public View getView() {
        return this;
    }
}
