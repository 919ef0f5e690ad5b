/*
 * Maps each error of an Rx stream either to a 2-second timer, which signals another attempt, or to
 * the error itself once maxRetries is used up.
 */
package app.network.retry;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class RetryHandler implements Function<Observable<? extends Throwable>,
        Observable<?>> {
    public final int maxRetries;//最大请求次数
    public int retryCount;//当前请求次数

    public RetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) {
        return observable
                .flatMap(this::retryAfterDelay);
    }

    /**
     * With maxRetries 3, errors one to three each get a 2000 ms timer and the fourth is re-emitted
     * as the failure; retryCount lives on the instance, so one handler's budget covers every error
     * it sees.
     */
    private Observable retryAfterDelay(Throwable throwable) throws Exception {
        retryCount++;
        if (retryCount <= maxRetries) {
            Timber.d("retry->" + retryCount);
            return Observable.timer(2000, TimeUnit.MILLISECONDS);
        } else {
            return Observable.error(throwable);
        }
    }
}
