/*
 * Registers the transaction service with the page bridge by name, with an init message of that
 * name as path and an empty update.
 */
package es.dorvevo.icex.jsapi;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing in this program gives this service state, so its update is empty.
 */
@Singleton
public class TransactionApi extends JsApiService {

    @Inject
    TransactionApi() {}

    @Override
    public String getName() {
        return "transactionService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            return new JSONObject().put("path", getName()).put("update", new JSONObject());
        } catch (JSONException e) {
            // When building the JSON throws, the error is logged and null is returned.
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }
}
