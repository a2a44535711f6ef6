package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.analytics.overlays.OverlayTracker;
import es.dorvevo.icex.content.IContent;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.foliomodel.MultiStateOverlay;
import es.dorvevo.icex.folioview.controller.FolioViewUtils;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

public class StateView extends FrameLayout implements IContent {

    private final ContentLifecycleDelegate _lifecycleDelegate;

    public StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore,
            Orientation orientation, OverlayFactory overlayFactory, FolioViewUtils folioViewUtils,
            ThreadUtils threadUtils, OverlayTracker tracker, SignalFactory signalFactory) {
        super(context);
        _lifecycleDelegate = new ContentLifecycleDelegate(this, LoadPriority.ContentType.OVERLAY, signalFactory);
    }

    @Override
    public IContentLifecycle getLifecycleDelegate() {
        return _lifecycleDelegate;
    }

    @Override
    public View getView() {
        return this;
    }
}
