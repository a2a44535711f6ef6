/*
 * Shows a video overlay by wrapping a VideoView in a FrameLayout and handing its control to an
 * anonymous OverlayLifecycleDelegate. The delegate's load and unload hooks carry the playback
 * position between the VideoView and the VideoOverlayViewModel, so the position outlives the
 * player being released and set up again. Clicks on the frame go to the delegate's manuallyStart,
 * which starts playback only while the state is IN_VIEW. The remaining methods hand the delegate,
 * the frame, the overlay and the article to callers through IOverlayView.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.folioview.model.VideoOverlayViewModel;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;

/**
 * Plays its view model's video in a VideoView: set up at the kept position on load, started on
 * auto-start or on click while in view, its position kept in the view model on unload.
 */
public class VideoOverlayView extends FrameLayout implements IOverlayView
{

    private final VideoOverlayViewModel _viewModel;
    private final Article _article;
    private final VideoView _videoView;
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public VideoOverlayView(Context context, Article article, VideoOverlayViewModel viewModel, Orientation orientation,
            OverlayBindingActionService bindingService, ActivityLifecycleService activityLifecycleService,
            SignalFactory signalFactory)
    {
        super(context);
        _viewModel = viewModel;
        _article = article;
        // The VideoView is created and added before the delegate, because the delegate's hooks use
        // it.
        _videoView = new VideoView(context);
        addView(_videoView);
        // autoStart is read from the overlay once, here, so changing the overlay's flag later does
        // not reach this delegate.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, viewModel.getOverlay().autoStart, 0, null,
                activityLifecycleService, signalFactory)
        {
            @Override
            protected void load()
            {
                _videoView.setVideoURI(_viewModel.getOverlay().videoUri);
                _videoView.seekTo(_viewModel.getPlaybackPosition());
                // Ready is reported right after seekTo, without waiting for the video to be
                // prepared.
                setReadyState(ReadyState.FULLY_READY);
            }

            @Override
            public void onAutoStart()
            {
                _videoView.start();
            }

            @Override
            public void manuallyStart()
            {
                super.manuallyStart();
                if (_state == IContentLifecycle.LifecycleState.IN_VIEW)
                {
                    onAutoStart();
                }
            }

            @Override
            protected void unload()
            {
                // The position is read before stopPlayback, which releases the player; read
                // afterwards, VideoView reports 0 and the next load would start from the
                // beginning.
                _viewModel.setPlaybackPosition(_videoView.getCurrentPosition());
                _videoView.stopPlayback();
                setReadyState(ReadyState.NOT_READY);
            }
        };
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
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
        return _viewModel.getOverlay();
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }
}
