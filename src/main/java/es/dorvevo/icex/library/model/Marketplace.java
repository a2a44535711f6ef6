/*
 * The store choices: Google, Samsung, or none at all.
 */
package es.dorvevo.icex.library.model;

public enum Marketplace {
    GOOGLE,
    SAMSUNG,
    NONE
}
