package es.dorvevo.icex.content;

/**
 * Declares no members; only the implicit no-argument constructor exists.
 */
public class MemoryManager {}
