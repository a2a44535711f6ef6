/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package es.dorvevo.icex.library;

public class FolioOpenController {}
