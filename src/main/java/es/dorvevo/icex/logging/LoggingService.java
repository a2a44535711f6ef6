/*
 * An empty class; it declares no members and no behaviour.
 */
package es.dorvevo.icex.logging;

public class LoggingService {}
