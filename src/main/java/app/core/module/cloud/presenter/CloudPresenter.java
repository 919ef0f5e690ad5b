/*
 * setDevId must come first: loadDevices filters DataCenter's device list by it into devices, and
 * transfer picks its target by position in that same list. The request goes through
 * ServiceFactory's CloudInfoApi and is enqueued asynchronously. The view gets true from onSuccess
 * and false from onFail.
 */
package app.core.module.cloud.presenter;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.module.cloud.contract.CloudView;
import app.main.net.api.CloudInfoApi;
import app.main.net.api.ServiceFactory;
import retrofit2.Response;

/**
 * Moves a device's cloud service to another of the account's own devices: lists those and asks
 * the app server (CloudInfoApi) for the transfer; the server's answer is the result.
 */
public class CloudPresenter {

    public final CloudView view;
    public String devId;
    public final List<SDBDeviceInfo> devices = new ArrayList<>();

    public CloudPresenter(CloudView view) {
        this.view = view;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUserName() {
        // With no user info the name is an empty string rather than null.
        return DataCenter.getInstance().getUserInfo() == null ? "" : DataCenter.getInstance().getUserInfo().getUserName();
    }

    /** The account's own devices other than this one. */
    public void loadDevices() {
        devices.clear();
        for (SDBDeviceInfo info : DataCenter.getInstance().getDevList()) {
            // Skips this device and shared devices. A null devId skips none by SN, since
            // equals(null) is false.
            if (!info.getSN().equals(devId) && !info.isSharedDev()) {
                devices.add(info);
            }
        }
        view.onDeviceListLoaded(devices);
    }

    public void transfer(int position) {
        // The body carries sn, the source device, and targetSn, the chosen device. position must
        // index devices as loaded most recently.
        Map<String, String> params = new HashMap<>();
        params.put("sn", devId);
        params.put("targetSn", devices.get(position).getSN());
        ServiceFactory.create(CloudInfoApi.class).transferCloudService(params).enqueue(new RequestCallBack<BaseResponse<Object>>() {
            @Override
            public void onSuccess(Response<BaseResponse<Object>> response) {
                view.onTransferResult(true);
            }

            @Override
            public void onFail(String errorInfo) {
                view.onTransferResult(false);
            }
        });
    }
}
