/*
 * Runs the library screen as one Robolectric test. It starts StandInServer, creates
 * LibraryActivity and takes the JavaScript interface that the activity registered on its WebView.
 * It then feeds that interface JSON as the page would, and puts folios into the LibraryModel from
 * the application's object graph. After each step it drains the main looper and prints the
 * WebView's last loaded URL.
 */
package es.dorvevo.icex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import es.dorvevo.icex.LibraryActivity;
import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.jsapi.JsApiMediator;
import es.dorvevo.icex.library.model.LibraryModel;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: the stand-in server, the app and its library page. It plays the page's part
 * (ready messages, sign-in), adds two folios, and prints each call the bridge makes to the page.
 * Run: mvn -B test -Dtest=LibraryStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStart {

    /**
     * Set once in start and read by printBridgeCall.
     */
    private WebView _webView;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        LibraryActivity activity = Robolectric.setupActivity(LibraryActivity.class);
        // LibraryActivity passes its WebView to setContentView, so the WebView is the first child
        // of the android.R.id.content container.
        _webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Library page: " + shadowOf(_webView).getLastLoadedUrl());
        // The name must match the one LibraryActivity passes to addJavascriptInterface.
        JsApiMediator page = (JsApiMediator) shadowOf(_webView).getJavascriptInterface("LibraryApiMediator");

        // Both ready events go in one JSON array, before any folio is added.
        fromPage(page, "[{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}},"
                + "{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"library\"}}]");
        LibraryModel library = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
        for (String id : new String[] {"spring", "summer"}) {
            Folio folio = new Folio(id);
            folio.setTitle("The " + id + " issue");
            System.out.println("\nLibrary gets folio " + id);
            // Each put is followed by draining the looper, so any page call it triggers is printed
            // before the next folio.
            library.getFolios().put(id, folio);
            printBridgeCall();
        }
        fromPage(page, "{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"action\":\"call\","
                + "\"destination\":\"authenticationService\",\"method\":\"signIn\","
                + "\"args\":[\"reader@example.com\",\"secret\"]}]}}");
    }

    private void fromPage(JsApiMediator page, String json) {
        System.out.println("\nPage -> app: " + json);
        // Calling out directly takes the place of the page's script calling the registered
        // interface.
        page.out(json);
        printBridgeCall();
    }

    private void printBridgeCall() {
        // Runs the tasks posted to the main looper, so posted calls have reached the WebView
        // before its last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("App -> page: " + shadowOf(_webView).getLastLoadedUrl());
    }
}
