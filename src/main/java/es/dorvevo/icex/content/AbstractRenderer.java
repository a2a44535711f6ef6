/*
 * Base for renderers that produce a RefCountedBitmap: subclasses supply render, and renderAsync
 * wraps it in a ListenableFutureTask run through a priority scheduler. At most one render task is
 * pending per renderer, and later callers share it and add their callbacks. An internal callback
 * clears the task when it succeeds, fails or is cancelled, so the next request starts a fresh
 * render. setLoadPriority must be called before renderAsync, and changing the priority passes any
 * pending task back to the scheduler. The remaining methods are empty defaults for subclasses to
 * override.
 */
package es.dorvevo.icex.content;

import android.graphics.Rect;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import es.dorvevo.icex.foliomodel.Dimension;
import es.dorvevo.icex.foliomodel.HorizontalJustification;
import es.dorvevo.icex.foliomodel.ScalingBehavior;
import es.dorvevo.icex.foliomodel.VerticalJustification;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.utils.concurrent.PrioritizedTaskScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public abstract class AbstractRenderer {
    public abstract RefCountedBitmap render() throws InterruptedException, ExecutionException,
            OutOfMemoryError;

    private final PrioritizedTaskScheduler<LoadPriority> _taskScheduler;
    /**
     * Null until setLoadPriority is called, and renderAsync throws while it is null.
     */
    private LoadPriority _loadPriority = null;
    /**
     * The task currently pending, or null. It is cleared by the completion callback and by cancel,
     * both under this renderer's lock.
     */
    private ListenableFutureTask<RefCountedBitmap> _renderTask = null;

    public AbstractRenderer(PrioritizedTaskScheduler<LoadPriority> taskScheduler) {
        _taskScheduler = taskScheduler;
    }

    public synchronized ListenableFuture<RefCountedBitmap> renderAsync(
            FutureCallback<RefCountedBitmap> callback) {
        ListenableFutureTask<RefCountedBitmap> renderTask = null;

        if (_loadPriority == null) {
            throw new IllegalStateException("A LoadPriority was never set for this Renderer!");
        }

        if (_renderTask != null) {
            // A render is already pending, so hand back its task instead of starting another one,
            // with this caller's callback attached to it.
            renderTask = _renderTask;
            if (callback != null) {
                // With the direct executor the callback runs on whichever thread completes the
                // task, or at once if the task has already finished.
                Futures.addCallback(renderTask, callback, MoreExecutors.directExecutor());
            }
        } else {
            // Render a new bitmap with our priority level and our
            // callbacks observers
            renderTask =
                    ListenableFutureTask.create(new Callable<RefCountedBitmap>() {
                        @Override
                        public RefCountedBitmap call() throws Exception {
                            return render();
                        }
                    });

            // Frees the shared slot on any outcome, and cancellation also reaches onFailure.
            // clearRenderTask takes this renderer's lock, so a task finishing on another thread
            // waits until renderAsync has stored it below before clearing it.
            Futures.addCallback(renderTask, new FutureCallback<RefCountedBitmap>() {
                @Override
                public void onFailure(Throwable t) {
                    clearRenderTask();
                }

                @Override
                public void onSuccess(RefCountedBitmap result) {
                    clearRenderTask();
                }
            }, MoreExecutors.directExecutor());

            if (callback != null) {
                Futures.addCallback(renderTask, callback, MoreExecutors.directExecutor());
            }

            // The task is scheduled before it is stored in _renderTask. A completion on another
            // thread still clears the field afterwards, because its callback blocks on this
            // method's lock.
            _taskScheduler.schedule(renderTask, _loadPriority);
            _renderTask = renderTask;
        }

        return renderTask;
    }

    public synchronized void setLoadPriority(LoadPriority loadPriority) {
        // Compared by reference, so setting the same priority again does nothing and does not
        // reschedule.
        if (loadPriority != _loadPriority) {

            // _renderTask may be null if not actively loading, in which case there's nothing to do
            if (_renderTask != null) {
                // Reschedule the pending task with the new priority
                _taskScheduler.schedule(_renderTask, loadPriority);
            }

            // Always switch to the new priority no matter what, assuming there's an actual change
            _loadPriority = loadPriority;
        }
    }

    public synchronized void cancel() {
        if (_renderTask != null) {
            // cancel(true) may interrupt a render that is already running. The field is cleared
            // here whether or not a task was pending.
            _renderTask.cancel(true);
        }

        _renderTask = null;
    }

    private synchronized void clearRenderTask() {
        _renderTask = null;
    }

    /**
     * Renderers that support viewports override this and the setters below. By default the setters
     * ignore their input and getViewport gives null.
     */
    public boolean isViewportScalable() {
        return false;
    }

    public void setScalingFactor(float sx, float sy) {}

    public void setViewport(Rect viewport) {}

    public Rect getViewport() {
        return null;
    }

    public void setContentDeclaredSize(Dimension contentDeclaredSize) {}

    public void setScalingBehavior(ScalingBehavior scalingBehavior) {}

    public void unload() {}

    public void setWindowSize(Dimension previousWindowSize) {}

    public void setHorizontalJustification(HorizontalJustification horizontalJustification) {}

    public void setVerticalJustification(VerticalJustification verticalJustification) {}
}
