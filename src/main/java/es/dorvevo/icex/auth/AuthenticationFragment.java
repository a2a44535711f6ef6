/*
 * An empty class that declares no fields, constructors or methods.
 */
package es.dorvevo.icex.auth;

public class AuthenticationFragment {}
