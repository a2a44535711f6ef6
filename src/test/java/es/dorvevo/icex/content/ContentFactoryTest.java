/*
 * Robolectric tests of turning folio tiles into views and rendering their assets. They cover the
 * views and child layers ContentFactory builds for raster, PDF and HTML tiles, the ready states a
 * raster tile passes through and its unloading, and PDF rendering at page size and through scaled
 * viewports. They also check ContentReadyHandler's show and hide calls. Assets are real files
 * written into a per-test temporary folder: PNGs of chosen sizes and a one-page PDF. Renders run
 * on the graph's scheduled executor, so tests wait through latches, futures or polling while
 * idling the main looper to deliver posted callbacks.
 */
package es.dorvevo.icex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.SettableFuture;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.TestGraph;
import es.dorvevo.icex.content.LoadPriority.ContentType;
import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.foliomodel.Dimension;
import es.dorvevo.icex.foliomodel.HtmlAsset;
import es.dorvevo.icex.foliomodel.PdfAsset;
import es.dorvevo.icex.foliomodel.RasterAsset;
import es.dorvevo.icex.foliomodel.Tile;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.jsapi.ReadingApiMediator;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentFactoryTest {

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so file names can repeat
     * across tests.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private final MainApplication _app = MainApplication.getApplication();
    private final ContentFactory _factory = _app.getApplicationGraph().get(ContentFactory.class);
    /**
     * One article shared by all calls within a test; its named anchor and trust flag steer the
     * HTML views made for it.
     */
    private final Article _article = new Article();

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as a PNG and wraps it in a RasterAsset
     * with a matching dimension; for example, png("thumb.png", 4, 3) yields a 4 by 3 image.
     */
    private RasterAsset png(String name, int width, int height) throws Exception {
        File file = _folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new RasterAsset(Uri.fromFile(file), new Dimension(width, height));
    }

    /**
     * Writes a minimal one-page PDF whose MediaBox is 200 by 300, so at scale 1 the page renders
     * as 200 by 300 pixels; ISO_8859_1 keeps each character a single byte.
     */
    private PdfAsset pdf() throws Exception {
        File file = _folder.newFile("page.pdf");
        Files.write(file.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 300] >> endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        return new PdfAsset(Uri.fromFile(file));
    }

    /**
     * Places the assets in a new tile's content and browse thumbnail and asks the factory for a
     * view, which may be null.
     */
    private IContent content(Asset content, Asset thumbnail) {
        Tile tile = new Tile();
        tile.content = content;
        tile.browseThumbnail = thumbnail;
        return _factory.contentForTile(_article, tile, _app);
    }

    /**
     * Reads the content type from the load priority of the view's lifecycle delegate; the casts
     * fail unless the view is an AssetView with a ContentLifecycleDelegate.
     */
    private static ContentType typeOf(View view) {
        return ((ContentLifecycleDelegate) ((AssetView) view).getLifecycleDelegate()).getLoadPriority().contentType;
    }

    private static Bitmap bitmapOf(View view) {
        return ((BitmapDrawable) ((AssetView) view).getDrawable()).getBitmap();
    }

    /**
     * A handler over the content waiting for READY_TO_DISPLAY; its listener notes each call, and
     * whether it came off the main thread.
     */
    private static ContentReadyHandler readyHandler(IContent content, final List<String> calls) {
        // The graph's ThreadUtils lets the handler move listener calls onto the main thread, which
        // the background-thread test relies on.
        return new ContentReadyHandler("key", Collections.singletonList(content),
                new ContentReadyHandler.ContentReadyListener() {
                    @Override
                    public void onShowContent(Object key) {
                        calls.add(Looper.myLooper() == Looper.getMainLooper() ? "show" : "show off main");
                    }

                    @Override
                    public void onHideContent(Object key) {
                        calls.add(Looper.myLooper() == Looper.getMainLooper() ? "hide" : "hide off main");
                    }
                }, ReadyState.READY_TO_DISPLAY, TestGraph.get(ThreadUtils.class));
    }

    @Test
    public void contentForTileMakesTheViewOfTheTilesContent() throws Exception {
        // A raster tile with a thumbnail becomes a CrossfadeView of two layers: the thumbnail as
        // background and the tile as foreground.
        CrossfadeView raster = (CrossfadeView) content(png("tile.png", 8, 6), png("thumb.png", 4, 3));
        assertEquals(2, raster.getChildCount());
        assertEquals(ContentType.TILE_BACKGROUND, typeOf(raster.getChildAt(0)));
        assertEquals(ContentType.TILE_FOREGROUND, typeOf(raster.getChildAt(1)));

        PdfAsset page = pdf();
        CrossfadeView pdf = (CrossfadeView) content(page, png("pdfthumb.png", 4, 3));
        // A PDF tile adds a viewport as the third layer; without a thumbnail the first child is
        // already the foreground.
        assertEquals(3, pdf.getChildCount());
        assertEquals(ContentType.TILE_VIEWPORT, typeOf(pdf.getChildAt(2)));
        CrossfadeView pdfWithoutThumbnail = (CrossfadeView) content(page, null);
        assertEquals(ContentType.TILE_FOREGROUND, typeOf(pdfWithoutThumbnail.getChildAt(0)));

        File html = _folder.newFile("page.html");
        Files.write(html.toPath(), "<html><body>page</body></html>".getBytes(StandardCharsets.UTF_8));
        // With a named anchor and trusted content, the HTML view consumes the anchor at creation,
        // appends it to the URL once in view, and exposes ReadingApiMediator to the page's
        // JavaScript.
        _article.setNamedAnchor("part2");
        _article.setTrustedContent(true);
        HtmlAssetView trusted = (HtmlAssetView) content(new HtmlAsset(Uri.fromFile(html)), null);
        assertNull(_article.getAndResetNamedAnchor());
        trusted.getLifecycleDelegate().onInView();
        String url = shadowOf(trusted).getLastLoadedUrl();
        assertEquals(Uri.fromFile(html) + "#part2", url);
        Object mediator = shadowOf(trusted).getJavascriptInterface("ReadingApiMediator");
        assertTrue(mediator instanceof ReadingApiMediator);
        // The view stays NOT_READY until the web view client reports that the page has finished
        // loading.
        assertEquals(ReadyState.NOT_READY, trusted.getLifecycleDelegate().getReadyState());
        shadowOf(trusted).getWebViewClient().onPageFinished(trusted, url);
        assertEquals(ReadyState.READY_TO_DISPLAY, trusted.getLifecycleDelegate().getReadyState());
        // Leaving the far range removes the JavaScript interface, and coming near again re-adds
        // the same mediator object rather than a new one.
        trusted.getLifecycleDelegate().onExitFar();
        assertNull(shadowOf(trusted).getJavascriptInterface("ReadingApiMediator"));
        trusted.getLifecycleDelegate().onNear(1, null);
        assertSame(mediator, shadowOf(trusted).getJavascriptInterface("ReadingApiMediator"));

        _article.setTrustedContent(false);
        // Untrusted content loads the plain file URL and gets no mediator.
        HtmlAssetView untrusted = (HtmlAssetView) content(new HtmlAsset(Uri.fromFile(html)), null);
        untrusted.getLifecycleDelegate().onInView();
        assertEquals(Uri.fromFile(html).toString(), shadowOf(untrusted).getLastLoadedUrl());
        assertNull(shadowOf(untrusted).getJavascriptInterface("ReadingApiMediator"));

        // A null tile, or a tile whose content is a plain Asset, yields no view.
        assertNull(_factory.contentForTile(_article, null, _app));
        assertNull(content(new Asset(Uri.fromFile(html)), null));
    }

    @Test
    public void rasterTileShowsThePlaceholderThenTheTileAndUnloads() throws Exception {
        IContent view = content(png("tile.png", 8, 6), png("thumb.png", 4, 3));
        final List<ReadyState> states = new ArrayList<ReadyState>();
        // Records the ready state at each dispatch of the ready-to-display signal; the loop below
        // waits for two of them.
        view.getLifecycleDelegate().addReadyToDisplayHandler(new Signal.Handler<IContent>() {
            @Override
            public void onDispatch(IContent data) {
                states.add(data.getLifecycleDelegate().getReadyState());
            }
        });
        List<String> calls = new ArrayList<String>();
        readyHandler(view, calls);

        // All executor threads but one are held: the renders run one by one, in priority order.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) TestGraph.get(ScheduledExecutorService.class);
        final CountDownLatch hold = new CountDownLatch(1);
        // Starts at 1, so one core thread stays free; each task blocks on the latch until the
        // finally block releases it.
        for (int i = 1; i < executor.getCorePoolSize(); i++) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        hold.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
        }
        try {
            view.getLifecycleDelegate().onInView();
            // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time
            // so that posted state changes are dispatched.
            for (int i = 0; i < 500 && states.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Released in finally so the parked threads end even if waiting throws, leaving the
            // shared executor usable afterwards.
            hold.countDown();
        }
        // The thumbnail makes the view ready to display first, and the full-size tile then makes
        // it fully ready.
        assertEquals(List.of(ReadyState.READY_TO_DISPLAY, ReadyState.FULLY_READY), states);
        ViewGroup group = (ViewGroup) view;
        Bitmap placeholder = bitmapOf(group.getChildAt(0));
        Bitmap tile = bitmapOf(group.getChildAt(1));
        // The placeholder is the 4-pixel-wide thumbnail and the tile is 8 pixels wide, matching
        // the assets' sizes.
        assertEquals(4, placeholder.getWidth());
        assertEquals(8, tile.getWidth());
        // Only one show was called, on the main thread, even though two ready states were reached.
        assertEquals(List.of("show"), calls);

        // Exiting far resets the state to NOT_READY, recycles both bitmaps, and makes the handler
        // call hide.
        view.getLifecycleDelegate().onExitFar();
        assertEquals(ReadyState.NOT_READY, view.getLifecycleDelegate().getReadyState());
        assertTrue(placeholder.isRecycled() && tile.isRecycled());
        assertEquals(List.of("show", "hide"), calls);
    }

    @Test
    public void pdfRenderersGiveThePageAndTheScaledViewport() throws Exception {
        RendererFactory factory = _app.getApplicationGraph().get(RendererFactory.class);
        PdfAsset asset = pdf();
        // Both renderers get the same foreground priority before rendering.
        LoadPriority priority = new LoadPriority(ContentType.TILE_FOREGROUND, 0);

        AbstractRenderer page = factory.rendererForAsset(_article, asset);
        page.setLoadPriority(priority);
        Bitmap bitmap = rendered(page).getBitmap();
        // At scale 1 the bitmap matches the 200 by 300 MediaBox, with a white page background.
        assertEquals(200, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0));

        AbstractRenderer viewport = factory.rendererForPdfAsset(_article, asset, true, true);
        viewport.setLoadPriority(priority);
        assertTrue(viewport.isViewportScalable());
        // The factors scale width and height separately: 200*2=400 and 300*3=900; this render's
        // background is transparent rather than white.
        viewport.setScalingFactor(2, 3);
        RefCountedBitmap whole = rendered(viewport);
        assertEquals(400, whole.getBitmap().getWidth());
        assertEquals(900, whole.getBitmap().getHeight());
        assertEquals(Color.TRANSPARENT, whole.getBitmap().getPixel(0, 0));

        // The rect spans 50 by 100 units; at factors 2 and 3 the bitmap becomes 100 by 300.
        viewport.setViewport(new Rect(10, 20, 60, 120));
        bitmap = rendered(viewport).getBitmap();
        assertEquals(100, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
    }

    /**
     * Renders and waits for the render's callbacks, so the renderer holds no pending task after.
     */
    private static RefCountedBitmap rendered(AbstractRenderer renderer) throws Exception {
        final SettableFuture<RefCountedBitmap> done = SettableFuture.create();
        renderer.renderAsync(new FutureCallback<RefCountedBitmap>() {
            @Override
            public void onSuccess(RefCountedBitmap result) {
                done.set(result);
            }

            @Override
            public void onFailure(Throwable t) {
                done.setException(t);
            }
        });
        // Waits at most ten seconds: a render failure surfaces as an ExecutionException, and a
        // stall as a TimeoutException.
        return done.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void readyHandlerRebuildsOnEnableAndHandlesSignalsOnTheMainThread() throws Exception {
        AssetView view = new AssetView(_app, null, null, ContentType.TILE_FOREGROUND,
                TestGraph.get(SignalFactory.class));
        final ContentLifecycleDelegate delegate = (ContentLifecycleDelegate) view.getLifecycleDelegate();
        List<String> calls = new ArrayList<String>();
        ContentReadyHandler handler = readyHandler(view, calls);

        // While the handler is disabled, the change to FULLY_READY is ignored; enabling it
        // re-reads the current state and calls show at once.
        handler.setEnabled(false);
        delegate.setReadyState(ReadyState.FULLY_READY);
        assertEquals(List.of(), calls);
        handler.setEnabled(true);
        assertEquals(List.of("show"), calls);

        // The state change comes from a background thread; the hide call is posted to the main
        // looper, so it appears only after the looper is idled.
        Thread background = new Thread(new Runnable() {
            @Override
            public void run() {
                delegate.setReadyState(ReadyState.NOT_READY);
            }
        });
        background.start();
        background.join();
        assertEquals(List.of("show"), calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "hide"), calls);
    }
}
