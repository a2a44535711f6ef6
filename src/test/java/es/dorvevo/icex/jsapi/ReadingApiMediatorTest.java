package es.dorvevo.icex.jsapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.TestGraph;
import es.dorvevo.icex.folioview.model.FolioViewModel;
import es.dorvevo.icex.model.Folio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingApiMediatorTest {

    @Test
    public void readingServiceFollowsTheCurrentFolio() throws Exception {
        FolioViewModel model = TestGraph.get(FolioViewModel.class);
        Folio first = LibraryApiMediatorTest.folio("f1", "First");
        model.setCurrentFolio(first);
        WebView webView = new WebView(MainApplication.getAppContext());
        new ReadingApiMediator(webView).out(String.format(LibraryApiMediatorTest.READY, "ReadingAPIReady"));
        assertEquals("[{\"path\":\"readingService\",\"update\":{\"currentFolio\":{\"id\":\"f1\",\"title\":\"First\"}}}]",
                LibraryApiMediatorTest.lastInput(webView, "_initialize").toString());

        Folio second = LibraryApiMediatorTest.folio("f2", "Second");
        model.setCurrentFolio(second);
        assertEquals("[{\"path\":\"readingService\",\"update\":{\"currentFolio\":{\"id\":\"f2\",\"title\":\"Second\"}}}]",
                LibraryApiMediatorTest.lastInput(webView, "_update").toString());
        second.setTitle("Renamed");
        String renamed = "[{\"update\":{\"id\":\"f2\",\"title\":\"Renamed\"},\"path\":\"readingService.currentFolio\"}]";
        assertEquals(renamed, LibraryApiMediatorTest.lastInput(webView, "_update").toString());
        first.setTitle("Not followed");
        model.setCurrentFolio(null);
        assertEquals(renamed, LibraryApiMediatorTest.lastInput(webView, "_update").toString());
    }
}
