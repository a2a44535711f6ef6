/*
 * Displays an asset in an ImageView whose bitmap comes from an AbstractRenderer, driven by a
 * ContentLifecycleDelegate. Entering a window from unloaded starts an asynchronous render at the
 * delegate's load priority, and a position change re-prioritises it. Leaving the far window
 * cancels the render, clears the image, releases the bitmap and unloads the renderer. Results
 * arrive on the rendering thread and are posted through a main-looper Handler to show, which keeps
 * one reference-counted bitmap at a time and reports FULLY_READY. A bitmap that arrives after the
 * unload is released at once.
 */
package es.dorvevo.icex.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.common.util.concurrent.FutureCallback;

import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.signal.SignalFactory;

import java.util.concurrent.CancellationException;

/**
 * Shows the bitmap its renderer makes of an asset: rendered on load, released on unload.
 */
public class AssetView extends ImageView implements IContent {

    private final AbstractRenderer _renderer;
    /**
     * Bound to the main looper, so show, which changes the view and the ready state, runs on the
     * UI thread.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final ContentLifecycleDelegate _lifecycleDelegate;
    /**
     * The bitmap on screen. This view holds one reference to it and releases that reference when
     * the bitmap is replaced or the view unloads.
     */
    private RefCountedBitmap _bitmap;

    public AssetView(Context context, Asset asset, AbstractRenderer renderer, LoadPriority.ContentType contentType,
            SignalFactory signalFactory) {
        super(context);
        _renderer = renderer;
        // This overridable method is called from the constructor, so a subclass override runs
        // before that subclass's own fields are initialised.
        _lifecycleDelegate = createLifecycleDelegate(contentType, signalFactory);
    }

    /**
     * Called by the constructor. A subclass giving its own delegate has it call startRender,
     * setRenderPriority and stopRender.
     */
    protected ContentLifecycleDelegate createLifecycleDelegate(LoadPriority.ContentType contentType,
            SignalFactory signalFactory) {
        return new ContentLifecycleDelegate(this, contentType, signalFactory) {
            @Override
            protected void load() {
                startRender(getLoadPriority());
            }

            @Override
            protected void onLoadPriorityChanged(LoadPriority loadPriority) {
                setRenderPriority(loadPriority);
            }

            @Override
            protected void unload() {
                stopRender();
            }
        };
    }

    protected void startRender(LoadPriority loadPriority) {
        // Set before renderAsync, so the renderer already holds the delegate's current priority
        // when the render is requested.
        _renderer.setLoadPriority(loadPriority);
        _renderer.renderAsync(new FutureCallback<RefCountedBitmap>() {
            @Override
            public void onSuccess(final RefCountedBitmap bitmap) {
                // Called on the rendering thread.
                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(bitmap);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                // A cancelled render is expected after stopRender and is not logged. Other
                // failures are logged and leave the ready state unchanged.
                if (!(t instanceof CancellationException)) {
                    DpsLog.e(DpsLogCategory.FOLIO_VIEW, t);
                }
            }
        });
    }

    protected void setRenderPriority(LoadPriority loadPriority) {
        _renderer.setLoadPriority(loadPriority);
    }

    protected void stopRender() {
        // A render that still delivers after the cancel is released in show, because onExitFar has
        // already set the state to UNLOADED.
        _renderer.cancel();
        // The drawable is cleared before the release, so the view never draws a bitmap whose
        // reference has been given up.
        setImageDrawable(null);
        if (_bitmap != null) {
            _bitmap.release();
            _bitmap = null;
        }
        _renderer.unload();
        // Dispatches the ready signal only if the state was something other than NOT_READY.
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
    }

    private void show(RefCountedBitmap bitmap) {
        // onExitFar sets UNLOADED before calling unload, so a posted show that runs after the
        // unload stops here.
        if (_lifecycleDelegate.getLifecycleState() == IContentLifecycle.LifecycleState.UNLOADED) {
            // Rendered after the unload.
            bitmap.release();
            return;
        }
        // A newer result replaces the shown one, and the old reference is released so it is not
        // leaked.
        if (_bitmap != null) {
            _bitmap.release();
        }
        _bitmap = bitmap;
        setImageBitmap(bitmap.getBitmap());
        // A containing CrossfadeView listens for this change and fades the view in.
        _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.FULLY_READY);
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
