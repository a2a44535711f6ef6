/*
 * Adds overlay behaviour to ContentLifecycleDelegate: it registers the overlay with a binding
 * service while the overlay is near, far or in view, and it runs an optional one-shot auto-start.
 * The lifecycle overrides call autoStart, cancelAutoStart and resetAutoStart. autoStart fires only
 * when the content is in view, focused and has no visibility blockers. A DelayedStarter runnable
 * waits the configured delay, often on the executor, and checks state again before calling
 * onAutoStart, which subclasses override. A handler on the activity-paused signal cancels a
 * pending start when a FolioActivity pauses, and onExitFar removes that handler.
 */
package es.dorvevo.icex.content.overlays;

import android.app.Activity;

import es.dorvevo.icex.content.LoadPriority;
import es.dorvevo.icex.content.delegates.ContentLifecycleDelegate;
import es.dorvevo.icex.content.delegates.IContentLifecycle;
import es.dorvevo.icex.content.overlays.binding.OverlayBindingActionService;
import es.dorvevo.icex.debug.log.DpsLog;
import es.dorvevo.icex.debug.log.DpsLogCategory;
import es.dorvevo.icex.foliomodel.Overlay;
import es.dorvevo.icex.folioview.FolioActivity;
import es.dorvevo.icex.folioview.controller.WindowLocation;
import es.dorvevo.icex.model.Article;
import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;
import es.dorvevo.icex.utils.ActivityLifecycleService;

import java.util.concurrent.Executor;

public class OverlayLifecycleDelegate extends ContentLifecycleDelegate
{
    // region Fields

        private boolean _autoStart;
        /**
         * This is the delay in milliseconds. Any value of zero or less means no wait.
         */
        private int _autoStartDelay;
        /**
         * The executor may be null only when the delay is zero or less. A positive delay hands the
         * starter straight to this executor.
         */
        private Executor _executor;
        private final ActivityLifecycleService _activityLifecycleService;
        private final Signal.Handler<Activity> _activityPausedHandler;
        /**
         * A non-null starter means an auto-start was scheduled during this visit. It stays set
         * after the start has run, so the same visit cannot start twice until resetAutoStart
         * clears it.
         */
        private DelayedStarter _starter;
        private OverlayBindingActionService _bindingService;

    // endregion

    // region Constructors

