/*
 * Keeps an entitlement ticket in private SharedPreferences. signIn stores the token from
 * DirectEntitlementService. queueAuthenticate sends the ticket and device id to /Authenticate and
 * stores any ticket returned. queueReregisterDevice sends the device id, app id and ticket to
 * /RegisterDevice. Both queued paths run on the background executor and go through request, which
 * targets the EntitlementOrigin setting and parses a successful answer with EntitlementXmlParser.
 */
package es.dorvevo.icex.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;

import es.dorvevo.icex.auth.AuthenticationProvider;
import es.dorvevo.icex.configuration.SettingsService;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.utils.DeviceUtils;
import es.dorvevo.icex.utils.HttpUtils;
import es.dorvevo.icex.utils.SharedPreferencesFactory;
import es.dorvevo.icex.utils.UriUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signs in through direct entitlement and keeps the entitlement ticket in EntitlementPrefs.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {

    /**
     * File and key of the stored ticket; they are package-visible, so code in this package can
     * reach the same preferences.
     */
    static final String PREFS = "EntitlementPrefs";
    static final String TICKET = "entitlementTicket";

    private final DirectEntitlementService _directEntitlementService;
    private final EntitlementXmlParser _xmlParser;
    private final SettingsService _settingsService;
    private final HttpUtils _httpUtils;
    private final DeviceUtils _deviceUtils;
    private final SharedPreferencesFactory _sharedPreferencesFactory;
    private final BackgroundExecutor _backgroundExecutor;

    @Inject
    public EntitlementService(DirectEntitlementService directEntitlementService, EntitlementXmlParser xmlParser,
            SettingsService settingsService, HttpUtils httpUtils, DeviceUtils deviceUtils,
            SharedPreferencesFactory sharedPreferencesFactory, BackgroundExecutor backgroundExecutor) {
        _directEntitlementService = directEntitlementService;
        _xmlParser = xmlParser;
        _settingsService = settingsService;
        _httpUtils = httpUtils;
        _deviceUtils = deviceUtils;
        _sharedPreferencesFactory = sharedPreferencesFactory;
        _backgroundExecutor = backgroundExecutor;
    }

    /**
     * Stores the token of a successful sign-in as the ticket; returns whether it did.
     */
    public boolean signIn(String username, String password) {
        try {
            DirectEntitlementResponse response = _directEntitlementService.getToken(username, password);
            // Success needs both a success status and a non-empty token; a success status with an
            // empty token is logged as refused and returns false.
            if (HttpUtils.isHttpSuccessful(response.httpResponseCode) && !Strings.isNullOrEmpty(response.token)) {
                setTicket(response.token);
                return true;
            }
            DpsLog.w(DpsLogCategory.ENTITLEMENT, "Sign in refused: [%d] %s", response.httpResponseCode,
                    response.errorCode);
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e);
        }
        return false;
    }

    public boolean isSignedIn() {
        // Only checks that a ticket is stored; the ticket is not checked with the server.
        return getTicket() != null;
    }

    /**
     * Renews the ticket on the background executor, one queued request at a time.
     */
    public void queueAuthenticate() {
        _backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both queued tasks lock this instance, so an authenticate and a reregister never
                // send their requests at the same time; signIn takes no lock.
                synchronized (EntitlementService.this) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // getTicket gives null when nothing is stored, and that null goes into the
                    // parameter as it is.
                    params.add(new BasicNameValuePair("authToken", getTicket()));
                    params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));
                    String ticket = request("/Authenticate", params);
                    // A failed request returns null and an empty answer is ignored, so the old
                    // ticket stays in both cases.
                    if (!Strings.isNullOrEmpty(ticket)) {
                        setTicket(ticket);
                    }
                }
            }
        });
    }

    /**
     * Registers this device with the ticket on the background executor, one queued request at a time.
     */
    public void queueReregisterDevice() {
        _backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (EntitlementService.this) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));
                    params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
                    params.add(new BasicNameValuePair("authToken", getTicket()));
                    // The answer is parsed, but its result is not used and the stored ticket is
                    // left alone.
                    request("/RegisterDevice", params);
                }
            }
        });
    }

    /**
     * Sends a request to the entitlement origin; the ticket of a successful answer, else null.
     */
    private String request(String path, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            String url = UriUtils.combinePathParts(_settingsService.getString("Endpoints/EntitlementOrigin"), path);
            conn = _httpUtils.createConnection(url, params, null, null, null, "GET", 0L);
            if (conn == null) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "No connection for %s", path);
            } else if (HttpUtils.isHttpSuccessful(conn.getResponseCode())) {
                // The parser closes the stream; a parse failure is thrown and caught below, giving
                // null.
                return _xmlParser.parseAuthToken(conn.getInputStream());
            } else {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "%s refused: [%d]", path, conn.getResponseCode());
            }
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e);
        } finally {
            // Disconnect runs on every path once a connection exists, including after a successful
            // parse, which has already read the stream.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private SharedPreferences getPrefs() {
        return _sharedPreferencesFactory.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String getTicket() {
        return getPrefs().getString(TICKET, null);
    }

    private void setTicket(String ticket) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next getTicket already sees the new ticket.
        getPrefs().edit().putString(TICKET, ticket).apply();
    }
}
