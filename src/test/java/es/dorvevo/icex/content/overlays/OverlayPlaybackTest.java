/*
 * Drives overlay views through clicks and lifecycle calls and checks what they start. Hyperlinks
 * open an activity or first ask for confirmation, audio overlays start BackgroundAudioService
 * after their autostart delay, and video overlays play in a VideoView. Each lifecycle step
 * (onInView, onFocus, onUnfocus, onNear, onExitFar) is called directly on the view's delegate.
 * Started activities and services are taken from the ShadowApplication queue in start order. Audio
 * starts are posted to the main looper, so startedAudio idles it while polling.
 */
package es.dorvevo.icex.content.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.R;
import es.dorvevo.icex.TestGraph;
import es.dorvevo.icex.WebViewActivity;
import es.dorvevo.icex.foliomodel.*;
import es.dorvevo.icex.folioview.FolioActivity;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OverlayPlaybackTest
{

    private final MainApplication _app = MainApplication.getApplication();
    /**
     * getNext... calls on this shadow remove the item they return, so each check sees only what
     * started since the last one.
     */
    private final ShadowApplication _shadow = shadowOf(_app);
    private final String _page = "http://localhost:8710/page";
    private final OverlayFactory _factory = TestGraph.get(OverlayFactory.class);
    private final FolioActivity _activity = Robolectric.buildActivity(FolioActivity.class).setup().get();
    private final Article _article = new Article();

    private IOverlayView make(Overlay overlay)
    {
        return _factory.contentForOverlay(_activity, _article, overlay, null, Orientation.PORTRAIT);
    }

    /**
     * Puts the link in view before returning, the state in which these tests expect a click to
     * open it.
     */
    private View link(boolean confirm, boolean inApp)
    {
        HyperlinkOverlay link = new HyperlinkOverlay("link");
        link.uri = Uri.parse(_page);
        link.portraitBounds = new Rect(0, 0, 10, 10);
        link.requestNavigationConfirmation = confirm;
        link.openInApplication = inApp;
        IOverlayView view = make(link);
        view.getLifecycleDelegate().onInView();
        return view.getView();
    }

    /**
     * A negative delay turns autostart off; otherwise the delay is in milliseconds. Media info for
     * a 60 s track is registered for the file's data source so the shadow media player can load
     * it.
     */
    private AudioOverlayView audio(String name, int delay)
    {
        AudioOverlay overlay = new AudioOverlay(name);
        overlay.audioUri = Uri.parse("file:///folio/" + name + ".mp3");
        overlay.autoStart = delay >= 0;
        overlay.autoStartDelay = delay;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(_app, overlay.audioUri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return (AudioOverlayView) make(overlay);
    }

    /**
     * Matches on the log priority and a message prefix, scanning only lines logged under the
     * OVERLAYS tag.
     */
    private static boolean logged(int type, String start)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OVERLAYS"))
        {
            if (item.type == type && item.msg.startsWith(start))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sleeps and idles at least once, then repeats every 20 ms until a service is queued or the
     * time runs out. The next started service is removed and returned, or null if none started.
     */
    private Intent startedAudio(long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        do
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (_shadow.peekNextStartedService() == null && System.currentTimeMillis() < end);
        return _shadow.getNextStartedService();
    }

    @Test
    public void hyperlinkInViewOpensItsUriOnClick()
    {
        View view = link(false, false);
        view.performClick();
        // A plain link starts an ACTION_VIEW intent whose data is the page url.
        Intent intent = _shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(_page, intent.getDataString());
        // Clicking the link logged no OverlayTracker debug line, while the button click below
        // does.
        assertFalse(logged(Log.DEBUG, "OverlayTracker"));
        make(new ButtonOverlay("button")).getView().performClick();
        assertTrue(logged(Log.DEBUG, "OverlayTracker"));

        // With openInApplication set, the link starts WebViewActivity instead. Building that
        // activity from the intent loads the page into the WebView that is the first child of its
        // content frame.
        link(false, true).performClick();
        intent = _shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity webActivity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((FrameLayout) webActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(_page, shadowOf(webView).getLastLoadedUrl());

        View asks = link(true, false);
        asks.performClick();
        // Declining the confirmation dialog starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(_shadow.getNextStartedActivity());
        asks.performClick();
        // Accepting it opens the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(_page, _shadow.getNextStartedActivity().getDataString());

        ((IOverlayView) view).getLifecycleDelegate().onExitFar();
        // After onExitFar, clicking the first link starts nothing.
        view.performClick();
        assertNull(_shadow.getNextStartedActivity());
    }

    @Test
    public void audioAutoStartsAfterItsDelayWithTheNotification() throws Exception
    {
        // With a 600 ms delay, nothing has started in the first 100 ms. The service must then
        // start within 5 s.
        AudioOverlayView view = audio("song", 600);
        view.getLifecycleDelegate().onInView();
        view.getLifecycleDelegate().onFocus();
        assertNull(startedAudio(100));
        Intent intent = startedAudio(5000);
        assertEquals(BackgroundAudioService.class.getName(), intent.getComponent().getClassName());

        // Arguments 0 and 1 are the flags and start id passed to onStartCommand, which puts the
        // service in the foreground with its notification.
        BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class, intent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(0x7f03000e, notification.contentView.getLayoutId());
        // A notification with no channel is shown only to apps that target an SDK below 26.
        assertNull(notification.getChannelId());
        assertTrue(_app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        // Inflating the notification's remote view shows its title is the audio file's name, taken
        // from the uri.
        View content = notification.contentView.apply(_app, new FrameLayout(_app));
        assertEquals("song.mp3", ((TextView) content.findViewById(R.id.audio_notification_title)).getText().toString());
    }

    @Test
    public void audioAutoStartIsStoppedByUnfocusNearOrFolioPause() throws Exception
    {
        // Each view's delayed start is stopped a different way: a by onUnfocus, b by onNear, c by
        // pausing a folio activity. Waiting 1 s, past the 500 ms delay, must see no service start.
        AudioOverlayView[] views = { audio("a", 500), audio("b", 500), audio("c", 500) };
        ActivityController<FolioActivity> folio = Robolectric.buildActivity(FolioActivity.class).setup();
        for (AudioOverlayView view : views)
        {
            view.getLifecycleDelegate().onInView();
            view.getLifecycleDelegate().onFocus();
        }
        views[0].getLifecycleDelegate().onUnfocus();
        views[1].getLifecycleDelegate().onNear(1, null);
        folio.pause();
        assertNull(startedAudio(1000));
    }

    @Test
    public void videoAutoStartsInViewAndFocusedAndKeepsItsPosition()
    {
        VideoOverlay overlay = new VideoOverlay("video");
        overlay.videoUri = Uri.parse("file:///folio/clip.mp4");
        overlay.autoStart = true;
        VideoOverlayView first = (VideoOverlayView) make(overlay);
        VideoView video = (VideoView) first.getChildAt(0);
        Object blocker = new Object();
        // The blocker is added before the view comes into view. Autostart must then wait until it
        // is removed, even with the view both in view and focused.
        first.getLifecycleDelegate().addVisibilityBlocker(blocker);
        first.getLifecycleDelegate().onInView();
        assertFalse(video.isPlaying());
        first.getLifecycleDelegate().onFocus();
        assertFalse(video.isPlaying());
        first.getLifecycleDelegate().removeVisibilityBlocker(blocker);
        assertTrue(video.isPlaying());
        assertEquals(overlay.videoUri.toString(), shadowOf(video).getVideoURIString());

        // After onExitFar, a new view built from the same overlay model resumes at 4200 ms.
        video.seekTo(4200);
        first.getLifecycleDelegate().onExitFar();
        VideoOverlayView second = (VideoOverlayView) make(overlay);
        second.getLifecycleDelegate().onInView();
        assertEquals(4200, ((VideoView) second.getChildAt(0)).getCurrentPosition());
    }

    @Test
    public void manualStartNeedsInViewAndExitFarDropsThePauseHandler() throws Exception
    {
        // A delay of -1 turns autostart off, so playback starts only on a click. A click while the
        // view is merely near starts nothing and logs an error from
        // OverlayLifecycleDelegate.manuallyStart. After onInView, the same click starts the
        // service.
        AudioOverlayView view = audio("click", -1);
        view.getLifecycleDelegate().onNear(1, null);
        view.performClick();
        assertNull(startedAudio(100));
        assertTrue(logged(Log.ERROR, "OverlayLifecycleDelegate.manuallyStart"));
        view.getLifecycleDelegate().onInView();
        view.performClick();
        assertTrue(startedAudio(1000) != null);
        VideoOverlay clip = new VideoOverlay("clip");
        clip.videoUri = Uri.parse("file:///folio/clip.mp4");
        VideoOverlayView video = (VideoOverlayView) make(clip);
        video.getLifecycleDelegate().onInView();
        // A video overlay without autostart begins playing when clicked in view.
        video.performClick();
        assertTrue(((VideoView) video.getChildAt(0)).isPlaying());

        AudioOverlayView delayed = audio("delayed", 300);
        delayed.getLifecycleDelegate().onInView();
        // The view enters, exits far and enters again before focus. After that, pausing a newly
        // built folio activity does not stop the delayed start, which still happens within 5 s.
        delayed.getLifecycleDelegate().onExitFar();
        delayed.getLifecycleDelegate().onInView();
        delayed.getLifecycleDelegate().onFocus();
        Robolectric.buildActivity(FolioActivity.class).setup().pause();
        assertTrue(startedAudio(5000) != null);
    }
}
