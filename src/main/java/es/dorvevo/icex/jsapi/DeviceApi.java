/*
 * Sends the page bridge the device id, application id and marketing version from DeviceUtils in
 * the device service's init message. A JSON failure is logged and null is returned instead.
 */
package es.dorvevo.icex.jsapi;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.utils.DeviceUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DeviceApi extends JsApiService {

    private final DeviceUtils _deviceUtils;

    @Inject
    DeviceApi(DeviceUtils deviceUtils) {
        _deviceUtils = deviceUtils;
    }

    @Override
    public String getName() {
        return "deviceService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            // The three values are read each time the init message is built; the class sends them
            // nowhere else.
            update.put("deviceId", _deviceUtils.getDeviceId());
            update.put("applicationId", _deviceUtils.getApplicationId());
            update.put("marketingVersion", _deviceUtils.getMarketingVersion());
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }
}
