/*
 * Checked exception that only carries a wrapped cause.
 */
package es.dorvevo.icex.entitlement;

public class DirectEntitlementParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public DirectEntitlementParserException(Throwable cause) {
        super(cause);
    }
}
