/*
 * Registers lifecycle callbacks on the application at construction and turns each activity pause
 * into a dispatch of that activity on the pause signal. Every other lifecycle event is ignored,
 * and handlers run on whatever thread delivers the callback.
 */
package es.dorvevo.icex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import es.dorvevo.icex.signal.Signal;
import es.dorvevo.icex.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Signals the application's activities pausing.
 */
@Singleton
public class ActivityLifecycleService {

    /**
     * Made by the factory, so a handler may add or remove handlers while a dispatch is under way.
     */
    private final SignalFactory.SignalImpl<Activity> _activityPausedSignal;

    @Inject
    public ActivityLifecycleService(Application application, SignalFactory signalFactory) {
        _activityPausedSignal = signalFactory.createSignal();
        // The registration is not undone anywhere here, so the callbacks stay registered for the
        // application's life.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                _activityPausedSignal.dispatch(activity);
            }

            // The remaining callbacks are required by the interface and do nothing.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public Signal<Activity> getActivityPausedSignal() {
        return _activityPausedSignal;
    }
}
