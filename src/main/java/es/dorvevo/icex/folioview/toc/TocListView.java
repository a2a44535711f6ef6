/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package es.dorvevo.icex.folioview.toc;

public class TocListView {}
