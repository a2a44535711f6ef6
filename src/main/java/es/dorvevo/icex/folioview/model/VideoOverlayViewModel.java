/*
 * Extends the content view model with a playback position that callers set and read freely; the
 * getter narrows the inherited overlay to VideoOverlay.
 */
package es.dorvevo.icex.folioview.model;

import es.dorvevo.icex.foliomodel.VideoOverlay;

/**
 * A video overlay and where its playback stands, in milliseconds.
 */
public class VideoOverlayViewModel extends ContentViewModel {

    private int _playbackPosition;

    public VideoOverlayViewModel(VideoOverlay overlay) {
        super(overlay);
    }

    @Override
    public VideoOverlay getOverlay() {
        // The cast holds while the stored overlay is the one the constructor passed up.
        return (VideoOverlay) super.getOverlay();
    }

    public int getPlaybackPosition() {
        return _playbackPosition;
    }

    public void setPlaybackPosition(int playbackPosition) {
        _playbackPosition = playbackPosition;
    }
}
