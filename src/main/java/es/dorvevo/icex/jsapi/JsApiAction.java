package es.dorvevo.icex.jsapi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One action the page sends: its kind, the service it is for and, for a call, the method and its
 * arguments.
 */
public class JsApiAction {

    public final String action;
    public final String method;
    public final JSONArray args;
    private final String _destination;

    public JsApiAction(JSONObject json) {
        action = json.optString("action");
        _destination = json.optString("destination");
        // With null as the default, a missing method stays null instead of "". Action and
        // destination default to "".
        method = json.optString("method", null);
        // Null when args is missing or is not an array.
        args = json.optJSONArray("args");
    }

    public String getDestination() {
        return _destination;
    }
}
