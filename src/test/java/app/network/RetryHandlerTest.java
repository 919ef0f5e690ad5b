/*
 * Checks RetryHandler's timing by resubscribing to a source that always fails. The computation
 * scheduler is replaced by a TestScheduler so delays pass on virtual time, and an attempt counter
 * records every resubscription.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import app.network.retry.RetryHandler;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RetryHandlerTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void retriesAfterTwoSecondsThenGivesUp() {
        TestScheduler scheduler = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        AtomicInteger attempts = new AtomicInteger();
        // defer runs its lambda on every subscription, so the counter equals the number of
        // attempts.
        TestObserver<Object> observer = Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(new IOException("down"));
        }).retryWhen(new RetryHandler(2)).test();

        assertEquals(1, attempts.get());
        scheduler.advanceTimeBy(1999, TimeUnit.MILLISECONDS);
        assertEquals(1, attempts.get());
        // The retry fires at exactly 2000 ms: nothing happens at 1999 ms, and the second attempt
        // starts 1 ms later.
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(2, attempts.get());
        observer.assertNotTerminated();
        scheduler.advanceTimeBy(2000, TimeUnit.MILLISECONDS);
        assertEquals(3, attempts.get());
        // RetryHandler(2) allows two retries, so once the third attempt fails the IOException
        // reaches the observer.
        observer.assertError(IOException.class);
    }
}
