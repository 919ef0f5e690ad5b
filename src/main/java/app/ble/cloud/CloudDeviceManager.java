package app.ble.cloud;

import android.content.Context;

import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import app.module.manager.cloud.CloudInfoCallback;
import retrofit2.Response;

/**
 * The cloud service of the account's devices, from the app server (ServiceFactory): its keys per
 * device ("xmc.css.vid.enable", "xmc.css.vid.normal", ...), kept as last answered.
 */
public class CloudDeviceManager {

    public static final CloudDeviceManager instance = new CloudDeviceManager();

    public final Map<String, Map<String, Object>> cache = new HashMap<>();

    public static CloudDeviceManager getInstance() {
        return instance;
    }

    /** Asks the server, or with useCache answers from the last answer when there is one. */
    public void queryServiceInfo(Context context, String sn, boolean useCache, CloudInfoCallback<Map<String, Object>> callback) {
        if (useCache && cache.containsKey(sn)) {
            callback.onResult(cache.get(sn));
            return;
        }
        ServiceFactory.create(CloudInfoApi.class).getServiceInfo(sn).enqueue(new RequestCallBack<BaseResponse<Map<String, Object>>>() {
            @Override
            public void onSuccess(Response<BaseResponse<Map<String, Object>>> response) {
                cache.put(sn, response.body().getData());
                callback.onResult(response.body().getData());
            }

            @Override
            public void onFail(String errorInfo) {
                callback.onResult(null);
            }
        });
    }

    /** 1 open, 2 expired (enabled but no longer normal), 3 not open. */
    public int getCloudState(Map<String, Object> info) {
        if (!Boolean.TRUE.equals(info.get("xmc.css.vid.enable"))) {
            return 3;
        }
        return Boolean.TRUE.equals(info.get("xmc.css.vid.normal")) ? 1 : 2;
    }

    /** Forgets the answers kept (on logout). */
    public void release() {
        cache.clear();
    }
}
