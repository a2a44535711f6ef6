/*
 * Turns folio overlay model objects into IOverlayView instances for one article, orientation and
 * data store. contentForOverlay checks the overlay's runtime type and passes each kind, along with
 * a subset of the injected services, to the matching view constructor. Image overlays choose their
 * asset by orientation and may be wrapped in a CrossfadeOverlayView. Hyperlinks are rewritten into
 * a ButtonOverlay with a click binding and then built like buttons. The multi-state view gets this
 * factory back so it can call createStateView for each of its states, and two helpers build the
 * pieces for an audio notification.
 */
package es.dorvevo.icex.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import es.dorvevo.icex.MainApplication;
import es.dorvevo.icex.R;
import es.dorvevo.icex.analytics.overlays.OverlayTracker;
import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.MediaPlaybackManager;
import es.dorvevo.icex.content.RendererFactory;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.content.overlays.web.WebOverlayView;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.Asset;
import es.dorvevo.icex.foliomodel.AudioOverlay;
import es.dorvevo.icex.foliomodel.ButtonOverlay;
import es.dorvevo.icex.foliomodel.Dimension;
import es.dorvevo.icex.foliomodel.HyperlinkOverlay;
import es.dorvevo.icex.foliomodel.ImageOverlay;
import es.dorvevo.icex.foliomodel.ImagePanOverlay;
import es.dorvevo.icex.foliomodel.ImageSequenceOverlay;
import es.dorvevo.icex.foliomodel.MultiStateOverlay;
import es.dorvevo.icex.foliomodel.OnEventOverlayBinding;
import es.dorvevo.icex.foliomodel.OpenLinkAction;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.foliomodel.PdfAsset;
import es.dorvevo.icex.foliomodel.RasterAsset;
import es.dorvevo.icex.foliomodel.ScrollableFrameOverlay;
import es.dorvevo.icex.foliomodel.VideoOverlay;
import es.dorvevo.icex.foliomodel.WebviewOverlay;
import es.dorvevo.icex.folioview.controller.FolioViewUtils;
import es.dorvevo.icex.folioview.model.FolioViewModel;
import es.dorvevo.icex.folioview.model.VideoOverlayViewModel;
import es.dorvevo.icex.image.BitmapFactory;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.model.Orientation;
import es.dorvevo.icex.pdf.PdfManager;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;
import es.dorvevo.icex.utils.BitmapUtils;
import es.dorvevo.icex.utils.MediaUtils;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * All fields are filled by field injection from the adapter, not by a constructor. Code that
 * builds this class with new gets null services, and the view constructors below then receive
 * those nulls.
 */
@Singleton
public class OverlayFactory
{
    // region - Fields

        @Inject
        RendererFactory _rendererFactory;
        @Inject
        FolioViewUtils _folioViewUtils;
        @Inject
        BitmapFactory _bitmapFactory;
        @Inject
        PdfManager _pdfManager;
        @Inject
        FolioViewModel _folioViewModel;
        @Inject
        ThreadUtils _threadUtils;
        @Inject
        SignalFactory _signalFactory;
        @Inject
        ActivityLifecycleService _activityLifecycleService;
        @Inject
        OverlayBindingActionService _bindingService;
        @Inject
        BitmapUtils _bitmapUtils;
        @Inject
        BackgroundExecutor _executor;
        @Inject
        MediaPlaybackManager _mediaManager;
        @Inject
        MediaUtils _mediaUtils;

    // endregion

