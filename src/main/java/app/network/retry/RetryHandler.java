package app.network.retry;

import h.b.g_2;
import h.b.t.d_2;

import java.util.concurrent.TimeUnit;

import o.a.a;

public class RetryHandler implements d_2<g_2<? extends Throwable>,
        g_2<?>> {
    public final int maxRetries;//最大请求次数
    public int retryCount;//当前请求次数

    public RetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public g_2<?> apply(g_2<? extends Throwable> observable) {
        return observable
                .s(this::retryAfterDelay);
    }

    private g_2 retryAfterDelay(Throwable throwable) throws Exception {
        retryCount++;
        if (retryCount <= maxRetries) {
            a.a("retry->" + retryCount);
            return g_2.N(2000, TimeUnit.MILLISECONDS);
        } else {
            return g_2.p(throwable);
        }
    }
}
