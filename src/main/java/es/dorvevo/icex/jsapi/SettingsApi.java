/*
 * Gives the page bridge the marketplace and supported renditions from SettingsService in the
 * settings service's init message, logging a JSON failure and returning null.
 */
package es.dorvevo.icex.jsapi;

import es.dorvevo.icex.configuration.SettingsService;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class SettingsApi extends JsApiService {

    private final SettingsService _settingsService;

    @Inject
    SettingsApi(SettingsService settingsService) {
        _settingsService = settingsService;
    }

    @Override
    public String getName() {
        return "settingsService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            // name() sends the constant's identifier, such as GOOGLE, SAMSUNG or NONE.
            update.put("marketplace", _settingsService.getMarketplace().name());
            // The renditions go as the single string SettingsService formats for the server.
            update.put("supportedRenditions", _settingsService.getSupportedRenditionsAsServerString());
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }
}
