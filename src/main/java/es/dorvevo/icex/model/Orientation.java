/*
 * An enum with two constants, portrait and landscape, and no behaviour.
 */
package es.dorvevo.icex.model;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
