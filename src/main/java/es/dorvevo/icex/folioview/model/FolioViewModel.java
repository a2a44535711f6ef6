package es.dorvevo.icex.folioview.model;

import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.foliomodel.VideoOverlay;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.signal.ChangeSignalMessage;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the folio view shows: the current folio, and the view models of its overlays.
 */
@Singleton
public class FolioViewModel {

    private Folio _currentFolio;
    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;
    /**
     * Keyed by an (article, overlay) list, the same way as in OverlayBindingActionService.
     */
    private final Map<List<Object>, ContentViewModel> _overlayViewModels = new HashMap<List<Object>, ContentViewModel>();

    @Inject
    public FolioViewModel(SignalFactory signalFactory) {
        _currentFolioChangedSignal = signalFactory.createSignal();
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    /**
     * Signals the old and the new folio when the folio changes.
     */
    public void setCurrentFolio(Folio folio) {
        Folio oldFolio = _currentFolio;
        // Compared by identity. Setting the same folio again signals nothing, while an equal but
        // different folio does signal.
        if (oldFolio != folio) {
            // Set before dispatch, so listeners already see the new folio through getCurrentFolio.
            _currentFolio = folio;
            _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(oldFolio, folio));
        }
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
    }

    /**
     * The view model of the overlay in the article, made on the first call; a video overlay gets a
     * VideoOverlayViewModel.
     */
    public ContentViewModel getOverlay(Overlay overlay, Article article) {
        // A new list on every call. The lookup still works because lists compare their elements.
        List<Object> key = Arrays.<Object>asList(article, overlay);
        ContentViewModel viewModel = _overlayViewModels.get(key);
        if (viewModel == null) {
            // Keeping the VideoOverlayViewModel lets the playback position outlive each
            // VideoOverlayView made for the overlay.
            viewModel = overlay instanceof VideoOverlay ? new VideoOverlayViewModel((VideoOverlay) overlay)
                    : new ContentViewModel(overlay);
            _overlayViewModels.put(key, viewModel);
        }
        return viewModel;
    }
}
