/*
 * Reads the app id and key from the manifest meta-data and builds a Retrofit client for the
 * account server. It then posts the scanned code with the user id and a millisecond timestamp. The
 * server's JSON reply is reduced to a yes or no for the listener, and every failure goes to
 * onFailed instead.
 */
package lib.app.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.main.DataCenter;
import com.xm.base.OkHttpManager;

import java.io.IOException;

import app.account.api.QrAuthorizeApi;
import app.base.util.SharedPrefs;
import app.network.HttpClientFactory;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Confirms a login on another device (PC, TV) from the QR code it shows, at the account server
 * (preference "account_server", else the app's API server).
 */
public class LoginManager {

    public static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public static String metaData(Context context, String key) {
        try {
            // Without GET_META_DATA the metaData bundle is not filled. A missing bundle or key
            // gives null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null ? null : data.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void checkQrCodeForPcLogin(Context context, String code, OkHttpManager.OnOkHttpListener<Boolean> listener) {
        // A saved account_server value replaces the built-in address, and Retrofit's baseUrl
        // requires it to end with a slash.
        String server = SharedPrefs.getInstance(context).getString("account_server", "https://api.example/");
        // Derived from the shared Retrofit, so its client and converters are kept. Only the
        // address changes, and the callback executor posts to a main-thread Handler, so both
        // callbacks run on the UI thread.
        QrAuthorizeApi api = HttpClientFactory.createRetrofit().newBuilder().baseUrl(server)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(QrAuthorizeApi.class);
        api.authorize(metaData(context, "APP_UUID"), metaData(context, "APP_KEY"), "v1",
                String.valueOf(System.currentTimeMillis()), code, DataCenter.getInstance().getUserId(), null)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A status outside 2xx, or an empty body, fails with the HTTP code and
                        // message.
                        if (!response.isSuccessful() || response.body() == null) {
                            listener.onFailed(response.code(), response.message());
                            return;
                        }
                        try {
                            // string() reads the whole body. A reply that is not a JSON object
                            // throws and is reported as failure -1.
                            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                            // A missing code field counts as 0. Only 200 or 2000 confirms; a code
                            // of 401 still reaches onSuccess, but with false.
                            int result = json.has("code") ? json.get("code").getAsInt() : 0;
                            listener.onSuccess("checkQrCodeForPcLogin", result == 200 || result == 2000);
                        } catch (IOException | RuntimeException e) {
                            listener.onFailed(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network errors and cancelled calls report -1 with the throwable's
                        // message.
                        listener.onFailed(-1, t.getMessage());
                    }
                });
    }
}
