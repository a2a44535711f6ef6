/*
 * A started, not bound, service whose notification layout and builder both come from the injected
 * OverlayFactory; each start command rebuilds the notification with the intent's EXTRA_TITLE and
 * moves the service to the foreground under one fixed id.
 */
package es.dorvevo.icex.content.overlays;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.R;

import javax.inject.Inject;

/**
 * Runs in the foreground while a sound plays, with a notification naming it.
 */
public class BackgroundAudioService extends Service
{

    public static final String EXTRA_TITLE = "title";
    private static final int NOTIFICATION_ID = 1;

    @Inject
    OverlayFactory _overlayFactory;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Injection must run before onStartCommand, which reads _overlayFactory.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        RemoteViews view = _overlayFactory.getViewForAudioNotification();
        view.setTextViewText(R.id.audio_notification_title, intent.getStringExtra(EXTRA_TITLE));
        startForeground(NOTIFICATION_ID, _overlayFactory.getBuilderForAudioNotification(this)
                .setSmallIcon(android.R.drawable.ic_media_play).setContent(view).setOngoing(true).getNotification());
        // START_NOT_STICKY: a killed service is not recreated, so onStartCommand is not re-run
        // with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
