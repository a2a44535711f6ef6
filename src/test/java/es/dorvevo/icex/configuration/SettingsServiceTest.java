/*
 * Robolectric tests of the settings service: values read from the shipped settings file, typed
 * getters and their parsing rules, and the one-time refresh of endpoint URLs from the
 * configuration service on the local server that StandInServer runs. They also cover what happens
 * when that refresh fails or the device starts offline, malformed settings files, and which
 * authentication provider the account id selects. Most tests build a SettingsService over a map
 * they own through settingsOn, so values can change between reads; the rest use the graph's
 * instance through TestGraph. The helpers at the end fake connectivity and use reflection to
 * inspect the handlers subscribed to the network-changed signal.
 */
package es.dorvevo.icex.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.TestGraph;
import es.dorvevo.icex.auth.AuthenticationProvider;
import es.dorvevo.icex.configuration.exceptions.ConfigParserException;
import es.dorvevo.icex.distribution.DistributionService;
import es.dorvevo.icex.entitlement.EntitlementService;
import es.dorvevo.icex.foliomodel.TargetDimension;
import es.dorvevo.icex.library.model.Marketplace;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.stubs.StandInServer;
import es.dorvevo.icex.utils.HttpUtils;
import es.dorvevo.icex.utils.NetworkUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingsServiceTest {

    /**
     * Settings key of the edge endpoint, read by several tests.
     */
    static final String EDGE = "Endpoints/FulfillmentEdge";

    /** The program, started while the device is offline. */
    public static class OfflineStart extends MainApplication {
        @Override
        public void onCreate() {
            // Marked offline before super.onCreate, so any network check made during startup
            // already sees no connection.
            setOnline(this, false);
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once, before any test, and records the path of each request it serves;
        // configRequests counts from that record.
        StandInServer.start();
    }

    @Test
    public void shippedSettingsReadBack() {
        SettingsService settings = TestGraph.get(SettingsService.class);
        Map<String, Object> shipped = TestGraph.get(LocalSettingsReader.class).getSettings();
        // The shipped file holds 12 settings. SupportedRenditions is skipped because it is stored
        // as a list of renditions rather than a string, as valuesParseByTheirRules also shows.
        assertEquals(12, shipped.size());
        for (Map.Entry<String, Object> entry : shipped.entrySet()) {
            if (!entry.getKey().equals("SupportedRenditions")) {
                assertEquals(entry.getValue(), settings.getString(entry.getKey()));
            }
        }
        // The one stored value reads as integer 2 and as float 2.0. AccountId gives null from both
        // the integer and the boolean getters, so a value that does not parse yields null rather
        // than an exception.
        assertEquals(Integer.valueOf(2), settings.getInteger("Endpoints/DirectEntitlementVersion"));
        assertEquals(2f, settings.getFloat("Endpoints/DirectEntitlementVersion"), 0f);
        assertNull(settings.getInteger("AccountId"));
        assertNull(settings.getBoolean("AccountId"));
        assertEquals(Marketplace.GOOGLE, settings.getMarketplace());
        assertEquals("1024x768,2048x1536", settings.getSupportedRenditionsAsServerString());
        // The shipped AccountId is non-empty, which makes this check false;
        // valuesParseByTheirRules shows that a missing or empty id gives true.
        assertFalse(settings.isAdobeContentViewer());
    }

    @Test
    public void valuesParseByTheirRules() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The service reads this very map object, so entries put after construction are seen by
        // later getter calls.
        SettingsService settings = settingsOn(map, null);
        map.put("a", "TRUE");
        map.put("b", "fAlse");
        map.put("c", "1.5");
        // Booleans parse without regard to case, so "TRUE" and "fAlse" both work, while "1.5" is
        // no boolean and gives null.
        assertTrue(settings.getBoolean("a"));
        assertFalse(settings.getBoolean("b"));
        assertNull(settings.getBoolean("c"));
        // "1.5" is a float but not an integer, and "TRUE" is no float; a missing key gives null
        // from any getter.
        assertEquals(1.5f, settings.getFloat("c"), 0f);
        assertNull(settings.getInteger("c"));
        assertNull(settings.getFloat("a"));
        assertNull(settings.getInteger("missing"));
        // With no Marketplace entry the result is NONE, with no renditions the server string is
        // null, and a missing AccountId makes the viewer check true.
        assertEquals(Marketplace.NONE, settings.getMarketplace());
        assertNull(settings.getSupportedRenditionsAsServerString());
        assertTrue(settings.isAdobeContentViewer());
        map.put("Marketplace", "Samsung");
        map.put("SupportedRenditions", Collections.<TargetDimension>emptyList());
        map.put("AccountId", "");
        // A recognised marketplace name maps to its constant, an empty renditions list still gives
        // null rather than an empty string, and an empty AccountId counts like a missing one.
        assertEquals(Marketplace.SAMSUNG, settings.getMarketplace());
        assertNull(settings.getSupportedRenditionsAsServerString());
        assertTrue(settings.isAdobeContentViewer());
        map.put("Marketplace", "Amazon");
        // This name also falls back to NONE.
        assertEquals(Marketplace.NONE, settings.getMarketplace());
    }

    @Test
    public void readingAnEndpointRefreshesOnce() {
        SettingsService settings = TestGraph.get(SettingsService.class);
        // By the time the first endpoint read returns, the value comes from the configuration
        // service and endpoints count as retrieved.
        assertEquals("http://localhost:8710/edge", settings.getString(EDGE));
        assertTrue(TestGraph.get(ConfigService.class).hasRetrievedEndpoints());
        // Baseline count of /config requests; reading every key in _endpointMap afterwards must
        // leave it unchanged, which shows the refresh runs only once.
        int fetched = configRequests();
        assertTrue(fetched > 0);
        for (String key : SettingsService._endpointMap.keySet()) {
            settings.getString(key);
        }
        assertEquals("http://localhost:8710/logging", settings.getString("Endpoints/LoggingService"));
        assertEquals(fetched, configRequests());
    }

    @Test
    public void refreshKeepsLocalPathsOnTheServiceHost() {
        Map<String, Object> map = shipped();
        map.put(EDGE, "https://elsewhere.invalid:99/edge");
        map.put("Endpoints/FulfillmentOrigin", "no url");
        map.remove("Endpoints/LoggingService");
        // Passing null makes settingsOn create a fresh ConfigService, so this service refreshes on
        // its first endpoint read.
        SettingsService settings = settingsOn(map, null);
        // The refresh puts the local path /edge on the service's scheme, host and port. A key
        // missing locally takes the bare service host with no path, and a local value that is no
        // URL is left as it is.
        assertEquals("http://localhost:8710/edge", settings.getString(EDGE));
        assertEquals("http://localhost:8710", settings.getString("Endpoints/LoggingService"));
        assertEquals("no url", settings.getString("Endpoints/FulfillmentOrigin"));
        // The service's version "2" is no URL: the local value stays.
        assertEquals("2", settings.getString("Endpoints/DirectEntitlementVersion"));
    }

    @Test
    public void failedRefreshLeavesLocalValues() {
        // Each pair breaks the refresh in its own way: an account id of nobody, or a configuration
        // origin with no scheme.
        for (String[] setting : new String[][] { { "AccountId", "nobody" },
                { "Endpoints/ConfigurationServiceOrigin", "localhost:8710/config" } }) {
            Map<String, Object> map = shipped();
            map.put(setting[0], setting[1]);
            map.put(EDGE, "https://elsewhere.invalid/edge");
            // A fresh ConfigService per case, so hasRetrievedEndpoints reflects only this
            // service's attempt.
            ConfigService configService = new ConfigService(TestGraph.get(HttpUtils.class));
            SettingsService settings = settingsOn(map, configService);
            // After the failed refresh the local values stand: the edge keeps its edited URL and
            // DirectEntitlement keeps its shipped one.
            assertEquals("https://elsewhere.invalid/edge", settings.getString(EDGE));
            assertEquals("http://localhost:8710/direct", settings.getString("Endpoints/DirectEntitlement"));
            assertFalse(configService.hasRetrievedEndpoints());
        }
    }

    @Test
    @Config(application = OfflineStart.class)
    public void offlineStartRefreshesWhenBackOnline() throws Exception {
        MainApplication app = MainApplication.getApplication();
        SettingsService settings = TestGraph.get(SettingsService.class);
        ConfigService configService = TestGraph.get(ConfigService.class);
        // Offline, the read returns the edge URL from the shipped settings without a refresh.
        assertEquals("http://localhost:8710/edge", settings.getString(EDGE));
        // A connectivity broadcast while still offline triggers no refresh, and the service stays
        // subscribed to the network-changed signal so that it can try again.
        broadcastConnectivity(app);
        assertFalse(configService.hasRetrievedEndpoints());
        assertTrue(hasSettingsHandler());

        setOnline(app, true);
        // Once online, the broadcast starts the refresh asynchronously. The loop polls up to 100
        // times at 100 ms, about ten seconds, until the service's handler leaves the signal, which
        // marks the refresh as done.
        broadcastConnectivity(app);
        for (int i = 0; i < 100 && hasSettingsHandler(); i++) {
            Thread.sleep(100);
        }
        assertFalse(hasSettingsHandler());
        assertTrue(configService.hasRetrievedEndpoints());
    }

    @Test
    public void malformedSettingsFileGivesNoSettings() {
        LocalSettingsReader reader = TestGraph.get(LocalSettingsReader.class);
        for (String xml : new String[] { "<settings><AccountId>a</settings>",
                "<settings><SupportedRenditions><Rendition>big</Rendition></SupportedRenditions></settings>" }) {
            // Cleared per document, so the check below sees only the logs from this parse.
            ShadowLog.clear();
            // One document has an unclosed element and the other a rendition that is not in
            // WIDTHxHEIGHT form; both make readSettings return an empty map and log a
            // ConfigParserException under the CONFIG tag.
            assertTrue(reader.readSettings(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).isEmpty());
            assertTrue(ShadowLog.getLogsForTag("CONFIG").stream()
                    .anyMatch(log -> log.throwable instanceof ConfigParserException));
        }
    }

    @Test
    public void accountIdChoosesEntitlementService() {
        AuthenticationProvider provider = TestGraph.get(AuthenticationProvider.class);
        // With the shipped non-empty AccountId the provider is the EntitlementService instance,
        // and the same instance on each fetch.
        assertSame(TestGraph.get(EntitlementService.class), provider);
        assertSame(provider, TestGraph.get(AuthenticationProvider.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emptyAccountIdChoosesDistributionService() throws Exception {
        // Reflection reaches the graph service's private _settings map to blank AccountId in
        // place, so the provider binding below is resolved with an empty id.
        Field field = SettingsService.class.getDeclaredField("_settings");
        field.setAccessible(true);
        ((Map<String, Object>) field.get(TestGraph.get(SettingsService.class))).put("AccountId", "");
        AuthenticationProvider provider = TestGraph.get(AuthenticationProvider.class);
        assertSame(TestGraph.get(DistributionService.class), provider);
        assertSame(provider, TestGraph.get(AuthenticationProvider.class));
    }

    /**
     * The graph reader's settings, used as a base that tests then edit.
     */
    static Map<String, Object> shipped() {
        return TestGraph.get(LocalSettingsReader.class).getSettings();
    }

    /**
     * Builds a service whose reader returns the given map itself, so later puts are visible. When
     * configService is null, a new one over the graph's HttpUtils is used; the executor and
     * network utilities come from the graph.
     */
    static SettingsService settingsOn(final Map<String, Object> map, ConfigService configService) {
        LocalSettingsReader reader = new LocalSettingsReader(MainApplication.getApplication()) {
            @Override
            public Map<String, Object> getSettings() {
                return map;
            }
        };
        return new SettingsService(configService != null ? configService : new ConfigService(TestGraph.get(HttpUtils.class)),
                reader, TestGraph.get(BackgroundExecutor.class), TestGraph.get(NetworkUtils.class));
    }

    static int configRequests() {
        // Counts only the recorded requests whose path is exactly /config.
        return Collections.frequency(StandInServer.requests(), "/config");
    }

    /**
     * Sets the shadow connectivity manager's active network to a Wi-Fi network that is either
     * connected or disconnected, so the code's network checks read the chosen state.
     */
    static void setOnline(Context context, boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, online));
    }

    static void broadcastConnectivity(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to registered receivers before the caller
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static boolean hasSettingsHandler() throws Exception {
        Field field = SignalFactory.SignalImpl.class.getDeclaredField("_handlers");
        field.setAccessible(true);
        for (Object handler : (Collection<Object>) field.get(TestGraph.get(NetworkUtils.class).getNetworkChangedSignal())) {
            if (handler.getClass().getEnclosingClass() == SettingsService.class) {
                return true;
            }
        }
        return false;
    }
}
