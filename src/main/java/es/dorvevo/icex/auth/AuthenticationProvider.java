/*
 * An empty interface that declares no methods.
 */
package es.dorvevo.icex.auth;

public interface AuthenticationProvider {
}
