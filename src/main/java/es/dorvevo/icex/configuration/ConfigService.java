/*
 * Fetches an account's endpoints with an HTTP GET and copies the reply's endpoints object into a
 * ViewerRoleResponse. The query carries accountId and integratorId, and viewerRole only when one
 * is given. Every failure turns into a null return, so callers must test for null. Non-success
 * statuses and I/O or JSON errors are logged; a null connection is not. A volatile flag records
 * that some request has succeeded, for hasRetrievedEndpoints.
 */
package es.dorvevo.icex.configuration;

import com.google.common.io.CharStreams;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the configuration service for the endpoints of an account.
 */
@Singleton
public class ConfigService {

    private final HttpUtils _httpUtils;
    /**
     * Set to true after a complete parse and never reset; volatile so that threads other than the
     * requesting one see it.
     */
    private volatile boolean _hasRetrievedEndpoints;

    @Inject
    public ConfigService(HttpUtils httpUtils) {
        _httpUtils = httpUtils;
    }

    /**
     * The endpoints the service gives for the account, keyed by the service's names; null when
     * offline or when the request fails.
     */
    public ViewerRoleResponse getViewerRoleEndpoints(String configServiceUrl, String accountId, String integratorId,
            String viewerRole) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("accountId", accountId));
        params.add(new BasicNameValuePair("integratorId", integratorId));
        if (viewerRole != null) {
            params.add(new BasicNameValuePair("viewerRole", viewerRole));
        }
        HttpURLConnection conn = null;
        try {
            conn = _httpUtils.createConnection(configServiceUrl, params, null, null, null, "GET", 0L);
            // A null connection ends the request with null, without logging and without a
            // disconnect.
            if (conn == null) {
                return null;
            }
            int responseCode = conn.getResponseCode();
            // HttpUtils decides which codes count as success; any other code is logged with the
            // account id and gives null.
            if (!HttpUtils.isHttpSuccessful(responseCode)) {
                DpsLog.e(DpsLogCategory.CONFIG, "Config service answered %d for account %s", responseCode, accountId);
                return null;
            }
            JSONObject endpoints;
            // Try-with-resources closes the reader before the keys are copied. getJSONObject
            // throws JSONException when endpoints is missing or not an object, and the outer catch
            // turns that into null.
            try (Reader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                endpoints = new JSONObject(CharStreams.toString(reader)).getJSONObject("endpoints");
            }
            ViewerRoleResponse response = new ViewerRoleResponse();
            response.endpoints = new HashMap<String, String>();
            for (Iterator<String> names = endpoints.keys(); names.hasNext();) {
                String name = names.next();
                // For example, a body of {"endpoints":{"store":"s1","auth":"a1"}} gives a map with
                // store→s1 and auth→a1.
                response.endpoints.put(name, endpoints.getString(name));
            }
            // Reached only after the whole map is built, so a reply that fails midway never sets
            // the flag.
            _hasRetrievedEndpoints = true;
            return response;
        } catch (IOException | JSONException e) {
            DpsLog.e(DpsLogCategory.CONFIG, e);
            return null;
        } finally {
            // Runs on every path after a connection was made, including the early return for a bad
            // status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Whether a request has succeeded.
     */
    public boolean hasRetrievedEndpoints() {
        return _hasRetrievedEndpoints;
    }

    /**
     * Each successful call creates a new HashMap for endpoints.
     */
    public static class ViewerRoleResponse {
        public Map<String, String> endpoints;
    }
}
