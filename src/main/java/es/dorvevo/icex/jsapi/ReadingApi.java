/*
 * Publishes the folio currently open in the folio view to the page as the service
 * "readingService". On first activation it attaches signals to the current folio and follows
 * changes of the current folio. On each change it moves the signals from the old folio to the new
 * one and sends the new folio's JSON. Changes within the folio go out on the currentFolio path.
 */
package es.dorvevo.icex.jsapi;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.folioview.model.FolioViewModel;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.signal.ChangeSignalMessage;
import es.dorvevo.icex.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ReadingApi extends FolioApiService {

    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    private FolioViewModel _folioViewModel;

    @Inject
    public ReadingApi(FolioViewModel folioViewModel){
        _folioViewModel = folioViewModel;
    }

    @Override
	public String getName(){
        return "readingService";
    }

    @Override
	protected JSONObject getInitJson(){
        // The result looks like {"path":"readingService","update":{"currentFolio":{...}}}; a JSON
        // error gives null, which the mediator leaves out.
        JSONObject initJson = null;
        try {
            initJson = getFolioUpdateJson(getCurrentFolio());
        } catch (JSONException e){
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            initJson = null;
        }
        return initJson;
    }

    @Override
    public JSONObject onActivate(){
        // init creates _currentFolioChanged, so it must run before the handler is added to the
        // signal.
        init();
        addFolioSignals(getCurrentFolio());
        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);
        return super.onActivate();
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException {
        JSONObject jsonUpdate = new JSONObject();
        jsonUpdate.put("update", folioUpdate);
        // The target is readingService.currentFolio whichever folio sent the change.
        sendUpdate(jsonUpdate, "currentFolio");
    }

    @Override
    protected void init(){
        super.init();
        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>() {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> changeSignalMessage) {
                onCurrentFolioChanged(changeSignalMessage.getOldValue(), changeSignalMessage.getNewValue());
            }
        };
    }

    private Folio getCurrentFolio(){
        return _folioViewModel.getCurrentFolio();
    }

    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio) {
        // Old signals are removed even when no folio follows; with a null new folio nothing is
        // sent.
        removeFolioSignals(oldFolio);
        if(newFolio != null) {
            addFolioSignals(newFolio);
            try {
                JSONObject currentFolioUpdateJson = getFolioUpdateJson(newFolio);
                // No subpath, so the target is readingService; sendJsonUpdate then sets "path" to
                // that same name over the one already in the JSON.
                sendUpdate(currentFolioUpdateJson);
            } catch (JSONException e){
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    private JSONObject getFolioUpdateJson(Folio folio)  throws JSONException{
        JSONObject json = new JSONObject();
        json.put("path", getName());
        JSONObject updateJson = new JSONObject();
        JSONObject folioJson = getFolioJson(folio);
        updateJson.put("currentFolio", folioJson);
        json.put("update", updateJson);
        return json;
    }

}
