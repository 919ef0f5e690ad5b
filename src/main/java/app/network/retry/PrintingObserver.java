package app.network.retry;

import h.b.v.a;

public class PrintingObserver<T> extends a<T> {
    @Override
    public void c(T data) {
    }

    @Override
    public void b(Throwable e) {
        e.printStackTrace();
    }
}
