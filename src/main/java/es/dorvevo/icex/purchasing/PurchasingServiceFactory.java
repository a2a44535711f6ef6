/*
 * An empty class; it declares no members and no behaviour.
 */
package es.dorvevo.icex.purchasing;

public class PurchasingServiceFactory {}
