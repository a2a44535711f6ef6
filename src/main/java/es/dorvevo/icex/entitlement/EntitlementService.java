package es.dorvevo.icex.entitlement;

import es.dorvevo.icex.auth.AuthenticationProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EntitlementService implements AuthenticationProvider {

    @Inject
    public EntitlementService() {}

    public boolean signIn(String username, String password) {
        return false;
    }

    public boolean isSignedIn() {
        return false;
    }

    public void queueAuthenticate() {}

    public void queueReregisterDevice() {}
}
