package app.main.network;

import java.io.IOException;

import app.main.utils.ServerConfig;
import app.network.HttpClientFactory;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports the video play statistics the SDK gathered to the app server (ServerConfig); onDone runs
 * once the server took them.
 */
public class StatisticsApi {

    public static void uploadVideoPlayStatistics(String sign, long time, String userId, String statistics, Runnable onDone) {
        // A null user id sends an empty one, and null statistics send an empty JSON array.
        Request request = new Request.Builder()
                .url(ServerConfig.INSTANCE.getBaseUrl() + "v1/videoplaystat?userId=" + (userId == null ? "" : userId))
                .header("sign", sign).header("timeMillis", String.valueOf(time))
                .post(RequestBody.create(statistics == null ? "[]" : statistics, MediaType.get("application/json")))
                .build();
        HttpClientFactory.createOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // onDone runs only for a 2xx answer, on OkHttp's callback thread rather than the
                // main thread; failures and other codes run nothing. Closing the response frees
                // its connection.
                if (response.isSuccessful()) {
                    onDone.run();
                }
                response.close();
            }
        });
    }
}
