package app.main.net.api;

import android.os.Handler;
import android.os.Looper;

import com.mobile.main.MyApplication;

import app.base.util.SharedPrefs;
import app.network.HttpClientFactory;

/**
 * Makes the app server's APIs, at the server the preference "api_server" names (default: the
 * app's API server); answers come on the main thread.
 */
public class ServiceFactory {

    public static <T> T create(Class<T> service) {
        // Retrofit requires the base url to end in a slash, as the default does.
        String server = SharedPrefs.getInstance(MyApplication.getContext()).getString("api_server", "https://api.example/");
        return HttpClientFactory.createRetrofit().newBuilder().baseUrl(server)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(service);
    }
}
