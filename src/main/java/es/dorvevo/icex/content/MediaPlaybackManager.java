/*
 * Holds at most one MediaPlayer, guarded by the instance lock. play stops the current sound,
 * prepares a new player synchronously and starts it. stop releases the player.
 * BackgroundAudioService is started, titled with the URI's last path segment, once playback
 * begins. It is stopped whenever the player is released, whether by stop, by a new play call or at
 * the end of the sound.
 */
package es.dorvevo.icex.content;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import es.dorvevo.icex.content.overlays.BackgroundAudioService;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Plays one sound at a time, keeping BackgroundAudioService running while it plays.
 */
@Singleton
public class MediaPlaybackManager {

    private final Context _context;
    private MediaPlayer _player;

    @Inject
    public MediaPlaybackManager(Context context) {
        _context = context;
    }

    /**
     * Stops the sound playing, if any, and plays the uri.
     */
    public synchronized void play(Uri uri) {
        // Runs before the new source is tried, so a failed prepare still ends the earlier sound.
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(_context, uri);
            // prepare blocks the calling thread, while holding the lock, until the source is
            // ready. On failure the new player is released and nothing plays.
            player.prepare();
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.OVERLAYS, e);
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completed) {
                synchronized (MediaPlaybackManager.this) {
                    // Compared with the current player, so a completion from a player that is no
                    // longer current does nothing.
                    if (completed == _player) {
                        stop();
                    }
                }
            }
        });
        player.start();
        // Assigned only after a successful prepare and start, so a failure leaves _player null.
        _player = player;
        _context.startService(new Intent(_context, BackgroundAudioService.class)
                .putExtra(BackgroundAudioService.EXTRA_TITLE, uri.getLastPathSegment()));
    }

    public synchronized void stop() {
        if (_player != null) {
            _player.release();
            _player = null;
            _context.stopService(new Intent(_context, BackgroundAudioService.class));
        }
    }
}