    public IOverlayView contentForOverlay(Context context, Article article, Overlay overlay, IOverlayDataStore dataStore, Orientation orientation)
    {
        // The branches are tried in order and the first match wins. If one overlay class extends
        // another, the earlier check takes it.
        if (overlay instanceof ImageOverlay)
        {
            ImageOverlay imageOverlay = (ImageOverlay) overlay;
            return contentForImageOverlay(context, article, imageOverlay, orientation);
        }
        else if (overlay instanceof HyperlinkOverlay)
        {
            HyperlinkOverlay hyperlink = (HyperlinkOverlay) overlay;
            return contentForHyperlinkOverlay(context, article, hyperlink, dataStore, orientation);
        }
        else if (overlay instanceof MultiStateOverlay)
        {
            MultiStateOverlay container = (MultiStateOverlay) overlay;
            return contentForContainerOverlay(context, article, container, dataStore, orientation);
        }
        else if (overlay instanceof ButtonOverlay)
        {
            ButtonOverlay button = (ButtonOverlay) overlay;
            return contentForButtonOverlay(context, article, button, dataStore, orientation);
        }
        else if (overlay instanceof WebviewOverlay)
        {
            WebviewOverlay webview = (WebviewOverlay) overlay;
            // Unlike most branches, the web overlay view receives no orientation.
            return new WebOverlayView(context, article, webview, dataStore, _activityLifecycleService, _signalFactory);
        }
        else if (overlay instanceof VideoOverlay)
        {
            // The view model comes from the shared FolioViewModel, looked up by overlay and
            // article, instead of from the overlay object itself. The cast requires that lookup to
            // return a VideoOverlayViewModel.
            return new VideoOverlayView(context, article, (VideoOverlayViewModel) _folioViewModel.getOverlay(overlay, article), orientation,
                    _bindingService, _activityLifecycleService,_signalFactory );
        }
        else if (overlay instanceof ScrollableFrameOverlay)
        {
            ScrollableFrameOverlay frameOverlay = (ScrollableFrameOverlay) overlay;
            return new ScrollableFrameOverlayView(context, article, frameOverlay, orientation, _signalFactory);
        }
        else if (overlay instanceof ImageSequenceOverlay)
        {
            ImageSequenceOverlay imageSequenceOverlay = (ImageSequenceOverlay) overlay;
            return new ImageSequenceOverlayView(article, imageSequenceOverlay, context, orientation, _bitmapUtils, _activityLifecycleService);
        }
        else if (overlay instanceof ImagePanOverlay)
        {
            ImagePanOverlay imagePanOverlay = (ImagePanOverlay) overlay;
            return new ImagePanOverlayView(context, article, imagePanOverlay, orientation, _signalFactory);
        }
        else if (overlay instanceof AudioOverlay)
        {
            AudioOverlay audioOverlay = (AudioOverlay) overlay;
            return new AudioOverlayView(context, article, audioOverlay, orientation, _bindingService, _executor, _activityLifecycleService, _threadUtils,
                    _mediaUtils, _mediaManager, _bitmapFactory, _bitmapUtils, _signalFactory);
        }

        // A null overlay, or any type not listed above, yields null, because instanceof is false
        // for null. Callers must handle a null view.
        return null;
    }

    /**
     * Builds up to three ImageOverlayView layers: an optional thumbnail, the main content and, for
     * PDF assets, a preview. When there is more than the main layer, it combines them in a
     * CrossfadeOverlayView.
     */
    private IOverlayView contentForImageOverlay(Context context, Article article, ImageOverlay imageOverlay, Orientation orientation)
    {
        IOverlayView contentView = null;
        Asset asset;
        Asset thumbnail;

        // Every orientation other than PORTRAIT uses the landscape asset and thumbnail.
        if (orientation == Orientation.PORTRAIT)
        {
            asset = imageOverlay.portraitAsset;
            thumbnail = imageOverlay.portraitPdfThumbnail;
        }
        else
        {
            asset = imageOverlay.landscapeAsset;
            thumbnail = imageOverlay.landscapePdfThumbnail;
        }

        if (asset != null)
        {
            boolean isPdfAsset = false;

            // A PDF asset changes which renderers are chosen. It also passes false as the final
            // flag of each ImageOverlayView, where a raster asset passes true.
            if (asset instanceof PdfAsset)
            {
                isPdfAsset = true;
            }

            ImageOverlayView thumbnailView = null;

            if (thumbnail != null)
            {
                // For a PDF, the thumbnail layer renders the thumbnail asset. For any other asset,
                // it renders the main asset itself, but at the lower OVERLAY_BACKGROUND priority.
                thumbnailView =
                    new ImageOverlayView(context, article, imageOverlay, thumbnail, orientation,
                        isPdfAsset ? _rendererFactory.rendererForAsset(article, thumbnail) : _rendererFactory.rendererForAsset(article, asset),
                        LoadPriority.ContentType.OVERLAY_BACKGROUND, _signalFactory, !isPdfAsset);
            }

            // The main layer renders a PDF through rendererForPdfAsset with flags true and false,
            // and any other asset through rendererForAsset, at OVERLAY priority.
            contentView = new ImageOverlayView(context, article, imageOverlay, asset, orientation,
                isPdfAsset ? (_rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, false)) :
                (_rendererFactory.rendererForAsset(article, asset)),LoadPriority.ContentType.OVERLAY, _signalFactory, !isPdfAsset);

            ImageOverlayView pdfPreview = null;
            if (isPdfAsset)
            {
                // Only PDF assets get this extra layer. It uses the same PDF renderer with both
                // flags true and loads at OVERLAY_VIEWPORT priority.
                pdfPreview = new ImageOverlayView(context, article, imageOverlay, asset, orientation,
                    _rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, true), LoadPriority.ContentType.OVERLAY_VIEWPORT, _signalFactory, !isPdfAsset);
            }

            // A wrapper is used whenever a second layer exists. For example, a raster asset with
            // no thumbnail returns the plain ImageOverlayView. A PDF with no thumbnail returns a
            // crossfade view whose thumbnail layer is null, holding the content and preview
            // layers.
            if ((thumbnail != null) || (pdfPreview != null))
            {
                contentView = new CrossfadeOverlayView(context,
                                                       LoadPriority.ContentType.OVERLAY,
                                                       thumbnailView,
                                                       contentView,
                                                       pdfPreview,
                                                       _signalFactory,
                                                       article,
                                                       imageOverlay,
                                                       -1);
            }

