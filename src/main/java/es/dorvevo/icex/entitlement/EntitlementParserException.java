/*
 * Checked exception that only carries a wrapped cause.
 */
package es.dorvevo.icex.entitlement;

public class EntitlementParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public EntitlementParserException(Throwable cause) {
        super(cause);
    }
}
