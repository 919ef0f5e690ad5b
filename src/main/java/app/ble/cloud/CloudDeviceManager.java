/*
 * Fetches each device's cloud-service capabilities from the app server and keeps the last reply
 * per device id in one shared map. queryServiceInfo either answers from that map or asks the
 * server, stores the reply, and passes it to postCloudSupport before the caller's callback.
 * getCloudAbility reads the map at once while a fresh query runs behind it. clearCache, bindDevice
 * and release drop entries, so the next query with useCache goes to the server.
 */
package app.ble.cloud;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import app.module.manager.cloud.CloudInfoCallback;
import com.sydevia.data.MessageEvent;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Response;

/**
 * The devices' cloud-service state from the app server (CloudInfoApi), kept per device for the
 * callers that may take the last answer.
 */
public class CloudDeviceManager {

    /**
     * The one shared instance that getInstance returns, so callers going through it share the same
     * cache.
     */
    public static final CloudDeviceManager instance = new CloudDeviceManager();

    /**
     * Maps a device id to that device's last server reply. An entry may hold null when a reply had
     * no data, and containsKey still counts it as cached.
     */
    public final Map<String, Map<String, Object>> cache = new HashMap<>();

    public static CloudDeviceManager getInstance() {
        return instance;
    }

    /** caps: the groups asked for (e.g. "xmc.service"); useCache answers from the last reply if there is one. */
    public void queryServiceInfo(Context context, String devId, boolean useCache, CloudInfoCallback<Map<String, Object>> callback, String... caps) {
        // A cached null is handed back as is, just as a failed query would report it.
        if (useCache && cache.containsKey(devId)) {
            callback.onResult(cache.get(devId));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sn", devId);
        params.put("caps", Arrays.asList(caps));
        ServiceFactory.create(CloudInfoApi.class).queryCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<Map<String, Object>>>() {
            @Override
            public void onSuccess(Response<BaseResponse<Map<String, Object>>> response) {
                // put returns the reply it replaces, so postCloudSupport compares against the
                // previous answer (null on a first query) before the caller hears the new one.
                Map<String, Object> old = cache.put(devId, response.body().getData());
                postCloudSupport(devId, response.body().getData(), old);
                callback.onResult(response.body().getData());
            }

            @Override
            public void onFail(String errorInfo) {
                // A failure leaves the cached reply untouched and reports null to the caller.
                callback.onResult(null);
            }
        });
    }

    /**
     * Tells the main screen a device's cloud support ("xmc.service.support") when first answered or
     * changed (MessageEvent 13; the "me" tab asks again on it, so a repeated answer is not told),
     * and to show the cloud tab for a device that has it (9).
     */
    public void postCloudSupport(String devId, Map<String, Object> info, Map<String, Object> old) {
        Object support = info == null ? null : info.get("xmc.service.support");
        // Example: with an old support of true, a new true posts nothing, while a new false posts
        // event 13 with false and no event 9. With no old reply, any Boolean is posted. A missing
        // or non-Boolean value posts nothing.
        if (!(support instanceof Boolean) || old != null && support.equals(old.get("xmc.service.support"))) {
            return;
        }
        MessageEvent event = new MessageEvent(13, devId);
        event.supportCloudService = (Boolean) support;
        EventBus.getDefault().post(event);
        if (event.supportCloudService) {
            MessageEvent show = new MessageEvent(9);
            show.showCloudServer = true;
            EventBus.getDefault().post(show);
        }
    }

    /** 1 open, 2 expired (enabled but no longer normal), 3 not open. */
    public int getCloudState(Map<String, Object> info) {
        // Only a Boolean true counts. A missing or false enable gives 3. Enable true with normal
        // true gives 1, and with normal missing or false gives 2.
        if (!Boolean.TRUE.equals(info.get("xmc.css.vid.enable"))) {
            return 3;
        }
        return Boolean.TRUE.equals(info.get("xmc.css.vid.normal")) ? 1 : 2;
    }

    /** Forgets the device's last answer. */
    public void clearCache(String devId) {
        cache.remove(devId);
    }

    /** Forgets the answers kept (on logout). */
    public void release() {
        cache.clear();
    }

    /** A yes/no of the device's last answer (def when there is none); the callback, when given, hears a fresh one. */
    public boolean getCloudAbility(Context context, String devId, String key, boolean def, CloudInfoCallback<Map<String, Object>> callback) {
        if (callback != null) {
            // The query asks only for this key, and its reply replaces the device's whole cached
            // map when it arrives.
            queryServiceInfo(context, devId, false, callback, key);
        }
        // This is read before the query above answers, so it is the previous reply's value. An
        // absent or non-Boolean value yields def.
        Object value = cache.containsKey(devId) && cache.get(devId) != null ? cache.get(devId).get(key) : null;
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /** A device joined the account: its cloud-service state is asked anew. */
    public void bindDevice(Context context, String devId) {
        cache.remove(devId);
    }

    /** A base station: a device of the account whose channels are its cameras (more than one). */
    public boolean isWbsDevice(Context context, String devId) {
        com.lib.sdk.struct.SDBDeviceInfo info = com.mobile.main.DataCenter.getInstance().getDevInfo(devId);
        // A device that is not listed, or one with a single channel, is not counted.
        return info != null && info.getChnCount() > 1;
    }
}
