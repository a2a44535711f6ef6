/*
 * Two-way bridge between Java services and the page script in a WebView. Script calls out() with
 * JSON events: BridgeInitialized records the bridge object's name, the subclass's ready event
 * stores the API version and id and pushes every service's initial state, and the actions event
 * routes each action to the service registered under its destination. Outgoing data goes through
 * sendToBridge, which loads a javascript: URL calling input on the bridge object. Sends need both
 * the bridge name and the API version to have arrived first.
 */
package es.dorvevo.icex.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.utils.Version;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsApiMediator {

    /**
     * Length limit in chars (1,048,576), compared with the serialized message; it is public and
     * not final, so it can be changed at run time.
     */
    public static int MESSAGE_CHUNK_SIZE = 1024 * 1024;

    /**
     * A script name, or names joined by dots, such as "bridge" or "window.bridge".
     */
    private static final Pattern BRIDGE_LOCATION = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    @Inject ThreadUtils _threadUtils;

    /**
     * Keyed by each service's getName(); insertion order is kept, so initial states reach the page
     * in the order subclasses register them.
     */
    protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
    private String _bridgeLocation;
    private Version _apiVersion;
    private String _apiId;
    private Boolean _canSendPartialInput;
    private WebView _webView;

    public JsApiMediator(WebView webView){
        _bridgeLocation = null;
        _apiVersion = null;
        _apiId = null;
        _canSendPartialInput = null;
        _webView = webView;
        // Fills the @Inject fields, including _threadUtils, inside the constructor, so they are
        // ready once it returns.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @JavascriptInterface
    public void out(String jsonString){
        // One call may carry a single event object or an array of them; any other JSON value is
        // ignored. A parse error or a malformed event stops the rest of the array and logs the
        // whole input.
        try{
            Object obj = new JSONTokener(jsonString).nextValue();
            if(obj instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) obj;
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    processJson(jsonArray.getJSONObject(i));
                }
            } else if(obj instanceof JSONObject){
                processJson((JSONObject) obj);
            }
        } catch (JSONException e ) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", jsonString);
        }
    }

    public void sendJsonUpdate(JSONObject jsonUpdate, String path){
        try {
            // Adds "path" to the caller's own object, then sends it as a one-element array to the
            // page's _update method.
            jsonUpdate.put("path", path);
            JSONArray jsonData = new JSONArray();
            jsonData.put(jsonUpdate);
            sendToBridge(jsonData, "_update");
        } catch(JSONException e){
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    /**
     * Subclasses override these two to name the event types that trigger initialization and action
     * dispatch.
     */
    protected String getJsApiReadyEventType(){
        return "";
    }

    protected String getJsApiActionsEventType(){
        return "";
    }

    private void initializeServices(){
        // Services whose activate returns null are left out, so an empty array is still sent when
        // none give state.
        JSONArray jsonArray = new JSONArray();
        for(JsApiService service : _services.values()){
            JSONObject json = service.activate(this);
            if(json != null){
                jsonArray.put(json);
            }
        }
        sendToBridge(jsonArray, "_initialize");
    }

    private void processJson(JSONObject json) throws JSONException{
        JSONObject jsonEvent = json.getJSONObject("event");
        String jsonEventType = jsonEvent.getString("type");
        // "BridgeInitialized" must arrive before any send, since _bridgeLocation is the object
        // name written into every javascript: call. It is run there as script, so a location that
        // is not a name is ignored.
        if(jsonEventType.equals("BridgeInitialized")){
            String bridgeLocation = jsonEvent.getString("bridgeLocation");
            if(BRIDGE_LOCATION.matcher(bridgeLocation).matches()){
                _bridgeLocation = bridgeLocation;
            }
        } else if(jsonEventType.equals(getJsApiReadyEventType())){
            // Version and id are stored before initializeServices, since sending reads
            // _apiVersion.
            _apiVersion = Version.fromString(jsonEvent.getString("version"));
            _apiId = jsonEvent.getString("id");
            DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion,
					_apiId);
            initializeServices();
        } else if(jsonEventType.equals(getJsApiActionsEventType())){
            JSONArray jsonActions = jsonEvent.getJSONArray("actions");
            for(int i = 0, size = jsonActions.length(); i < size; i++){
                JSONObject jsonAction = jsonActions.getJSONObject(i);
                JsApiAction action = new JsApiAction(jsonAction);
                // Actions whose destination names no registered service are dropped without a log.
                if(_services.containsKey(action.getDestination())){
                    JsApiService service = _services.get(action.getDestination());
                    service.processAction(action);
                }
            }
        }
    }

    private boolean canSendPartialInput(){
        if(_canSendPartialInput == null){
            // Strictly above 1.0: a version of 1.1 gives true, 1.0 gives false. Computed once, so
            // a later ready event does not change it.
            _canSendPartialInput = _apiVersion.compareTo(new Version(1, 0)) > 0;
        }
        return _canSendPartialInput;
    }

    private void sendToBridge(JSONArray messageArray, final String method){
        // Serialized on the caller's thread; only the loadUrl call is posted to the UI thread,
        // where WebView calls must run.
        final String messageString = messageArray.toString();
        if(canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE){
            // Chunked input is not implemented; the whole message is sent below
        }
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For location "bridge" and method "_update" this loads
                // javascript:bridge.input([{...}],'_update'); the JSON text is inserted as a
                // script literal.
                _webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation,
                                               messageString, method));
            }
        });
    }

    public String getId(){
        return _apiId;
    }
}
