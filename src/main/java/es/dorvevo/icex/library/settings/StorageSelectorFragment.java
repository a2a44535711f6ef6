/*
 * An empty class; it declares no members and no behaviour.
 */
package es.dorvevo.icex.library.settings;

public class StorageSelectorFragment {}
