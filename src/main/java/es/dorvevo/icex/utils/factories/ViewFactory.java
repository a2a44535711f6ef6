/*
 * Declares ViewFactory as a public class with no members beyond the implicit constructor.
 */
package es.dorvevo.icex.utils.factories;

public class ViewFactory {}
