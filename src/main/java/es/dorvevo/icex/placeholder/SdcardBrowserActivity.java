/*
 * An empty class; it declares no members and no behaviour.
 */
package es.dorvevo.icex.placeholder;

public class SdcardBrowserActivity {}
