/*
 * A class that declares no fields, constructors or methods.
 */
package es.dorvevo.icex.foliomodel.parser;

public class FolioXmlReader {}
