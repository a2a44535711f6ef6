/*
 * Reports the signed-in flag to the page bridge and handles a sign-in call from it. The init
 * message and the reply to a call both carry an update built by getStateJson from the entitlement
 * service. A sign-in is forwarded first and then answered through sendUpdate.
 */
package es.dorvevo.icex.jsapi;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.entitlement.EntitlementService;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in state, and the page's sign-in call.
 */
@Singleton
public class AuthenticationApi extends JsApiService {

    private final EntitlementService _entitlementService;

    @Inject
    AuthenticationApi(EntitlementService entitlementService) {
        _entitlementService = entitlementService;
    }

    @Override
    public String getName() {
        return "authenticationService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            return new JSONObject().put("path", getName()).put("update", getStateJson());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // A JSON error is logged and null is returned in place of a message.
            return null;
        }
    }

    /**
     * A call to signIn, with the username and the password as its arguments, signs in and sends
     * the new state.
     */
    @Override
    protected void call(JsApiAction action) {
        // Any other method, or a call without an args array, is ignored with no reply.
        if ("signIn".equals(action.method) && action.args != null) {
            // A missing argument comes through optString as an empty string, not null.
            _entitlementService.signIn(action.args.optString(0), action.args.optString(1));
            try {
                // The state is read after signIn returns and is sent whatever the outcome.
                sendUpdate(new JSONObject().put("update", getStateJson()));
            } catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    private JSONObject getStateJson() throws JSONException {
        return new JSONObject().put("isUserSignedIn", _entitlementService.isSignedIn());
    }
}
