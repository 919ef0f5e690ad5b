/*
 * Shared OkHttp interceptors, held as interface constants so that one instance serves every
 * client.
 */
package app.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public interface HttpInterceptors {
    /**
     * Level NONE, so this interceptor logs nothing.
     */
    Interceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * header replaces any existing content-type value rather than adding a second one.
     */
    Interceptor headerInterceptor = chain -> {
        Request originalRequest = chain.request();
        Request requestWithHeaders = originalRequest.newBuilder()
                .header("content-type", "application/json")
                .build();
        return chain.proceed(requestWithHeaders);
    };
}
