package es.dorvevo.icex.content;

import android.view.View;

import es.dorvevo.icex.content.delegates.IContentLifecycle;

/**
 * A piece of page content: a view with a lifecycle.
 */
public interface IContent {

    IContentLifecycle getLifecycleDelegate();

    /**
     * The view to add to a layout; the views here return themselves.
     */
    View getView();
}
