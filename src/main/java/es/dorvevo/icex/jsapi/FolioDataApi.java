/*
 * Declares an empty class that, unlike the bridge services here, extends nothing.
 */
package es.dorvevo.icex.jsapi;

public class FolioDataApi {}
