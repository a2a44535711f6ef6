/*
 * Creates a WebView with JavaScript enabled and registers a LibraryApiMediator bound to it under
 * the name LibraryApiMediator. It then loads the library page from the app's assets and makes the
 * WebView the whole content.
 */
package es.dorvevo.icex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import es.dorvevo.icex.jsapi.LibraryApiMediator;

/**
 * The launcher: shows the HTML library page, bridged to the library services.
 */
public class LibraryActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl, so the interface is present for the page that call opens.
        webView.addJavascriptInterface(new LibraryApiMediator(webView), "LibraryApiMediator");
        webView.loadUrl("file:///android_asset/library/index.html");
        setContentView(webView);
    }
}
