package es.dorvevo.icex.model;

import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

/**
 * A folio of the library; its changed signal carries the folio after each change.
 */
public class Folio {

    private final String _id;
    private String _title;
    private final SignalFactory.SignalImpl<Folio> _changedSignal = new SignalFactory.SignalImpl<Folio>();

    public Folio(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Dispatches even when the title is unchanged. Handlers run on the calling thread before
     * setTitle returns.
     */
    public void setTitle(String title) {
        _title = title;
        _changedSignal.dispatch(this);
    }

    public Signal<Folio> getChangedSignal() {
        return _changedSignal;
    }
}
