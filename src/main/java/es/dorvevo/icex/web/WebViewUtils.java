/*
 * Declares WebViewUtils as a public class with no members beyond the implicit constructor.
 */
package es.dorvevo.icex.web;

public class WebViewUtils {}
