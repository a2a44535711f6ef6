/*
 * Checks how AbstractRenderer queues renders on a PrioritizedTaskScheduler with one slot. Each
 * test renderer records its name in _started when its render body begins, then blocks on the
 * shared _gate latch, so the first render holds the slot while later ones wait in the queue. The
 * first test opens the gate itself and then compares the start order. The @After hook opens it for
 * tests that never do, so blocked workers are released.
 */
package es.dorvevo.icex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import es.dorvevo.icex.TestGraph;
import es.dorvevo.icex.content.LoadPriority.ContentType;
import es.dorvevo.icex.image.RefCountedBitmap;
import es.dorvevo.icex.utils.concurrent.BackgroundExecutor;
import es.dorvevo.icex.utils.concurrent.PrioritizedTaskScheduler;
import es.dorvevo.icex.utils.concurrent.PrioritizedTaskScheduler.PreemptionOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderSchedulingTest {

    /**
     * Worker threads append here while the test thread reads, hence the synchronized wrapper; the
     * list order is the order in which render bodies began.
     */
    private final List<String> _started = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One count shared by every renderer in a test: until it reaches zero each started render
     * waits, keeping its slot busy.
     */
    private final CountDownLatch _gate = new CountDownLatch(1);

    @After
    public void openGate() {
        // Without this, the preemption test would leave both of its renders blocked on the gate
        // after it ends.
        _gate.countDown();
    }

    /**
     * Load priority is set before the renderer is returned, because renderAsync on a renderer with
     * no priority throws IllegalStateException. Across these tests a smaller distance runs
     * earlier.
     */
    private AbstractRenderer renderer(PrioritizedTaskScheduler<LoadPriority> scheduler, final String name,
            int distance) {
        AbstractRenderer renderer = new AbstractRenderer(scheduler) {
            @Override
            public RefCountedBitmap render() throws InterruptedException {
                _started.add(name);
                _gate.await();
                return null;
            }
        };
        renderer.setLoadPriority(new LoadPriority(ContentType.TILE_FOREGROUND, distance));
        return renderer;
    }

    /**
     * A single slot means a second render can start only when the first finishes or, with
     * preemption allowed, is outranked.
     */
    private static PrioritizedTaskScheduler<LoadPriority> oneSlot(PreemptionOptions options) {
        return new PrioritizedTaskScheduler<LoadPriority>(TestGraph.get(BackgroundExecutor.class), 1, options);
    }

    /**
     * Polls every 10 ms, up to 500 times (about 5 s), then asserts, so a slow worker thread fails
     * the test with the name in the message rather than hanging.
     */
    private void awaitStarted(String name) throws InterruptedException {
        for (int i = 0; i < 500 && !_started.contains(name); i++) {
            Thread.sleep(10);
        }
        assertTrue(name + " started", _started.contains(name));
    }

    @Test
    public void rendersRunOnePendingTaskEachInPriorityOrder() throws Exception {
        PrioritizedTaskScheduler<LoadPriority> scheduler = oneSlot(null);
        // This renderer never had setLoadPriority called, so renderAsync must throw
        // IllegalStateException before anything is queued.
        try {
            new AbstractRenderer(scheduler) {
                @Override
                public RefCountedBitmap render() {
                    return null;
                }
            }.renderAsync(null);
            fail();
        } catch (IllegalStateException expected) {
        }

        // Takes the only slot and stays blocked on _gate, so every render submitted after it is
        // queued.
        ListenableFuture<RefCountedBitmap> running = renderer(scheduler, "running", 0).renderAsync(null);
        awaitStarted("running");
        AbstractRenderer far = renderer(scheduler, "far", 3);
        ListenableFuture<RefCountedBitmap> farFuture = far.renderAsync(null);
        final CountDownLatch laterCallback = new CountDownLatch(1);
        // Calling renderAsync again on a renderer that is still pending returns the same future
        // and only attaches the new callback.
        assertSame(farFuture, far.renderAsync(new FutureCallback<RefCountedBitmap>() {
            @Override
            public void onSuccess(RefCountedBitmap result) {
                laterCallback.countDown();
            }

            @Override
            public void onFailure(Throwable t) {
            }
        }));
        AbstractRenderer raised = renderer(scheduler, "raised", 5);
        ListenableFuture<RefCountedBitmap> raisedFuture = raised.renderAsync(null);
        AbstractRenderer cancelled = renderer(scheduler, "cancelled", 1);
        ListenableFuture<RefCountedBitmap> cancelledFuture = cancelled.renderAsync(null);
        // Moves raised from distance 5 to 2 while it waits, so it now ranks ahead of far at 3.
        raised.setLoadPriority(new LoadPriority(ContentType.TILE_FOREGROUND, 2));
        // At distance 1, cancelled would otherwise start right after running; once cancelled it
        // never runs, its future reports cancelled, and it is absent from _started.
        cancelled.cancel();

        _gate.countDown();
        running.get(5, TimeUnit.SECONDS);
        raisedFuture.get(5, TimeUnit.SECONDS);
        farFuture.get(5, TimeUnit.SECONDS);
        assertTrue(laterCallback.await(5, TimeUnit.SECONDS));
        assertTrue(cancelledFuture.isCancelled());
        // Expected order: running held the slot, then raised (2) ran before far (3).
        assertEquals(List.of("running", "raised", "far"), _started);
    }

    @Test
    public void withPreemptionAnOutrankingRenderStartsWhileTheSlotsAreFull() throws Exception {
        // With preemption allowed, nearer at distance 1 outranks running at 2. It starts even
        // though running still holds the only slot, blocked on the gate.
        PrioritizedTaskScheduler<LoadPriority> scheduler = oneSlot(PreemptionOptions.ALLOWED);
        renderer(scheduler, "running", 2).renderAsync(null);
        awaitStarted("running");
        renderer(scheduler, "nearer", 1).renderAsync(null);
        awaitStarted("nearer");
    }
}
