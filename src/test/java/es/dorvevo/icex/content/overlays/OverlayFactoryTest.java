/*
 * Checks that OverlayFactory.contentForOverlay turns each overlay model type into its view class,
 * and that image and multi-state views report readiness through their lifecycle delegates. make
 * builds every view in portrait for one shared article. The overlays here set only portrait
 * fields, so the same overlay asked for in LANDSCAPE yields null. The render test builds
 * ImageOverlayViews directly around renderers that wait on a latch. waitFor polls the ready state
 * and idles the main looper each time, so state changes posted there are applied.
 */
package es.dorvevo.icex.content.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import es.dorvevo.icex.TestGraph;
import es.dorvevo.icex.content.*;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.content.overlays.web.WebOverlayView;
import es.dorvevo.icex.foliomodel.*;
import es.dorvevo.icex.folioview.FolioActivity;
import es.dorvevo.icex.folioview.model.FolioViewModel;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.*;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayFactoryTest
{

    private final OverlayFactory _factory = TestGraph.get(OverlayFactory.class);
    /**
     * Built through full setup, so the views created here get a started activity as their context.
     */
    private final Activity _activity = Robolectric.buildActivity(FolioActivity.class).setup().get();
    private final Article _article = new Article();

    private IOverlayView make(Overlay overlay)
    {
        return _factory.contentForOverlay(_activity, _article, overlay, null, Orientation.PORTRAIT);
    }

    /**
     * Only the portrait asset and thumbnail are filled in, which is why the landscape call below
     * finds nothing to show.
     */
    private static ImageOverlay image(Asset asset, Asset thumbnail)
    {
        ImageOverlay overlay = new ImageOverlay("image");
        overlay.portraitAsset = asset;
        overlay.portraitPdfThumbnail = thumbnail;
        overlay.contentDescriptionForAutomation = "picture";
        return overlay;
    }

    @Test
    public void contentForOverlayBuildsTheViewOfEachOverlayType()
    {
        RasterAsset raster = new RasterAsset(Uri.parse("file:///folio/a.png"), new Dimension(10, 10));
        // A raster asset with no thumbnail gives a plain ImageOverlayView. With a thumbnail it
        // becomes a crossfade, and the crossfade view carries the overlay's content description.
        assertTrue(make(image(raster, null)) instanceof ImageOverlayView);
        IOverlayView withThumbnail = make(image(raster, raster));
        assertTrue(withThumbnail instanceof CrossfadeOverlayView);
        assertEquals("picture", withThumbnail.getView().getContentDescription());
        // A PDF asset is wrapped in a crossfade even without a thumbnail.
        assertTrue(make(image(new PdfAsset(Uri.parse("file:///folio/a.pdf")), null)) instanceof CrossfadeOverlayView);
        assertNull(_factory.contentForOverlay(_activity, _article, image(raster, null), null, Orientation.LANDSCAPE));

        // A hyperlink is built as a ButtonOverlayView. Its data is a ButtonOverlay with one CLICK
        // binding whose OpenLinkAction carries the link's uri.
        HyperlinkOverlay link = new HyperlinkOverlay("link");
        link.uri = Uri.parse("http://localhost:8710/page");
        link.portraitBounds = new Rect(0, 0, 10, 10);
        ButtonOverlay button = (ButtonOverlay) ((ButtonOverlayView) make(link)).getData();
        assertEquals(1, button.bindings.size());
        assertSame(OnEventOverlayBinding.Type.CLICK, button.bindings.get(0).type);
        assertEquals(link.uri, ((OpenLinkAction) button.bindings.get(0).action).uri);
        assertNull(_factory.contentForOverlay(_activity, _article, link, null, Orientation.LANDSCAPE));

        // Two states become two StateView children in state order, and each StateView holds one
        // child view per overlay of its state, in list order.
        MultiStateOverlay multi = new MultiStateOverlay("multi");
        for (int i = 0; i < 2; i++)
        {
            multi.states.add(new MultiStateOverlay.State());
        }
        multi.states.get(0).overlays.add(new ButtonOverlay("b"));
        multi.states.get(1).overlays.add(new AudioOverlay("a"));
        multi.states.get(1).overlays.add(new ScrollableFrameOverlay("s"));
        MultiStateOverlayView multiView = (MultiStateOverlayView) make(multi);
        assertEquals(2, multiView.getChildCount());
        StateView first = (StateView) multiView.getChildAt(0);
        StateView second = (StateView) multiView.getChildAt(1);
        assertEquals(1, first.getChildCount());
        assertTrue(first.getChildAt(0) instanceof ButtonOverlayView);
        assertEquals(2, second.getChildCount());
        assertTrue(second.getChildAt(0) instanceof AudioOverlayView);
        assertTrue(second.getChildAt(1) instanceof ScrollableFrameOverlayView);

        assertTrue(make(new ButtonOverlay("b")) instanceof ButtonOverlayView);
        assertTrue(make(new WebviewOverlay("w")) instanceof WebOverlayView);
        VideoOverlay video = new VideoOverlay("v");
        // The video view keeps the very overlay object it was built from as its data.
        assertSame(video, make(video).getData());
        FolioViewModel folioViewModel = TestGraph.get(FolioViewModel.class);
        // FolioViewModel.getOverlay returns the same object for a repeated video and article pair,
        // and a different one when the article differs.
        assertSame(folioViewModel.getOverlay(video, _article), folioViewModel.getOverlay(video, _article));
        assertNotSame(folioViewModel.getOverlay(video, _article), folioViewModel.getOverlay(video, new Article()));
        assertTrue(make(new ScrollableFrameOverlay("s")) instanceof ScrollableFrameOverlayView);
        assertTrue(make(new ImageSequenceOverlay("q")) instanceof ImageSequenceOverlayView);
        assertTrue(make(new ImagePanOverlay("p")) instanceof ImagePanOverlayView);
        assertTrue(make(new AudioOverlay("a")) instanceof AudioOverlayView);
        // A base Overlay of no specific type gets no view.
        assertNull(make(new Overlay("plain")));
    }

    /**
     * Each call makes its own two-slot scheduler with preemption allowed, so the placeholder's and
     * the content's renders never wait on each other. The render blocks until go is released, then
     * returns the given bitmap.
     */
    private ImageOverlayView rendered(final RefCountedBitmap bitmap, final CountDownLatch go, LoadPriority.ContentType type)
    {
        PrioritizedTaskScheduler<LoadPriority> scheduler = new PrioritizedTaskScheduler<LoadPriority>(
                TestGraph.get(BackgroundExecutor.class), 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
        AbstractRenderer renderer = new AbstractRenderer(scheduler)
        {
            @Override
            public RefCountedBitmap render() throws InterruptedException
            {
                go.await();
                return bitmap;
            }
        };
        return new ImageOverlayView(_activity, null, null, null, Orientation.PORTRAIT, renderer, type, new SignalFactory(), true);
    }

    private static void waitFor(IContent content, ReadyState state) throws InterruptedException
    {
        // Up to 250 polls 20 ms apart (about 5 s). Idling the main looper on each pass lets the
        // readiness changes posted there take effect.
        for (int i = 0; i < 250 && content.getLifecycleDelegate().getReadyState() != state; i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(state, content.getLifecycleDelegate().getReadyState());
    }

    @Test
    public void imageViewsShowTheirRenderersBitmapsThroughTheCrossfade() throws Exception
    {
        RefCountedBitmap thumb = new BitmapFactory().createBitmap(2, 2);
        RefCountedBitmap full = new BitmapFactory().createBitmap(4, 4);
        CountDownLatch go = new CountDownLatch(1);
        // A latch already at zero lets the placeholder's render return at once, while the
        // content's render waits on go.
        ImageOverlayView placeholder = rendered(thumb, new CountDownLatch(0), LoadPriority.ContentType.OVERLAY_BACKGROUND);
        ImageOverlayView content = rendered(full, go, LoadPriority.ContentType.OVERLAY);
        CrossfadeOverlayView crossfade = new CrossfadeOverlayView(_activity, LoadPriority.ContentType.OVERLAY, placeholder,
                content, null, new SignalFactory(), _article, null, 0);

        crossfade.getLifecycleDelegate().onInView();
        // The crossfade reaches READY_TO_DISPLAY once the placeholder bitmap is shown, even though
        // the content render is still blocked. The content view's alpha stays 0, so it is hidden.
        waitFor(crossfade, ReadyState.READY_TO_DISPLAY);
        assertSame(thumb.getBitmap(), ((BitmapDrawable) placeholder.getDrawable()).getBitmap());
        assertEquals(0f, content.getAlpha(), 0f);
        go.countDown();
        // Releasing go lets the content render finish, and only then does the crossfade reach
        // FULLY_READY.
        waitFor(crossfade, ReadyState.FULLY_READY);
        assertSame(full.getBitmap(), ((BitmapDrawable) content.getDrawable()).getBitmap());

        // Leaving far drops the crossfade to NOT_READY at once, clears the content drawable and
        // recycles its bitmap.
        crossfade.getLifecycleDelegate().onExitFar();
        assertSame(ReadyState.NOT_READY, crossfade.getLifecycleDelegate().getReadyState());
        assertNull(content.getDrawable());
        assertTrue(full.getBitmap().isRecycled());
    }

    @Test
    public void stateViewIsReadyOnceEveryOverlayOfItsStateIs() throws Exception
    {
        // One state holding five overlays of different kinds. The state may report FULLY_READY
        // only when all of them are, and here the web overlay is the one that lags.
        MultiStateOverlay multi = new MultiStateOverlay("multi");
        multi.states.add(new MultiStateOverlay.State());
        WebviewOverlay web = new WebviewOverlay("w");
        web.url = "http://localhost:8710/web";
        multi.states.get(0).overlays.add(new AudioOverlay("a"));
        multi.states.get(0).overlays.add(web);
        multi.states.get(0).overlays.add(new ScrollableFrameOverlay("s"));
        multi.states.get(0).overlays.add(new ImageSequenceOverlay("q"));
        multi.states.get(0).overlays.add(new ImagePanOverlay("p"));
        MultiStateOverlayView multiView = (MultiStateOverlayView) make(multi);
        StateView state = (StateView) multiView.getChildAt(0);
        // The web overlay is second in the state's list, so its view is child 1.
        WebOverlayView webView = (WebOverlayView) state.getChildAt(1);

        multiView.getLifecycleDelegate().onInView();
        // The audio overlay is fully ready right after onInView, but the state stays NOT_READY
        // while the web page has not finished loading.
        assertSame(ReadyState.FULLY_READY, ((IOverlayView) state.getChildAt(0)).getLifecycleDelegate().getReadyState());
        assertSame(ReadyState.NOT_READY, state.getLifecycleDelegate().getReadyState());
        // The WebOverlayView hosts its WebView as child 0, which has already been asked to load
        // the overlay's url.
        WebView page = (WebView) webView.getChildAt(0);
        assertEquals(web.url, shadowOf(page).getLastLoadedUrl());
        // Finishing the load through the page's own WebViewClient is what moves the web view, and
        // with it the whole state, to FULLY_READY.
        shadowOf(page).getWebViewClient().onPageFinished(page, web.url);
        waitFor(state, ReadyState.FULLY_READY);
        assertSame(ReadyState.FULLY_READY, multiView.getLifecycleDelegate().getReadyState());

        // onExitFar on the parent reaches the state view, which drops back to NOT_READY.
        multiView.getLifecycleDelegate().onExitFar();
        assertSame(ReadyState.NOT_READY, state.getLifecycleDelegate().getReadyState());
    }
}
