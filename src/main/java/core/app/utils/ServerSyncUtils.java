/*
 * Posts a form with the serial, action and user id to the syncDevice endpoint without blocking the
 * caller. OkHttp delivers the outcome on its own worker thread. The outcome is then posted to the
 * main looper, so the callback may touch views.
 */
package core.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.main.utils.ServerConfig;
import app.network.HttpClientFactory;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Tells the app server (ServerConfig) of a change to a device (action: "update", ...); the callback hears it on the main thread. */
public class ServerSyncUtils {

    public interface Callback {
        void onSuccess();

        void onFailed();
    }

    public static void syncDevice(String devId, String action, Context context, String userId, Callback callback) {
        // A null userId is sent as an empty field rather than left out.
        Request request = new Request.Builder().url(ServerConfig.INSTANCE.getServerUrl() + "/api/syncDevice")
                .post(new FormBody.Builder().add("sn", devId).add("action", action).add("userId", userId == null ? "" : userId).build())
                .build();
        // Built on each call from the main looper, so syncDevice may be called from any thread.
        Handler main = new Handler(Looper.getMainLooper());
        HttpClientFactory.createOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(callback::onFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status outside 200 to 299 counts as failure. The body is never read, only
                // closed to release the connection.
                boolean ok = response.isSuccessful();
                response.close();
                main.post(ok ? callback::onSuccess : callback::onFailed);
            }
        });
    }
}
