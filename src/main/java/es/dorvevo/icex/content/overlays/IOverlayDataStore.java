/*
 * Declares an interface with no methods, so any class can implement it.
 */
package es.dorvevo.icex.content.overlays;

public interface IOverlayDataStore
{
}
