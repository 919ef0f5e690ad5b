/*
 * Builds a Retrofit instance with Gson body conversion and RxJava2 return types on top of an
 * OkHttpClient with 10-second connect, read and write timeouts; each call creates new instances
 * and nothing is cached.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    public static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)//失败重试机制
                .addInterceptor(HttpInterceptors.loggingInterceptor)
                .addInterceptor(HttpInterceptors.headerInterceptor)
                .build();
    }
}
