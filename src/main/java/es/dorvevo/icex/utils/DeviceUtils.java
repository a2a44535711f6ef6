package es.dorvevo.icex.utils;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceUtils {

    @Inject
    public DeviceUtils(Context context) {}

    public String getApplicationId() {
        return null;
    }

    public String getMarketingVersion() {
        return null;
    }

    public String getDeviceId() {
        return null;
    }
}
