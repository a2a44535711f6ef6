package es.dorvevo.icex.content;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.signal.SignalFactory;

public class AssetView extends ImageView implements IContent {

    private final ContentLifecycleDelegate _lifecycleDelegate;

    public AssetView(Context context, Asset asset, AbstractRenderer renderer, LoadPriority.ContentType contentType,
            SignalFactory signalFactory) {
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
