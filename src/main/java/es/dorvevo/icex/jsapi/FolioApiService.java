/*
 * Base for bridge services that push folio changes to the page. init builds one handler;
 * addFolioSignals and removeFolioSignals attach it to and detach it from a folio's changed signal.
 * On each change the handler turns the folio into id and title JSON and passes it, with the folio,
 * to the subclass's sendFolioUpdate. init must run before addFolioSignals, since the handler is
 * null until then.
 */
package es.dorvevo.icex.jsapi;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.signal.Signal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service that sends the changes of the folios it follows.
 */
public abstract class FolioApiService extends JsApiService {

    private Signal.Handler<Folio> _folioChangedHandler = null;

    protected void init() {
        _folioChangedHandler = new Signal.Handler<Folio>() {
            @Override
            public void onDispatch(Folio folio) {
                try {
                    sendFolioUpdate(getFolioJson(folio), folio);
                } catch (JSONException e) {
                    // A failure drops this one update after logging it.
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
    }

    protected void addFolioSignals(Folio folio) {
        if (folio != null) {
            folio.getChangedSignal().add(_folioChangedHandler);
        }
    }

    protected void removeFolioSignals(Folio folio) {
        if (folio != null) {
            folio.getChangedSignal().remove(_folioChangedHandler);
        }
    }

    protected JSONObject getFolioJson(Folio folio) throws JSONException {
        if (folio == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("id", folio.getId());
        json.put("title", folio.getTitle());
        return json;
    }

    protected abstract void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException;
}
