/*
 * Reads the application's package name and manifest version from the context, and keeps a
 * per-install device id in private shared preferences, creating it once on the first request.
 */
package es.dorvevo.icex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The application's identity and this device's id.
 */
@Singleton
public class DeviceUtils {

    private final Context _context;
    private final SharedPreferencesFactory _sharedPreferencesFactory;

    @Inject
    public DeviceUtils(Context context, SharedPreferencesFactory sharedPreferencesFactory) {
        _context = context;
        _sharedPreferencesFactory = sharedPreferencesFactory;
    }

    public String getApplicationId() {
        return _context.getPackageName();
    }

    /**
     * The manifest's versionName.
     */
    public String getMarketingVersion() {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is not passed on; the caller gets null instead.
            return null;
        }
    }

    /**
     * A random id, made on first use and kept in the DevicePrefs preferences.
     */
    public synchronized String getDeviceId() {
        // The method is synchronized so that two threads calling it first cannot each create and
        // return a different id.
        SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("DevicePrefs", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply writes to disk in the background, but later reads through the same preferences
            // already see the new value.
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }
}
