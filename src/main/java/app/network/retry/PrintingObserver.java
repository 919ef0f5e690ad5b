/*
 * Rx observer that ignores values and completion and only prints an error's stack trace, for
 * fire-and-forget subscriptions.
 */
package app.network.retry;

import io.reactivex.observers.DisposableObserver;

public class PrintingObserver<T> extends DisposableObserver<T> {
    @Override
    public void onNext(T data) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
