/*
 * Publishes the library's folio map to the page as the service "libraryService". On first
 * activation it builds signal handlers, subscribes to folio additions and removals, and attaches
 * per-folio signals through the inherited helpers. After that, each change goes out as an update
 * on a folioMap path. The initial state lists every folio's JSON, and later updates add folios,
 * remove them by id, or change one folio's entry.
 */
package es.dorvevo.icex.jsapi;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.library.model.LibraryModel;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.collection.SignalingMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LibraryApi extends FolioApiService {

    /**
     * Created in init, so they are null until the first activation.
     */
    private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
    private Signal.Handler<List<Folio>> _folioAddedHandler = null;

    private LibraryModel _libraryModel = null;

    @Override
    public String getName(){
        return "libraryService";
    }

    @Inject
    LibraryApi(LibraryModel libraryModel){
        _libraryModel = libraryModel;
    }

    @Override
    public JSONObject onActivate() {
        // init must come first; otherwise null handlers would be added to the signals.
        init();
        SignalingMap<String, Folio> folioMap = _libraryModel.getFolios();
        // A null map skips all subscriptions, so folios added later are not followed.
        if(folioMap != null) {
            folioMap.getAddSignal().add(_folioAddedHandler);
            folioMap.getRemoveSignal().add(_folioRemovedHandler);
            for(Folio folio : folioMap.values()){
                addFolioSignals(folio);
            }
        }
        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson()  {
        // The result looks like {"path":"libraryService","update":{"folioMap":[...]}}. A null map
        // gives an empty array, and a JSON error returns null, which the mediator leaves out of
        // initialization.
        JSONObject initJson = null;
        try {
            initJson = new JSONObject();
            initJson.put("path", getName());
            JSONObject updateJson = new JSONObject();
            JSONArray folioMapArray = new JSONArray();
            SignalingMap<String, Folio> folioMap = _libraryModel.getFolios();
            // Iterates over the result of clone() rather than the live map.
            Map<String, Folio> folios = folioMap != null ? folioMap.clone() : null;
            if(folios != null) {
                for (Folio folio : folios.values()) {
                    JSONObject folioJson = getFolioJson(folio);
                    folioMapArray.put(folioJson);
                }
            }
            updateJson.put("folioMap", folioMapArray);
            initJson.put("update", updateJson);
        }  catch (JSONException e){
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            initJson = null;
        }
        return initJson;
	}

    @Override
    protected void init(){
        super.init();
        _folioAddedHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> folios) {
                onFolioAdded(folios);
            }
        };
        _folioRemovedHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> folios) {
                onFolioRemoved(folios);
            }
        };
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException {
        JSONObject jsonUpdate = new JSONObject();
        jsonUpdate.put("update", folioUpdate);
        // For folio id "f1" the target becomes libraryService.folioMap['f1'], with the change
        // wrapped under "update".
        sendUpdate(jsonUpdate, "folioMap['" + folio.getId() + "']");
    }

    private void sendFolioMapUpdate(JSONObject folioMapUpdateJson) throws JSONException {
        sendUpdate(folioMapUpdateJson, "folioMap");
    }

    private void onFolioAdded(List<Folio> folios) {
        try {
            // Sends {"add":[...]} to libraryService.folioMap and attaches each new folio's signals
            // so its later changes are sent too. A JSON error stops the loop, leaving earlier
            // folios attached but sending nothing.
            JSONObject folioMapUpdateJson =  new JSONObject();
            JSONArray folioArray = new JSONArray();
            for (Folio folio : folios){
                addFolioSignals(folio);
                folioArray.put(getFolioJson(folio));
            }
            folioMapUpdateJson.put("add", folioArray);
            sendFolioMapUpdate(folioMapUpdateJson);
        } catch (JSONException e){
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    private void onFolioRemoved(List<Folio> folios) {
        try {
            // Removals carry only folio ids, as {"remove":["f1",...]}, and each folio's signals
            // are detached first.
            JSONObject folioMapUpdateJson =  new JSONObject();
            JSONArray folioArray = new JSONArray();
            for (Folio folio : folios){
                removeFolioSignals(folio);
                folioArray.put(folio.getId());
            }
            folioMapUpdateJson.put("remove", folioArray);
            sendFolioMapUpdate(folioMapUpdateJson);
        } catch (JSONException e){
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }

    }
}