            if (imageOverlay.contentDescriptionForAutomation != null)
            {
                // The description is set on the outermost view, which is the crossfade view when
                // the layers were wrapped.
                contentView.getView().setContentDescription(imageOverlay.contentDescriptionForAutomation);
            }
        }
        else
        {
            // With no asset for this orientation, the method only logs a warning and returns null.
            DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay asset is NULL for %s", orientation);
        }

        return contentView;
    }

    /**
     * Turns a hyperlink into a ButtonOverlayView so that links reuse the button rendering and
     * click handling. It returns null when the current orientation has no bounds.
     */
    private ButtonOverlayView contentForHyperlinkOverlay(Context context, Article article, HyperlinkOverlay hyperlink,
                                                         IOverlayDataStore dataStore, Orientation orientation)
    {
        Rect bounds = null;
        ButtonOverlayView contentView = null;

        if (orientation == Orientation.PORTRAIT)
        {
            bounds = hyperlink.portraitBounds;
        }
        else
        {
            bounds = hyperlink.landscapeBounds;
        }

        // The current orientation's bounds are needed because they size the state assets built
        // below.
        if (bounds != null)
        {
            // The new ButtonOverlay keeps the hyperlink's id and copies both orientations' bounds,
            // although only the current orientation's bounds were checked for null.
            ButtonOverlay button = new ButtonOverlay(hyperlink.id);

            button.portraitBounds = hyperlink.portraitBounds;
            button.landscapeBounds = hyperlink.landscapeBounds;
            button.contentDescriptionForAutomation = hyperlink.contentDescriptionForAutomation;

            // A single CLICK binding carries the link's target URI and its navigation-confirmation
            // and open-in-application settings.
            OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
            binding.action = new OpenLinkAction(hyperlink.uri, hyperlink.requestNavigationConfirmation, hyperlink.openInApplication);

            button.bindings.add(binding);

            if (hyperlink.upStateAssetUri != null)
            {
                // One RasterAsset serves both orientations, sized from the current orientation's
                // bounds. For example, portrait bounds of 100 by 40 give a Dimension(100, 40) to
                // the landscape asset as well.
                button.portraitNormalAsset = button.landscapeNormalAsset = new RasterAsset(hyperlink.upStateAssetUri,
                    new Dimension(bounds.width(), bounds.height()));
            }

            if (hyperlink.downStateAssetUri != null)
            {
                button.portraitDownAsset = button.landscapeDownAsset = new RasterAsset(hyperlink.downStateAssetUri,
                    new Dimension(bounds.width(), bounds.height()));
            }

            contentView = contentForButtonOverlay(context, article, button, dataStore, orientation);
            // Own tracking is turned off only for buttons built from hyperlinks. Buttons that come
            // straight from contentForOverlay keep their tracker's default.
            contentView.getTracker().setOwnTrackingEnabled(false);
        }

        return contentView;
    }

    private ButtonOverlayView contentForButtonOverlay(Context context, Article article, ButtonOverlay button,
                                                      IOverlayDataStore dataStore, Orientation orientation)
    {
        // Builds the view from the button model, passing the rendering, signal, thread and bitmap
        // helpers it needs.
        return new ButtonOverlayView(article, button, dataStore, context, orientation, _bindingService,_rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);
    }

    private MultiStateOverlayView contentForContainerOverlay(Context context, Article article, MultiStateOverlay container,
                                                             IOverlayDataStore dataStore, Orientation orientation)
    {
        // Passing this lets the multi-state view call createStateView for its states. Each call
        // creates its own PlaySlideshowTaskFactory.
        return new MultiStateOverlayView(
            article,
            container,
            dataStore,
            context,
            orientation,
            this,
            _activityLifecycleService,
            new MultiStateOverlayView.PlaySlideshowTaskFactory(),
            _signalFactory,
            _threadUtils,
            _bindingService);
    }

    /**
     * Builds one state of a multi-state overlay. The caller supplies the tracker, and this factory
     * passes itself so that overlays inside the state can be built through it in turn.
     */
    StateView createStateView(Context context, Article article,
                                       MultiStateOverlay.State state, IOverlayDataStore dataStore,
                                       Orientation orientation, OverlayTracker tracker)
    {
        return new StateView(context, article, state, dataStore, orientation, this, _folioViewUtils, _threadUtils, tracker,_signalFactory);
    }

    RemoteViews getViewForAudioNotification()
    {
        // The package name comes from the application context rather than from any caller's
        // context. The view is inflated from the audio_notification layout.
        return new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.audio_notification);
    }

    NotificationCompat.Builder getBuilderForAudioNotification(Context context)
    {
        // Returns a new builder on each call, so the caller owns and configures every builder.
        return new NotificationCompat.Builder(context);
    }
}
