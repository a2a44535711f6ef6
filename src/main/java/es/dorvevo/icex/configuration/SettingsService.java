/*
 * Serves app settings from a map loaded from LocalSettingsReader, with seven endpoint entries
 * overwritten by values fetched from the configuration service. When a configuration service
 * origin is set, the constructor starts the fetch on the background executor if the device is
 * online, and otherwise waits for the network-change signal to trigger it. The refresher Runnable
 * writes fetched endpoints into the shared settings map and unsubscribes from the signal once
 * ConfigService reports success. getString also runs the refresher inline for endpoint keys while
 * endpoints are still missing, so callers wait for the fetch instead of reading the local value.
 * The Integer, Float, Boolean and Marketplace getters parse the string from getString, while the
 * renditions getters read the map directly.
 */
package es.dorvevo.icex.configuration;

import android.net.NetworkInfo;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.primitives.Floats;
import com.google.common.primitives.Ints;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.TargetDimension;
import es.dorvevo.icex.library.model.Marketplace;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.utils.NetworkUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SettingsService {

    /**
     * Maps each setting key that the service may overwrite to the name of the matching entry in
     * the response's endpoints map. The ConfigurationServiceOrigin key is not in it, which keeps
     * getString from recursing when it checks that key.
     */
    static Map<String, String> _endpointMap = new HashMap<>();

    static {
        _endpointMap.put("Endpoints/DirectEntitlement",
                "external_signin");
        _endpointMap.put("Endpoints/DirectEntitlementVersion",
                "external_signin_version");
        _endpointMap.put("Endpoints/ExplodedContentService",
                "exploded_content");
        _endpointMap.put("Endpoints/FulfillmentEdge", "edge");
        _endpointMap.put("Endpoints/FulfillmentOrigin", "origin");
        _endpointMap.put("Endpoints/EntitlementOrigin", "entitlement");
        _endpointMap.put("Endpoints/LoggingService", "logging");
    }

    private ConfigService _configService;
    private LocalSettingsReader _localSettingsReader;
    private BackgroundExecutor _backgroundExecutor;
    private NetworkUtils _networkUtils;
    /**
     * Loaded from LocalSettingsReader in the constructor, then written to by the refresher, so
     * reads after a successful fetch see the service values.
     */
    private Map<String, Object> _settings;

    @Inject
    public SettingsService(ConfigService configService, LocalSettingsReader localSettingsReader,
            BackgroundExecutor backgroundExecutor, NetworkUtils networkUtils) {
        _configService = configService;
        _localSettingsReader = localSettingsReader;
        _backgroundExecutor = backgroundExecutor;
        _networkUtils = networkUtils;
        // Must be loaded before the getString call below, which reads from this map.
        _settings = _localSettingsReader.getSettings();

        // An absent or empty origin turns off all fetching, and the endpoint settings keep their
        // local values.
        if (!Strings.isNullOrEmpty(getString("Endpoints/ConfigurationServiceOrigin"))) {
            if (_networkUtils.isOnline()) {
                _backgroundExecutor.execute(_endpointSettingsRefresher);
            } else {
                // Offline at startup, so the handler retries on each network change that finds the
                // device online, and the refresher removes it after a successful fetch.
                _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);
            }
        } else {
            DpsLog.w(DpsLogCategory.CONFIG, "No config service endpoint found");
        }
    }

    /*
     * Builds a URL with the protocol, host and port of the config service URL, whose path is the
     * config service path followed by the path of the local setting.
     */
    private String replaceRootPath(String urlConfigserver, String urlSetting) {
        URL url = null;
        URL settingUrl = null;
        try {
            // The first argument is the endpoint returned by the service, and only its protocol,
            // host, port and path are kept.
            url = new URL(urlConfigserver);
        } catch (MalformedURLException e) {
            DpsLog.e(DpsLogCategory.CONFIG,
                    "Error when parse Url from configuration service." + urlConfigserver);
            // If either URL fails to parse, the local setting is returned unchanged.
            return urlSetting;
        }

        try {
            settingUrl = new URL(urlSetting);
        } catch (MalformedURLException e) {
            DpsLog.e(DpsLogCategory.CONFIG, "Error when parse Url from setting." + urlSetting);
            return urlSetting;
        }
        try {
            // For example, a service endpoint with host h, port 8443 and path /api, combined with
            // a local setting whose path is /v1, gives a URL on h:8443 with path /api/v1. A port
            // of -1 (none given) stays absent, and the local setting's own host and any query are
            // dropped.
            url = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath()
                    + settingUrl.getPath());
        } catch (MalformedURLException e) {
            // On this failure url still holds the parsed service endpoint, so that endpoint is
            // returned without the local path.
            DpsLog.e(DpsLogCategory.CONFIG, "Error when composing Url from setting.");
        }

        return url.toString();
    }

    /**
     * Fetches endpoints from the configuration service until it succeeds. run is synchronized on
     * this Runnable, so a background run and an inline run from getString are serialized, and the
     * later one finds hasRetrievedEndpoints already true and skips the request.
     */
    private Runnable _endpointSettingsRefresher = new Runnable() {
        @Override
        public synchronized void run() {
            if (!_configService.hasRetrievedEndpoints()) {
                String configServiceEndpointUrl =
                        getString("Endpoints/ConfigurationServiceOrigin");
                String accountId = getString("AccountId");
                String integratorId = getString("IntegratorId");

                ConfigService.ViewerRoleResponse viewerEndpointsRes =
                        _configService.getViewerRoleEndpoints(configServiceEndpointUrl, accountId,
                                integratorId, null);

                // Success is judged by ConfigService's flag, not by the response. On failure the
                // settings stay untouched and the network handler stays registered for another
                // try.
                if (_configService.hasRetrievedEndpoints()) {
                    DpsLog.d(DpsLogCategory.CONFIG,
                            "[Configuration Service] : Apply configuration from service: ");
                    for (Map.Entry<String, String> endPointEntry : _endpointMap.entrySet()) {
                        DpsLog.d(DpsLogCategory.CONFIG, "[Configuration Service] : "
                                + endPointEntry.getKey() + " : "
                                + viewerEndpointsRes.endpoints
                                        .get(_endpointMap.get(endPointEntry.getKey())));

                        // May be null if the response lacks that endpoint name.
                        String endPointValue =
                                viewerEndpointsRes.endpoints.get(_endpointMap.get(endPointEntry
                                        .getKey()));

                        // When a local value exists, it supplies the path that replaceRootPath
                        // appends to the service endpoint.
                        if (_settings.containsKey(endPointEntry.getKey())) {
                            endPointValue =
                                    replaceRootPath(endPointValue, _settings.get(
                                            endPointEntry.getKey()).toString());
                        }

                        // Keys with no local value get the service endpoint as it is.
                        _settings.put(endPointEntry.getKey(), endPointValue);
                    }

                    // Runs whether the fetch was started by the constructor, the handler or
                    // getString, so no further network changes trigger refreshes.
                    _networkUtils.getNetworkChangedSignal().remove(_networkChangeHandler);
                }
            }
        }
    };

    /**
     * Each network change that finds the device online queues another refresh. Queued runs after a
     * success return at once, because the refresher checks hasRetrievedEndpoints first.
     */
    private Signal.Handler<NetworkInfo> _networkChangeHandler = new Signal.Handler<NetworkInfo>() {
        @Override
        public void onDispatch(NetworkInfo networkInfo) {
            if (_networkUtils.isOnline()) {
                _backgroundExecutor.execute(_endpointSettingsRefresher);
            }
        }
    };

    /**
     * Returns a setting.
     * 
     * @param key the key for the desired setting
     * @return a string value, or null if there was no string value present at the requested key
     */
    public String getString(String key) {
        // Only endpoint keys trigger the inline fetch, and only while online with endpoints still
        // missing. The network request then runs on the calling thread and holds the refresher's
        // lock until it finishes.
        if (_endpointMap.containsKey(key)
                && !Strings.isNullOrEmpty(getString("Endpoints/ConfigurationServiceOrigin"))
                && !_configService.hasRetrievedEndpoints() && _networkUtils.isOnline()) {
            _endpointSettingsRefresher.run();
        }

        // The cast means a non-String value stored under the key raises ClassCastException.
        return (String) _settings.get(key);
    }

    /**
     * Returns an integer setting.
     * 
     * @param key the key for the desired setting
     * @return an Integer value, or null if there was no int value present at the requested key
     */
    public Integer getInteger(String key) {
        String value = getString(key);
        // Ints.tryParse gives null for text that is not a whole number or lies outside the int
        // range, such as "12a" or "1.5", so missing and malformed values look alike.
        return value != null ? Ints.tryParse(value) : null;
    }

    /**
     * Returns a floating point number setting.
     * 
     * @param key the key for the desired setting
     * @return a Float value, or null if there was no Float value present at the requested key
     */
    public Float getFloat(String key) {
        String value = getString(key);
        // Floats.tryParse likewise returns null for text it cannot parse.
        return value != null ? Floats.tryParse(value) : null;
    }

    /**
     * Returns a boolean setting.
     * 
     * @param key the key for the desired setting
     * @return a Boolean value, or null if there was no Boolean value present at the requested key
     */
    public Boolean getBoolean(String key) {
        Boolean returnValue = null;

        String value = getString(key);
        if (value != null) {
            // Matching ignores case, so "TRUE" gives true, while any other text such as "yes"
            // gives null.
            if ("true".equalsIgnoreCase(value)) {
                returnValue = true;
            } else if ("false".equalsIgnoreCase(value)) {
                returnValue = false;
            }
        }
        return returnValue;
    }

    public Marketplace getMarketplace() {
        Marketplace returnValue = null;
        try {
            // Names must match exactly, including case. A missing Marketplace setting makes equals
            // throw a NullPointerException, which the catch turns into NONE.
            if (getString("Marketplace").equals("GooglePlay")) {
                returnValue = Marketplace.GOOGLE;
            } else if (getString("Marketplace").equals("Samsung")) {
                returnValue = Marketplace.SAMSUNG;
            } else {
                returnValue = Marketplace.NONE;
            }
        } catch (Throwable e) {
            returnValue = Marketplace.NONE;
        }
        return returnValue;
    }

    @SuppressWarnings("unchecked")
    public Collection<TargetDimension> getSupportedRenditions() {
        // Unchecked cast of whatever the settings map holds under this key, with no conversion
        // from a string.
        return (Collection<TargetDimension>) _settings.get("SupportedRenditions");
    }

    public String getSupportedRenditionsAsServerString() {
        String retString = null;
        Collection<TargetDimension> supportedRenditions = getSupportedRenditions();

        if (supportedRenditions != null && supportedRenditions.size() > 0) {
            // Each rendition contributes its toString, so two dimensions whose strings are a and b
            // give "a,b". Null and empty collections both give null.
            retString = Joiner.on(",").join(supportedRenditions);
        }

        return retString;
    }

    /**
     * @return whether the app is working in an adobe content viewer environment
     */
    public boolean isAdobeContentViewer() {
        // True when the AccountId setting is absent or empty.
        return Strings.isNullOrEmpty(getString("AccountId"));
    }
}
