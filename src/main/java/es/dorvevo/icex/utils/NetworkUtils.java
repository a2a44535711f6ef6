/*
 * Asks the connectivity manager for the active network whenever isOnline is called. A receiver
 * registered on the application context at construction dispatches the active network info on
 * every connectivity broadcast.
 */
package es.dorvevo.icex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether the device is online, and signals each connectivity change.
 */
@Singleton
public class NetworkUtils {

    private final ConnectivityManager _connectivityManager;
    private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

    @Inject
    public NetworkUtils(Context context, ConnectivityManager connectivityManager, SignalFactory signalFactory) {
        _connectivityManager = connectivityManager;
        _networkChangedSignal = signalFactory.createSignal();
        // The application context is used so that the receiver is not tied to the lifetime of the
        // injected context; it is not unregistered here.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The info can be null when no network is active, so handlers must allow for null.
                _networkChangedSignal.dispatch(_connectivityManager.getActiveNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isOnline() {
        NetworkInfo networkInfo = _connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public Signal<NetworkInfo> getNetworkChangedSignal() {
        return _networkChangedSignal;
    }
}
