/*
 * An empty class; it declares no members and no behaviour.
 */
package es.dorvevo.icex.model;

public class Section {}
