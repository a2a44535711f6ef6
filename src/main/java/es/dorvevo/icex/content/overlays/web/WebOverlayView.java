/*
 * Shows a web overlay by loading its url into a WebView inside a FrameLayout, driven by an
 * anonymous OverlayLifecycleDelegate built without auto-start. load only starts the page; the
 * WebViewClient's onPageFinished then marks the delegate FULLY_READY. unload stops loading, swaps
 * in a blank page and marks it NOT_READY.
 */
package es.dorvevo.icex.content.overlays.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.content.overlays.IOverlayDataStore;
import es.dorvevo.icex.content.overlays.IOverlayView;
import es.dorvevo.icex.content.overlays.OverlayLifecycleDelegate;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.foliomodel.WebviewOverlay;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;

/**
 * Opens the overlay's url in a WebView on load (FULLY_READY once the page has finished) and blanks
 * it on unload.
 */
public class WebOverlayView extends FrameLayout implements IOverlayView
{

    private final WebviewOverlay _overlay;
    private final Article _article;
    private final WebView _webView;
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public WebOverlayView(Context context, Article article, WebviewOverlay overlay, IOverlayDataStore dataStore,
            ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
    {
        super(context);
        _overlay = overlay;
        _article = article;
        _webView = new WebView(context);
        // The client is set before the delegate exists. Its callback reads _lifecycleDelegate only
        // when a page finishes, and the WebView loads pages only from the delegate's hooks.
        _webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Loading about:blank in unload also ends in onPageFinished; this check keeps that
                // blank page from marking an unloaded overlay ready.
                if (_lifecycleDelegate.getLifecycleState() != IContentLifecycle.LifecycleState.UNLOADED)
                {
                    _lifecycleDelegate.setReadyState(ReadyState.FULLY_READY);
                }
            }
        });
        addView(_webView);
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, false, 0, null, activityLifecycleService, signalFactory)
        {
            @Override
            protected void load()
            {
                _webView.loadUrl(_overlay.url);
            }

            @Override
            protected void unload()
            {
                // Loading stops first, so the blank page replaces whatever was still loading.
                _webView.stopLoading();
                _webView.loadUrl("about:blank");
                setReadyState(ReadyState.NOT_READY);
            }
        };
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }
}
