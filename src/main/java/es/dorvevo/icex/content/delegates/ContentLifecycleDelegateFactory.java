/*
 * An empty public class with no fields, constructors or methods declared.
 */
package es.dorvevo.icex.content.delegates;

public class ContentLifecycleDelegateFactory {}
