/*
 * Helpers for threading on Android: a check for whether the caller runs on the main looper, a way
 * to post work to that looper through one shared Handler, and a builder for thread factories whose
 * threads are numbered by name.
 */
package es.dorvevo.icex.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {

    /**
     * Bound to the main looper at construction, so runnables posted from any thread run on the UI
     * thread.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {}

    public boolean isMainThread() {
        // Looper.myLooper() is null on a thread without a looper, which compares unequal and gives
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Posts the runnable to the main looper.
     */
    public void runOnUiThread(Runnable runnable) {
        _mainHandler.post(runnable);
    }

    /**
     * A factory whose threads are named after the given name, numbered from 1.
     */
    public static ThreadFactory getNamedThreadFactory(final String name) {
        // Each factory has its own counter, so numbering restarts per factory; incrementAndGet
        // makes the first thread "name-1", then "name-2", even when threads are created
        // concurrently.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        };
    }
}
