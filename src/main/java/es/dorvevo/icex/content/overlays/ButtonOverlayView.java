/*
 * Renders up to two bitmaps per button, the normal and the down asset for the current orientation,
 * through renderers built once in the constructor and driven by an anonymous
 * OverlayLifecycleDelegate. Load starts both renders, the Callback stores each finished bitmap on
 * the UI thread and redraws, and unload cancels the renders and releases the bitmaps. setPressed
 * and the Callback both funnel into showBitmap, which picks which stored bitmap to display.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.common.util.concurrent.FutureCallback;

import es.dorvevo.icex.analytics.overlays.OverlayTracker;
import es.dorvevo.icex.content.AbstractRenderer;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.RendererFactory;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.delegates.IContentLifecycle.ReadyState;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.foliomodel.ButtonOverlay;
import es.dorvevo.icex.foliomodel.OnEventOverlayBinding;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.BitmapUtils;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import java.util.concurrent.CancellationException;

/**
 * Shows a button's normal asset (its down asset while pressed) and runs its CLICK bindings through
 * the binding service. Ready once the normal asset is shown, or at once when it has none.
 */
public class ButtonOverlayView extends ImageView implements IOverlayView
{

    private final ButtonOverlay _overlay;
    private final Article _article;
    private final ThreadUtils _threadUtils;
    private final OverlayTracker _tracker;
    /**
     * Index 0 is the normal asset and index 1 the down asset; a slot stays null when the overlay
     * has no such asset.
     */
    private final AbstractRenderer[] _renderers = new AbstractRenderer[2];
    /**
     * Same indexing as _renderers; each bitmap is set on the UI thread by Callback and released
     * and cleared in unload.
     */
    private final RefCountedBitmap[] _bitmaps = new RefCountedBitmap[2];
    private final OverlayLifecycleDelegate _lifecycleDelegate;

    public ButtonOverlayView(Article article, ButtonOverlay overlay, IOverlayDataStore dataStore, Context context,
            Orientation orientation, final OverlayBindingActionService bindingService, RendererFactory rendererFactory,
            SignalFactory signalFactory, ThreadUtils threadUtils, BitmapUtils bitmapUtils)
    {
        super(context);
        _overlay = overlay;
        _article = article;
        _threadUtils = threadUtils;
        _tracker = new OverlayTracker(overlay);
        // Any orientation other than PORTRAIT takes the landscape assets.
        boolean portrait = orientation == Orientation.PORTRAIT;
        Asset[] assets = { portrait ? overlay.portraitNormalAsset : overlay.landscapeNormalAsset,
                portrait ? overlay.portraitDownAsset : overlay.landscapeDownAsset };
        for (int i = 0; i < 2; i++)
        {
            if (assets[i] != null)
            {
                _renderers[i] = rendererFactory.rendererForAsset(article, assets[i]);
            }
        }
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The click is tracked first, then every CLICK binding runs in list order;
                // bindings of other types are ignored.
                _tracker.trackClick();
                for (OnEventOverlayBinding binding : _overlay.bindings)
                {
                    if (binding.type == OnEventOverlayBinding.Type.CLICK)
                    {
                        bindingService.runAction(_article, _overlay, binding.action);
                    }
                }
            }
        });
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, signalFactory)
        {
            @Override
            protected void load()
            {
                // Readiness hangs on the normal bitmap arriving; with no normal asset that never
                // happens, so it is set here. Example: a button with only a down asset is ready at
                // once and shows nothing until pressed.
                if (_renderers[0] == null)
                {
                    setReadyState(ReadyState.FULLY_READY);
                }
                for (int i = 0; i < 2; i++)
                {
                    if (_renderers[i] != null)
                    {
                        // Priority is set before renderAsync so the render starts at the
                        // delegate's current priority.
                        _renderers[i].setLoadPriority(getLoadPriority());
                        _renderers[i].renderAsync(new Callback(i));
                    }
                }
            }

            @Override
            protected void onLoadPriorityChanged(LoadPriority loadPriority)
            {
                for (AbstractRenderer renderer : _renderers)
                {
                    if (renderer != null)
                    {
                        renderer.setLoadPriority(loadPriority);
                    }
                }
            }

            @Override
            protected void unload()
            {
                // The image is cleared before release so the view no longer references a bitmap
                // being released.
                setImageDrawable(null);
                for (int i = 0; i < 2; i++)
                {
                    if (_renderers[i] != null)
                    {
                        // A render cancelled here that reports CancellationException is not logged
                        // by onFailure.
                        _renderers[i].cancel();
                    }
                    if (_bitmaps[i] != null)
                    {
                        _bitmaps[i].release();
                        _bitmaps[i] = null;
                    }
                }
                setReadyState(ReadyState.NOT_READY);
            }
        };
    }

    /**
     * Exposes the tracker that click handling reports to.
     */
    public OverlayTracker getTracker()
    {
        return _tracker;
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
        // Every press change redraws, switching to the down bitmap while pressed.
        showBitmap();
    }

    private void showBitmap()
    {
        // The down bitmap wins only while pressed and loaded; otherwise the normal one shows, or
        // nothing if it has not arrived yet.
        RefCountedBitmap bitmap = isPressed() && _bitmaps[1] != null ? _bitmaps[1] : _bitmaps[0];
        setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
    }

    /**
     * Receives one renderer's result for slot _index.
     */
    private class Callback implements FutureCallback<RefCountedBitmap>
    {

        private final int _index;

        Callback(int index)
        {
            _index = index;
        }

        @Override
        public void onSuccess(final RefCountedBitmap bitmap)
        {
            // Moves to the UI thread before touching _bitmaps or the ImageView.
            _threadUtils.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // A render finishing after unload would otherwise store a bitmap nobody
                    // releases, so it is released and dropped instead.
                    if (_lifecycleDelegate.getLifecycleState() == IContentLifecycle.LifecycleState.UNLOADED)
                    {
                        if (bitmap != null)
                        {
                            bitmap.release();
                        }
                        return;
                    }
                    _bitmaps[_index] = bitmap;
                    showBitmap();
                    // Only slot 0 signals readiness; the down bitmap arriving alone changes
                    // nothing.
                    if (_index == 0)
                    {
                        _lifecycleDelegate.setReadyState(ReadyState.FULLY_READY);
                    }
                }
            });
        }

        @Override
        public void onFailure(Throwable t)
        {
            if (!(t instanceof CancellationException))
            {
                DpsLog.e(DpsLogCategory.OVERLAYS, t);
            }
        }
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public Overlay getData()
    {
        return _overlay;
    }

    @Override
    public Article getArticle()
    {
        return _article;
    }
}
