/*
 * Base for services exposed to the page: each keeps the set of mediators that activated it and
 * sends its updates to all of them. The first activate runs onActivate, which subclasses extend to
 * subscribe to model signals; later activations only return getInitJson. processAction dispatches
 * "add" and "call" actions to hooks that do nothing unless overridden.
 */
package es.dorvevo.icex.jsapi;

import com.google.common.base.Strings;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public abstract class JsApiService {

    protected boolean _active;

    protected Set<JsApiMediator> _mediators;

    public JsApiService(){
        _active = false;
        // Copy-on-write set: a mediator that activates twice is kept once, and sendUpdate can
        // iterate while another thread adds.
        _mediators = new CopyOnWriteArraySet<JsApiMediator>();
    }

    public abstract String getName();

    protected abstract JSONObject getInitJson();

    public JSONObject onActivate(){
        return getInitJson();
    }

    public JSONObject activate(JsApiMediator mediator){
        JSONObject json = null;
        _mediators.add(mediator);
        if (!_active){
            _active = true;
            json = onActivate();
        } else {
            json = getInitJson();
        }
        return json;
    }

    public void processAction(JsApiAction action){
        if(action.action.equals("add")){
            add(action);
        } else if(action.action.equals("call")){
            call(action);
        } else {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
        }
    }

    protected void add(JsApiAction action){

    }

    protected void call(JsApiAction action){

    }

    protected void sendUpdate(JSONObject update){
        sendUpdate(update, null);
    }

    protected void sendUpdate(JSONObject update, String subpath){
        // Nothing is sent before the first activation. With subpath "folioMap", a service named
        // "libraryService" targets "libraryService.folioMap"; a null or empty subpath targets the
        // name alone.
        if(_active){
            String target = getName();
            if(!Strings.isNullOrEmpty(subpath)){
                target += "."+subpath;
            }
            for(JsApiMediator mediator : _mediators){
                mediator.sendJsonUpdate(update, target);
            }
        }
    }
}
