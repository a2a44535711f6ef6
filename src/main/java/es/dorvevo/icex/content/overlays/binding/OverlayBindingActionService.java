/*
 * Maps each registered article and overlay pair to its view, so an overlay's action can run with
 * that view's Context. Registration, removal and lookup share the instance lock.
 */
package es.dorvevo.icex.content.overlays.binding;

import android.view.View;

import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.OpenLinkAction;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.model.Article;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the actions of the overlays that are registered, each in the context of its overlay's view.
 */
@Singleton
public class OverlayBindingActionService
{

    /**
     * Keys are two-element lists, and List equality is element-wise, so a fresh asList of the same
     * article and overlay finds the entry. Overlay does not override equals, so the overlay must
     * be the same instance.
     */
    private final Map<List<Object>, View> _views = new HashMap<List<Object>, View>();

    @Inject
    public OverlayBindingActionService()
    {
    }

    public synchronized void registerOverlay(Article article, Overlay overlay, View view)
    {
        // Registering the same pair again replaces its view.
        _views.put(Arrays.<Object>asList(article, overlay), view);
    }

    public synchronized void unregisterOverlay(Article article, Overlay overlay)
    {
        _views.remove(Arrays.<Object>asList(article, overlay));
    }

    /**
     * Runs the action of one of the overlay's bindings, when the overlay is registered.
     */
    public void runAction(Article article, Overlay overlay, Object action)
    {
        View view;
        // Only the lookup holds the lock; the task runs after it is released.
        synchronized (this)
        {
            view = _views.get(Arrays.<Object>asList(article, overlay));
        }
        if (view == null)
        {
            DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayBindingActionService overlay %s is not registered", overlay.id);
        }
        else if (action instanceof OpenLinkAction)
        {
            new OverlayActionTasks.OpenLinkActionTask(view.getContext(), (OpenLinkAction) action).run();
        }
        else
        {
            DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayBindingActionService no task for %s", action);
        }
    }
}
