/*
 * An enum with no constants, so a variable of it can only be null.
 */
package es.dorvevo.icex.foliomodel;

public enum VerticalJustification {
}
