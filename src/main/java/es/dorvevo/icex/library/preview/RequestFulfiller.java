package es.dorvevo.icex.library.preview;

import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.concurrent.PrioritizedTaskScheduler;

public class RequestFulfiller {

    private final PreviewDescriptor _descriptor;
    private final SignalFactory.SignalImpl<Result> _doneSignal;

    public RequestFulfiller(PreviewDescriptor descriptor, PreviewCache memoryCache, PreviewCache diskCache,
            PreviewProvider remoteProvider, PrioritizedTaskScheduler<PreviewLoadPriority> diskLoadScheduler,
            PrioritizedTaskScheduler<PreviewLoadPriority> remoteLoadScheduler, SignalFactory signalFactory) {
        _descriptor = descriptor;
        _doneSignal = signalFactory.createSignal();
    }

    public PreviewDescriptor getDescriptor() {
        return _descriptor;
    }

    public Signal<Result> getDoneSignal() {
        return _doneSignal;
    }

    public boolean addRequestFuture(FolioPreviewProvider.RequestFuture future) {
        return true;
    }

    public void removeRequestFuture(FolioPreviewProvider.RequestFuture future) {}

    public static class Result {
        public RequestFulfiller fulfiller;
        public RefCountedBitmap previewBitmap;
    }
}
