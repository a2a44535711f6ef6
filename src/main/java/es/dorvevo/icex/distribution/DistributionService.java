/*
 * Fetches folio preview images from the endpoint under the Endpoints/FulfillmentEdge setting, with
 * a GET carrying the folio id and size as parameters. It hands back the open response stream, or
 * null when no connection is made or the status is not a success.
 */
package es.dorvevo.icex.distribution;

import es.dorvevo.icex.auth.AuthenticationProvider;
import es.dorvevo.icex.configuration.SettingsService;
import es.dorvevo.icex.utils.HttpUtils;
import es.dorvevo.icex.utils.UriUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Talks to the fulfillment service, which distributes the content.
 */
@Singleton
public class DistributionService implements AuthenticationProvider {

    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;

    @Inject
    public DistributionService(SettingsService settingsService, HttpUtils httpUtils) {
        _settingsService = settingsService;
        _httpUtils = httpUtils;
    }

    /**
     * Opens the preview image of the folio at the size, from the fulfillment edge. Returns null
     * when offline or when the edge refuses.
     */
    public InputStream getPreviewStream(String folioId, int width, int height) throws IOException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Width and height go as decimal strings, so 768 becomes "768".
        params.add(new BasicNameValuePair("folioId", folioId));
        params.add(new BasicNameValuePair("width", String.valueOf(width)));
        params.add(new BasicNameValuePair("height", String.valueOf(height)));
        String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/FulfillmentEdge"), "/preview");
        HttpURLConnection connection = _httpUtils.createConnection(url, params, null, null, null, "GET", 0);
        if (connection == null) {
            return null;
        }
        if (!HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
            // On a refused status the connection is dropped here. On success it stays open, and
            // the caller owns the returned stream and must close it.
            connection.disconnect();
            return null;
        }
        return connection.getInputStream();
    }
}