    /**
     * @param autoStart 	if true, then call onAutoStart()  callback to indicate overlay should start
     * @param autoStartDelay how long to delay before calling onAutoStart() (in milliseconds)
     * @param executor Executor to use when calling onAutoStart(); must be specified when autoStartDelay > 0
     */
    public OverlayLifecycleDelegate(IOverlayView content,  OverlayBindingActionService bindingService, boolean autoStart, int autoStartDelay,
                                    Executor executor, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
    {
        super(content, LoadPriority.ContentType.OVERLAY,signalFactory);
        _bindingService = bindingService;
        _autoStart = autoStart;
        _autoStartDelay = autoStartDelay;
        _executor = executor;

        // Without a lifecycle service, no pause handler is registered, so activity pauses cannot
        // cancel a pending start.
        if (activityLifecycleService != null)
        {
            _activityLifecycleService = activityLifecycleService;

            _activityPausedHandler = new Signal.Handler<Activity>()
            {
                @Override
                public void onDispatch(Activity data)
                {
                    if (data instanceof FolioActivity)
                    {
                        // Pauses of other activity types are ignored.
                        cancelAutoStart();
                    }
                }
            };

            activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
        }
        else
        {
            _activityLifecycleService = null;
            _activityPausedHandler = null;
        }
    }

    /**
     * @param autoStart 	if true, then call onAutoStart()  callback to indicate overlay should start
     * @param autoStartDelay how long to delay before calling onAutoStart() (in milliseconds)
     * @param executor Executor to use when calling onAutoStart(); must be specified when autoStartDelay > 0
     */
    public OverlayLifecycleDelegate(IOverlayView content, boolean autoStart, int autoStartDelay, Executor executor,
                                    ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
    {
        // With no binding service, registering and unregistering do nothing.
        this(content, null, autoStart, autoStartDelay, executor, activityLifecycleService, signalFactory);
    }

    public OverlayLifecycleDelegate(IOverlayView content, OverlayBindingActionService bindingService, SignalFactory signalFactory)
    {
        // This form never auto-starts and has no executor or pause handling. It only handles
        // lifecycle and binding-service registration.
        this(content, bindingService, false, 0, null, null,signalFactory);
    }

    // endregion

    public void onAutoStart()
    {
    }

    /**
     * 	Call this to manually start without waiting for autoStart to auto start
     */
    public void manuallyStart()
    {
        // Outside IN_VIEW, the method only logs an error. Inside IN_VIEW, it only stops a pending
        // auto-start and does not call onAutoStart itself.
        if (_state != IContentLifecycle.LifecycleState.IN_VIEW)
        {
            DpsLog.e(DpsLogCategory.OVERLAYS, "OverlayLifecycleDelegate.manuallyStart(%s) _state(%s) != LifecycleState.IN_VIEW",
                _content.getClass().getSimpleName(), _state);
        }
        else
        {
            // cancel auto start - lets you manually start any time there is an overlay in view
            cancelAutoStart();
        }
    }

    // region Content Lifecycle Overrides

        @Override
        public void onInView()
        {
            // The overlay is registered again on every entry to in-view, near or far, so the
            // binding service receives repeated registrations for the same overlay.
            registerWithBindingService();
            super.onInView();
            // autoStart runs after the superclass handling because canAutoStart reads _state.
            autoStart();
        }

        @Override
        public void onNear(int position, WindowLocation location)
        {
            registerWithBindingService();
            super.onNear(position, location);
            // cancelAutoStart clears the starter only if it has not fired yet. Going near and then
            // back in view therefore does not restart an overlay that already auto-started.
            cancelAutoStart();
        }

        @Override
        public void onFar(int position, WindowLocation location)
        {
            registerWithBindingService();
            super.onFar(position, location);
            cancelAutoStart();
        }

        @Override
        public void onExitFar()
        {
            // The pause handler is added only in the constructor. After this removal, activity
            // pauses no longer cancel starts for this delegate, even if it comes back into range.
            super.onExitFar();

            cancelAutoStart();
            unregisterWithBindingService();

            if(_activityLifecycleService != null)
            {
                _activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
            }
        }

        @Override
        public void onFocus()
        {
            super.onFocus();
            // Gaining focus can satisfy the last condition canAutoStart checks.
            autoStart();
        }

        @Override
        public void onUnfocus()
        {
            super.onUnfocus();
            // Unlike cancel, reset clears the starter even after it has fired. A later refocus can
            // therefore auto-start again.
            resetAutoStart();
        }

        @Override
        public boolean removeVisibilityBlocker(Object blocker)
        {
            // Removing a blocker may empty the blocker set and allow a start. autoStart is tried
            // whether or not anything was removed.
            boolean gone = super.removeVisibilityBlocker(blocker);
            autoStart();
            return gone;
        }

    // endregion

    // region Private Methods

        protected boolean canAutoStart()
        {
            // cannot be done if not in view, not focused, or there is a blocker
            return _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused && _visibilityBlockers.isEmpty();
        }

        // auto start only once
        private void autoStart()
        {
            // autoStart does nothing while a starter exists or any condition in canAutoStart
            // fails.
            if (_autoStart)
            {
                // starter will be only one time per enter view (its set to null when overlay is gone)
                if (_starter == null)
                {
                    if (canAutoStart())
                    {
                        // With no delay, the starter runs on the executor when there is one.
                        // Otherwise it runs synchronously, so onAutoStart finishes before
                        // autoStart returns.
                        if (_autoStartDelay <= 0)
                        {
                            _starter = new DelayedStarter(0);
                            if(_executor != null)
                            {
                                _executor.execute(_starter);
                            }
                            else
                            {
                                _starter.run();
                            }
                        }
                        else
                        {
                            // A positive delay always goes to the executor, so that the wait
                            // inside the starter does not block the caller's thread.
                            _starter = new DelayedStarter(_autoStartDelay);
                            _executor.execute(_starter);
                        }
                    }
                }
            }
        }

        protected void resetAutoStart()
        {
            // The result of cancel is ignored, so the starter is dropped whether or not it has
            // already run.
            if (_starter != null)
            {
                // Cancel (not done yet)
                _starter.cancel();
                _starter = null;
            }
        }

        private void cancelAutoStart()
        {
            if (_starter != null)
            {
                // cancel returns false once onAutoStart has run. In that case the starter is kept,
                // which blocks another auto-start in the same visit.
                if(_starter.cancel()) //did the cancel work?
                {
                    _starter = null;
                }
            }
        }

        private void registerWithBindingService()
        {
            if(_bindingService != null)
            {
                // The cast holds because every constructor receives the content as an
                // IOverlayView.
                Article article = ((IOverlayView) _content).getArticle();
                Overlay overlay = ((IOverlayView)_content).getData();
                _bindingService.registerOverlay(article, overlay, _content.getView());
            }
        }

        private void unregisterWithBindingService()
        {
            if(_bindingService != null)
            {
                Article article = ((IOverlayView) _content).getArticle();
                Overlay overlay = ((IOverlayView)_content).getData();
                _bindingService.unregisterOverlay(article, overlay);
            }
        }

    // endregion

    // region DelayedStarter Class

        private class DelayedStarter implements Runnable
        {
            /**
             * Both flags are read and written only inside synchronized methods of this starter.
             */
            private boolean _canceled = false;
            private boolean _hasStarted = false;
            private int _delay;

            public DelayedStarter(int delay)
            {
                super();
                _delay = delay;
            }

            @Override
            public synchronized void run()
            {
                if (_delay > 0)
                {
                    try
                    {
                        // A timed wait releases the monitor, so cancel can acquire it, set the
                        // flag and wake this thread early with notifyAll. An interrupt also ends
                        // the wait, and the checks below still decide whether to start.
                        wait(_delay);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }

                // The in-view and focus state is checked again after the wait because it may have
                // changed. The visibility blockers are not checked again here.
                if (!_canceled && _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused)
                {
                    _hasStarted = true;
                    onAutoStart();
                }
            }

            public synchronized boolean cancel()
            {
                _canceled = true;
                notifyAll();
                // run holds the monitor while onAutoStart executes, so a concurrent cancel waits
                // for it to finish and then returns false.
                return !_hasStarted;
            }
        }

    // endregion
}
