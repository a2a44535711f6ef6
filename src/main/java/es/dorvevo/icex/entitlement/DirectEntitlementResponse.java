/*
 * Holds a sign-in result; httpResponseCode stays -1 until a status is recorded.
 */
package es.dorvevo.icex.entitlement;

public class DirectEntitlementResponse {

    public int httpResponseCode = -1;
    public String token = null;

    public String errorCode = null;


    public DirectEntitlementResponse() {
    }
}
