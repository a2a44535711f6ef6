package es.dorvevo.icex.content.overlays.binding;

import android.view.View;

import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.model.Article;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OverlayBindingActionService {

    @Inject
    public OverlayBindingActionService() {}

    public void registerOverlay(Article article, Overlay overlay, View view) {}

    public void unregisterOverlay(Article article, Overlay overlay) {}
}
