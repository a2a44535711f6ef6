package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.model.Folio;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;

import java.util.List;

public class PreviewPrefetcher {

    public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider provider,
            PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth, int landscapeWidth,
            List<Folio> folios, Orientation orientation, SignalFactory signalFactory, BackgroundExecutor executor) {
    }

    public void start() {}

    public void cancel() {}
}
