package es.dorvevo.icex.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.signal.SignalFactory;

public class CrossfadeView extends FrameLayout implements IContent {

    private final ContentLifecycleDelegate _lifecycleDelegate;

    public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView placeholderView,
            AssetView contentView, AssetView viewportView, SignalFactory signalFactory, int fadeMillis) {
        super(context);
        _lifecycleDelegate = new ContentLifecycleDelegate(this, contentType, signalFactory);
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
