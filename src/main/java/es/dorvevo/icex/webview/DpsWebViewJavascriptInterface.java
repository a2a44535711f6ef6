/*
 * Declares DpsWebViewJavascriptInterface as a public class with no members beyond the implicit
 * constructor.
 */
package es.dorvevo.icex.webview;

public class DpsWebViewJavascriptInterface {}
