/*
 * The view starts no playback by itself: an anonymous OverlayLifecycleDelegate, given the
 * overlay's autoStart flag and delay, holds all lifecycle state, and the view only routes clicks
 * into it. Both auto-start and a click end in onAutoStart, which posts mediaPlaybackManager.play
 * to the UI thread. Loading fetches nothing, so readiness jumps straight between NOT_READY and
 * FULLY_READY.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.content.MediaPlaybackManager;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.foliomodel.AudioOverlay;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;
import es.dorvevo.icex.utils.BitmapUtils;
import es.dorvevo.icex.utils.MediaUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

/**
 * Plays the overlay's sound through the MediaPlaybackManager: on auto-start (after its delay, on
 * the executor) or on click while in view.
 */
public class AudioOverlayView extends FrameLayout implements IOverlayView
{

    private final AudioOverlay _overlay;
    private final Article _article;
    /**
     * Owns the lifecycle state that decides whether a click plays; created once in the constructor
     * and returned by getLifecycleDelegate.
     */
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public AudioOverlayView(Context context, Article article, AudioOverlay overlay, Orientation orientation,
            OverlayBindingActionService bindingService, BackgroundExecutor executor,
            ActivityLifecycleService activityLifecycleService, final ThreadUtils threadUtils, MediaUtils mediaUtils,
            final MediaPlaybackManager mediaPlaybackManager, BitmapFactory bitmapFactory, BitmapUtils bitmapUtils,
            SignalFactory signalFactory)
    {
        super(context);
        _overlay = overlay;
        _article = article;
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, overlay.autoStart, overlay.autoStartDelay,
                executor, activityLifecycleService, signalFactory)
        {
            @Override
            public void onAutoStart()
            {
                // The executor path can call onAutoStart off the UI thread, so playback is posted
                // rather than started directly.
                threadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mediaPlaybackManager.play(_overlay.audioUri);
                    }
                });
            }

            @Override
            public void manuallyStart()
            {
                super.manuallyStart();
                // After the base handling, playback follows only when _state is IN_VIEW; a click
                // while FAR or NEAR plays nothing.
                if (_state == IContentLifecycle.LifecycleState.IN_VIEW)
                {
                    onAutoStart();
                }
            }

            @Override
            protected void load()
            {
                // No asset is fetched before playing, so load marks the overlay fully ready at
                // once.
                setReadyState(ReadyState.FULLY_READY);
            }

            @Override
            protected void unload()
            {
                // Unload undoes load, so a reload reports readiness again starting from NOT_READY.
                setReadyState(ReadyState.NOT_READY);
            }
        };
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clicks go through the delegate, not the player, so the IN_VIEW check in
                // manuallyStart applies to them.
                _lifecycleDelegate.manuallyStart();
            }
        });
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }
}
