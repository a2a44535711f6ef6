/*
 * Signs in against StandInServer, started once for the class, through DirectEntitlementService and
 * EntitlementService. Tickets are read back from the EntitlementPrefs shared preferences. await
 * polls for results of background work started by queueAuthenticate. directService builds a
 * DirectEntitlementService from its own settings, so the endpoint version can differ per call. The
 * last test checks the token parser, path joining and device id storage that the requests depend
 * on.
 */
package es.dorvevo.icex.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.TestGraph;
import es.dorvevo.icex.configuration.ConfigService;
import es.dorvevo.icex.configuration.LocalSettingsReader;
import es.dorvevo.icex.configuration.SettingsService;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.stubs.StandInServer;
import es.dorvevo.icex.utils.DeviceUtils;
import es.dorvevo.icex.utils.HttpUtils;
import es.dorvevo.icex.utils.NetworkUtils;
import es.dorvevo.icex.utils.UriUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EntitlementServiceTest {

    private final MainApplication _app = MainApplication.getApplication();
    private final SharedPreferences _prefs = _app.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Up to 200 checks 50 ms apart (about 10 s), then a final assert, so a condition that never
     * holds fails instead of hanging.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Counts how many requests StandInServer recorded for this exact path.
     */
    static int sent(String path) {
        return Collections.frequency(StandInServer.requests(), path);
    }

    private DirectEntitlementService directService(final String version) {
        // Settings come only from this overriding reader: the direct entitlement endpoint and the
        // given version string.
        LocalSettingsReader reader = new LocalSettingsReader(_app) {
            @Override
            public Map<String, Object> getSettings() {
                Map<String, Object> settings = new HashMap<String, Object>();
                settings.put("Endpoints/DirectEntitlement", "http://localhost:8710/direct");
                settings.put("Endpoints/DirectEntitlementVersion", version);
                return settings;
            }
        };
        SettingsService settings = new SettingsService(TestGraph.get(ConfigService.class), reader,
                TestGraph.get(BackgroundExecutor.class), TestGraph.get(NetworkUtils.class));
        return new DirectEntitlementService(new SignalFactory(), TestGraph.get(HttpUtils.class), settings,
                TestGraph.get(DeviceUtils.class), TestGraph.get(DirectEntitlementParser.class));
    }

    @Test
    public void directSignInAnswersTheServersTokenOrErrorCode() throws Exception {
        DirectEntitlementService v2 = TestGraph.get(DirectEntitlementService.class);
        // A password with & and < still returns 200 and a token starting with T-.
        DirectEntitlementResponse good = v2.getToken("tricky@example.com", "p&ss<word");
        assertEquals(200, good.httpResponseCode);
        assertTrue(good.token.startsWith("T-"));
        // The version "1" endpoint answers with a token different from the one given by the
        // graph's service.
        DirectEntitlementResponse v1 = directService("1").getToken("reader@example.com", "secret");
        assertEquals(200, v1.httpResponseCode);
        assertNotEquals(good.token, v1.token);

        // A wrong password returns the server's InvalidCredentials code and no token.
        DirectEntitlementResponse wrong = v2.getToken("reader@example.com", "nope");
        assertEquals("InvalidCredentials", wrong.errorCode);
        assertNull(wrong.token);

        int before = sent("/direct/SignInWithCredentials");
        // An empty email returns code -1, and the request count is unchanged, so no request was
        // sent.
        assertEquals(-1, v2.getToken("", "secret").httpResponseCode);
        assertEquals(before, sent("/direct/SignInWithCredentials"));
    }

    @Test
    public void signInStoresTheTicketOnlyWhenTheServerGivesOne() {
        EntitlementService service = TestGraph.get(EntitlementService.class);
        // A refused sign-in leaves no ticket stored.
        assertFalse(service.signIn("reader@example.com", "wrong"));
        assertFalse(service.isSignedIn());
        assertNull(_prefs.getString("entitlementTicket", null));

        assertTrue(service.signIn("reader@example.com", "secret"));
        assertTrue(service.isSignedIn());
        // A successful sign-in stores the T- ticket the server returned.
        assertTrue(_prefs.getString("entitlementTicket", "").startsWith("T-"));
    }

    @Test
    public void authenticateRenewsAnIssuedTicketAndKeepsARefusedOne() throws Exception {
        EntitlementService service = TestGraph.get(EntitlementService.class);
        service.signIn("reader@example.com", "secret");
        final String issued = _prefs.getString("entitlementTicket", null);
        // Authentication runs in the background, so the test waits until the stored ticket differs
        // from the one issued at sign-in.
        service.queueAuthenticate();
        await(() -> !issued.equals(_prefs.getString("entitlementTicket", null)));
        assertTrue(_prefs.getString("entitlementTicket", "").startsWith("T-"));

        // Puts the old ticket back. The server answers 401 for it, the refusal is logged, and the
        // stored ticket is left as it was.
        _prefs.edit().putString("entitlementTicket", issued).commit();
        service.queueAuthenticate();
        await(() -> ShadowLog.getLogsForTag("ENTITLEMENT").stream()
                .anyMatch(log -> log.msg.equals("/Authenticate refused: [401]")));
        assertEquals(issued, _prefs.getString("entitlementTicket", null));
    }

    @Test
    public void rulesTheRequestsRestOn() throws Exception {
        EntitlementXmlParser parser = TestGraph.get(EntitlementXmlParser.class);
        // Only the authToken directly under result is taken; the one nested in x is ignored.
        assertEquals("T", parser.parseAuthToken(new ByteArrayInputStream(
                "<result><x><authToken>no</authToken></x><authToken>T</authToken></result>".getBytes())));
        // A result with no authToken gives null, while truncated XML raises
        // EntitlementParserException.
        assertNull(parser.parseAuthToken(new ByteArrayInputStream("<result httpResponseCode=\"200\"/>".getBytes())));
        try {
            parser.parseAuthToken(new ByteArrayInputStream("<result><authToken>".getBytes()));
            fail();
        } catch (EntitlementParserException expected) {
        }

        // The parts are joined with exactly one slash, whether both sides or neither side supply
        // one.
        assertEquals("http://h/a/b", UriUtils.combinePathParts("http://h/a/", "/b"));
        assertEquals("http://h/a/b", UriUtils.combinePathParts("http://h/a", "b"));

        DeviceUtils device = TestGraph.get(DeviceUtils.class);
        // The device id is persisted under deviceId in DevicePrefs.
        assertEquals(device.getDeviceId(), _app.getSharedPreferences("DevicePrefs", Context.MODE_PRIVATE)
                .getString("deviceId", null));
    }
}
