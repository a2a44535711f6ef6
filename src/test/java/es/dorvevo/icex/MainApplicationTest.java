/*
 * Robolectric tests of application startup. They check that the object graph serves the expected
 * bindings, and that some of them are one shared instance. They also check that the viewer version
 * is recorded in preferences, that the image loader's disc cache ignores URL query strings, and
 * that the library activity hosts a web view bridged to the library API. Bindings are fetched
 * through TestGraph, which also reaches bindings that are not declared entry points.
 */
package es.dorvevo.icex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.ObjectGraph;

import es.dorvevo.icex.content.overlays.AnimatorSetFactory;
import es.dorvevo.icex.jsapi.LibraryApiMediator;
import es.dorvevo.icex.library.operation.DownloadManager;
import es.dorvevo.icex.library.operation.StackDownloadManager;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * Read when the test instance is created, after the runner has set up the application for this
     * test.
     */
    private final MainApplication _app = MainApplication.getApplication();
    private final ObjectGraph _graph = _app.getApplicationGraph();

    @Test
    public void startServesTheModuleBindingsAndRecordsTheViewerVersion() {
        assertSame(_app, TestGraph.get(Context.class));
        assertSame(_app, TestGraph.get(Application.class));
        assertSame(_app, TestGraph.get(MainApplication.class));
        assertSame(_app.getResources(), TestGraph.get(Resources.class));
        assertSame(_graph, TestGraph.get(ObjectGraph.class));
        // Fetching twice and comparing identity checks that the binding yields one instance rather
        // than a new one per request.
        assertSame(TestGraph.get(ConnectivityManager.class), TestGraph.get(ConnectivityManager.class));
        assertSame(TestGraph.get(ScheduledExecutorService.class), TestGraph.get(ScheduledExecutorService.class));
        assertTrue(TestGraph.get(DownloadManager.class) instanceof StackDownloadManager);
        assertSame(TestGraph.get(DownloadManager.class), TestGraph.get(DownloadManager.class));
        assertSame(TestGraph.get(AnimatorSetFactory.class), TestGraph.get(AnimatorSetFactory.class));
        // Startup must write the viewer version under oldViewerVersion in the private UpgradePrefs
        // file; the null default makes a missing entry fail the comparison.
        assertEquals("31.4.0", _app.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE)
                .getString("oldViewerVersion", null));
    }

    @Test
    public void imageLoaderCachesByUrlWithoutQuery() {
        ImageLoader loader = TestGraph.get(ImageLoader.class);
        assertSame(loader, TestGraph.get(ImageLoader.class));
        assertTrue(loader.isInited());
        // Two URLs differing only in their query map to the same cache file while another path
        // maps elsewhere, so the cache key drops the query.
        File first = loader.getDiscCache().get("http://localhost/a.png?x=1");
        assertEquals(first, loader.getDiscCache().get("http://localhost/a.png?x=2"));
        assertNotEquals(first, loader.getDiscCache().get("http://localhost/b.png"));
    }

    @Test
    public void libraryActivityShowsTheBridgedLibraryPage() throws Exception {
        LibraryActivity activity = Robolectric.setupActivity(LibraryActivity.class);
        // The first child of the activity's content root is taken to be the web view; the cast
        // fails otherwise.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getJavascriptInterface("LibraryApiMediator") instanceof LibraryApiMediator);
        assertEquals("file:///android_asset/library/index.html", shadowOf(webView).getLastLoadedUrl());
        // open throws if the asset is absent, so this confirms the loaded page is shipped in the
        // assets.
        activity.getAssets().open("library/index.html").close();
    }
}
