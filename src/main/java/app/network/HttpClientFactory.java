package app.network;

import java.util.concurrent.TimeUnit;

import n.s;
import n.x.a.h_2;
import n.y.a.a;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    public static s createRetrofit() {
        return new s.b()
                .c("https://api.example/")
                .g(createOkHttpClient())
                .b(a.f())
                .a(h_2.d())
                .e();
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
