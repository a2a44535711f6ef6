/*
 * Tests the JavaScript bridge of LibraryActivity. The page talks to JsApiMediator by calling its
 * out method. The mediator answers by loading javascript:bridge.input(...) URLs into the
 * activity's WebView, with the target method as the last argument. Before each test the library
 * holds folio f1 and the page sends BridgeInitialized then LibraryAPIReady, which triggers one
 * _initialize message covering eight services. Later library changes arrive as _update messages,
 * which lastInput decodes from the last loaded URL.
 */
package es.dorvevo.icex.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import es.dorvevo.icex.LibraryActivity;
import es.dorvevo.icex.TestGraph;
import es.dorvevo.icex.library.model.LibraryModel;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.stubs.StandInServer;
import es.dorvevo.icex.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryApiMediatorTest {

    /**
     * Both events are sent in one array, written with single quotes. %s is replaced by the ready
     * event type.
     */
    static final String READY = "[{'event':{'type':'BridgeInitialized','bridgeLocation':'bridge'}},"
            + "{'event':{'type':'%s','version':'1.1','id':'page'}}]";

    private final LibraryModel _library = TestGraph.get(LibraryModel.class);
    private WebView _webView;
    private JsApiMediator _page;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static Folio folio(String id, String title) {
        Folio folio = new Folio(id);
        folio.setTitle(title);
        return folio;
    }

    /**
     * The messages of the bridge's last call, which must be to bridge.input with the method.
     */
    static JSONArray lastInput(WebView webView, String method) throws Exception {
        // The mediator posts its loadUrl to the main looper, so the looper is idled before reading
        // the last URL.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:bridge.input(") && url.endsWith(",'" + method + "')"));
        // Drops the 24-character prefix "javascript:bridge.input(" and a suffix of method length
        // plus 4. For _update that suffix is ",'_update')", 7 + 4 = 11 characters.
        return new JSONArray(url.substring(24, url.length() - method.length() - 4));
    }

    private JSONObject lastUpdate() throws Exception {
        JSONArray messages = lastInput(_webView, "_update");
        assertEquals(1, messages.length());
        return messages.getJSONObject(0);
    }

    @Before
    public void openLibrary() throws Exception {
        // Added before the activity starts, so f1 is part of the folioMap sent at initialization.
        _library.getFolios().put("f1", folio("f1", "First"));
        LibraryActivity activity = Robolectric.setupActivity(LibraryActivity.class);
        _webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The mediator is registered on the WebView under the name LibraryApiMediator.
        _page = (JsApiMediator) shadowOf(_webView).getJavascriptInterface("LibraryApiMediator");
        _page.out(String.format(READY, "LibraryAPIReady"));
    }

    @Test
    public void readyAnswersTheEightServicesInitJsonInOrder() throws Exception {
        JSONArray init = lastInput(_webView, "_initialize");
        String[] names = {"authenticationService", "libraryService", "transactionService", "dialogService",
            "deviceService", "configurationService", "analyticsService", "settingsService"};
        assertEquals(names.length, init.length());
        for (int i = 0; i < names.length; i++) {
            // Services are expected in exactly this order, each with its name in path.
            assertEquals(names[i], init.getJSONObject(i).getString("path"));
        }
        assertEquals("{\"isUserSignedIn\":false}", init.getJSONObject(0).getString("update"));
        assertEquals("{\"folioMap\":[{\"id\":\"f1\",\"title\":\"First\"}]}", init.getJSONObject(1).getString("update"));
        assertEquals("{}", init.getJSONObject(2).getString("update"));
        JSONObject device = init.getJSONObject(4).getJSONObject("update");
        // The device update carries the same id that DeviceUtils reports.
        assertEquals(TestGraph.get(DeviceUtils.class).getDeviceId(), device.getString("deviceId"));
        assertEquals("es.dorvevo.icex 31.4.0", device.getString("applicationId") + " " + device.getString("marketingVersion"));
        assertEquals("{\"applicationVersion\":\"31.4.0\",\"isContentViewer\":false}",
                init.getJSONObject(5).getString("update"));
        assertEquals("{\"marketplace\":\"GOOGLE\",\"supportedRenditions\":\"1024x768,2048x1536\"}",
                init.getJSONObject(7).getString("update"));
    }

    @Test
    public void libraryChangesAreSentAsUpdates() throws Exception {
        Folio folio = folio("f2", "Second");
        _library.getFolios().put("f2", folio);
        // A new folio is sent as an add on libraryService.folioMap.
        assertEquals("{\"add\":[{\"id\":\"f2\",\"title\":\"Second\"}],\"path\":\"libraryService.folioMap\"}",
                lastUpdate().toString());
        folio.setTitle("Renamed");
        // A change to a folio already in the library is sent as an update on that folio's own
        // entry, folioMap['f2'].
        assertEquals("{\"update\":{\"id\":\"f2\",\"title\":\"Renamed\"},\"path\":\"libraryService.folioMap['f2']\"}",
                lastUpdate().toString());
        _library.getFolios().remove("f2");
        assertEquals("{\"remove\":[\"f2\"],\"path\":\"libraryService.folioMap\"}", lastUpdate().toString());
        folio.setTitle("Gone");
        // Renaming a folio after its removal sends nothing new, so the last message is still the
        // remove.
        assertEquals("{\"remove\":[\"f2\"],\"path\":\"libraryService.folioMap\"}", lastUpdate().toString());
    }

    @Test
    public void actionsReachTheirServiceAndOthersAreDropped() throws Exception {
        // A call action reaches authenticationService.signIn with its args, and the resulting
        // sign-in is pushed back as an update on authenticationService.
        _page.out("[{'event':{'type':'LibraryAPIActions','actions':[{'action':'call','destination':"
                + "'authenticationService','method':'signIn','args':['reader@example.com','secret']}]}}]");
        assertEquals("{\"update\":{\"isUserSignedIn\":true},\"path\":\"authenticationService\"}",
                lastUpdate().toString());

        String before = shadowOf(_webView).getLastLoadedUrl();
        _page.out("{'event':{'type':'LibraryAPIActions','actions':[{'action':'call','destination':'nobody',"
                + "'method':'signIn','args':[]}]}}");
        _page.out("{not json");
        shadowOf(Looper.getMainLooper()).idle();
        // A call to an unknown destination and an unparseable message load no URL. The parse
        // failure is logged under JS_BRIDGE with the raw text.
        assertEquals(before, shadowOf(_webView).getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("JS_BRIDGE").stream()
                .anyMatch(log -> log.msg.equals("Can't parse JSON data from bridge: {not json")));

        // A bridge location that is not a name is dropped; the calls keep going to "bridge".
        _page.out("{'event':{'type':'BridgeInitialized','bridgeLocation':'my bridge'}}");
        _library.getFolios().put("f3", folio("f3", "Third"));
        // lastUpdate checks the URL still begins with javascript:bridge.input(, so the update
        // reached the page through the original bridge location.
        assertEquals("libraryService.folioMap", lastUpdate().getString("path"));
    }
}
