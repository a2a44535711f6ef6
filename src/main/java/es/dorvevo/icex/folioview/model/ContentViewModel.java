package es.dorvevo.icex.folioview.model;

import es.dorvevo.icex.foliomodel.Overlay;

/**
 * What the folio view keeps of one overlay of an article while its views come and go.
 */
public class ContentViewModel {

    private final Overlay _overlay;

    /**
     * One per article and overlay, made and kept by FolioViewModel.getOverlay.
     */
    public ContentViewModel(Overlay overlay) {
        _overlay = overlay;
    }

    public Overlay getOverlay() {
        return _overlay;
    }
}
