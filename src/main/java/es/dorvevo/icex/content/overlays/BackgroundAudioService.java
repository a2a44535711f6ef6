package es.dorvevo.icex.content.overlays;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

public class BackgroundAudioService extends Service {

    @Inject
    OverlayFactory _overlayFactory;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
