/*
 * Signs in against the configured entitlement endpoint and returns the parsed reply. A version
 * setting picks how credentials travel: as query parameters on a GET, or as an XML body built by
 * DirectEntitlementParser on a POST. App id, marketing version and device id are added as
 * parameters. The connection comes from HttpUtils and is disconnected afterwards. A reply that
 * HttpUtils counts as successful is parsed; for any other reply only the status is recorded.
 */
package es.dorvevo.icex.entitlement;

import com.google.common.base.Strings;

import es.dorvevo.icex.configuration.SettingsService;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.DeviceUtils;
import es.dorvevo.icex.utils.HttpUtils;
import es.dorvevo.icex.utils.UriUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Used to communicate with the direct entitlement endpoint.
 */
@Singleton
public class DirectEntitlementService {

	private DeviceUtils _deviceUtils;
	private HttpUtils _httpUtils;
	private SettingsService _settingsService;
	private DirectEntitlementParser _xmlParser;

	/**
	 * Used to inject dependencies.
	 * 
	 * @param signalFactory
	 *            Unused.
	 * @param httpUtils
	 *            Used to communicate with network.
	 * @param settingsService
	 *            Used to access settings.
	 * @param deviceUtils
	 *            Used to access device information.
	 * @param xmlParser
	 *            Used to parse the XML result.
	 */
	@Inject
	public DirectEntitlementService(SignalFactory signalFactory, HttpUtils httpUtils, SettingsService settingsService,
		DeviceUtils deviceUtils, DirectEntitlementParser xmlParser) {
		_httpUtils = httpUtils;
		_settingsService = settingsService;
		_deviceUtils = deviceUtils;
		_xmlParser = xmlParser;
	}

	/**
	 * Performs a direct entitlement call.
	 * 
	 * @return a DirectEntitlementResponse
	 */
	public DirectEntitlementResponse getToken(String username, String password) throws Exception {
		// Starts with a default response, so an empty credential, missing endpoint or absent
		// connection returns httpResponseCode -1 with no token.
		DirectEntitlementResponse result = new DirectEntitlementResponse();

		if (!Strings.isNullOrEmpty(username) && !Strings.isNullOrEmpty(password)) {
			List<NameValuePair> cgiParams = new ArrayList<NameValuePair>();

			int directEntitlementVersion = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");

			String method = "GET";
			String payload = null;

			// Version 1 sends credentials in the query string and version 2 switches to POST with
			// an XML body; any other value keeps GET and sends no credentials.
			if (directEntitlementVersion == 1) {
				cgiParams.add(new BasicNameValuePair("emailAddress", username));
				cgiParams.add(new BasicNameValuePair("password", password));
			} else if (directEntitlementVersion == 2) {
				method = "POST";
				payload = _xmlParser.createCredentialsPayload(username, password);
			}

			// These device parameters are added for every version, after any credentials.
			cgiParams.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
			cgiParams.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
			cgiParams.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));

			HttpURLConnection conn = null;

			try {
				String endPoint = _settingsService.getString("Endpoints/DirectEntitlement");
				if (!Strings.isNullOrEmpty(endPoint)) {

					List<Header> headers = new ArrayList<Header>();
					headers.add(new BasicHeader("Accept", "application/xml"));

					conn = _httpUtils.createConnection(UriUtils.combinePathParts(endPoint, "/SignInWithCredentials"),
						cgiParams, payload, headers, "application/xml", method, 0L);
					if (conn != null) {
						// Exceptions from connect, getResponseCode or parsing propagate to the
						// caller, but the finally block still disconnects.
						conn.connect();
						int responseCode = conn.getResponseCode();

						// On success the parser's response replaces the default; otherwise the
						// received status is stored, leaving token and errorCode null.
						if (HttpUtils.isHttpSuccessful(responseCode)) {
							result = _xmlParser.parseSignInResponse(conn.getInputStream());
						} else {
							result.httpResponseCode = responseCode;

							DpsLog.e(DpsLogCategory.ENTITLEMENT,
								"Unsuccessful response code [%d] received from direct entitlement server.", responseCode);
						}
					} else {
						DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", endPoint);
					}
				} else {
					DpsLog.e(DpsLogCategory.ENTITLEMENT,
						"direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			// Guarantees a non-null return even if the parser hands back null.
			if (result == null) {
				result = new DirectEntitlementResponse();
			}
		} else {
			DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
		}

		return result;
	}
}
