/*
 * Lists the account's devices and routes taps to live view, playback, alarm messages or settings.
 * The SDK answers asynchronously through OnFunSDKResult, under the id taken in createContentView.
 * The device-list reply refills DataCenter and calls showDevices, which draws the list and asks
 * for each device's state. Each state reply updates DeviceStatusManager and the device's isOnline
 * flag, then redraws. Every open path except openMessages sets DataCenter's current device id
 * before starting its screen.
 */
package com.sydevia.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.ble.cloud.CloudDeviceManager;
import app.common.ByteUtils;
import app.core.device.channel.ChannelStateCache;
import app.core.monitor.ability.ChnCountLoader;
import common.core.manager.cache.DeviceStatusManager;
import core.xworld.utils.DeviceTypeUtils;

/**
 * The main screen's device tab: the account's devices, asked of the cloud through the SDK and kept
 * in DataCenter, each with its name and whether it is online (DeviceStatusManager). A visitor sees
 * the devices DataCenter holds. Its add button opens the add-device screen; a device's playback
 * button opens its SD-card playback.
 */
public class DeviceFragment extends BaseFragment implements IFunSDKResult {

    /**
     * SDK user id obtained with this fragment as the result receiver. List and state requests are
     * sent under it so their replies reach OnFunSDKResult here, and onDestroy releases it.
     */
    public int handle;
    public View emptyView;
    public BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder> adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        emptyView = view.findViewById(R.id.tv_device_empty);
        view.findViewById(R.id.iv_add_device).setOnClickListener(v -> startActivity(new Intent(getContext(), AddDeviceWithWifiBaseStationActivity.class)));
        adapter = new BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder>(R.layout.item_device, new ArrayList<>()) {
            @Override
            public void convert(BaseViewHolder holder, SDBDeviceInfo item) {
                // A device with no state reply yet shows unknown. A state above 0 shows online; 0
                // or below shows offline.
                Integer state = DeviceStatusManager.getInstance().states.get(item.getSN());
                holder.setText(R.id.tv_dev_name, item.getDevName())
                        .setText(R.id.tv_dev_state, FunSDK.TS(state == null ? "TR_Dev_State_Unknown" : state > 0 ? "TR_Online" : "TR_Offline"));
            }
        };
        adapter.setOnItemClickListener((a, v, position) -> openDevice(adapter.getItem(position)));
        RecyclerView list = view.findViewById(R.id.rv_device_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Only these two child views report clicks. The listener below treats anything that is not
        // the message button as playback.
        adapter.addChildClickViewIds(R.id.tv_dev_playback, R.id.tv_dev_message);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            if (v.getId() == R.id.tv_dev_message) {
                openMessages(adapter.getItem(position));
            } else {
                openPlayback(adapter.getItem(position));
            }
        });
        // Taken before loadDevices, because the list request is sent under this id.
        handle = FunSDK.GetId(0, this);
        loadDevices();
        return view;
    }

    /** An account's list comes anew from the cloud; a visitor's stays as DataCenter holds it. */
    public void loadDevices() {
        if (DataCenter.getInstance().isAccountLogin(getContext())) {
            // The reply arrives later as SYS_GET_DEV_LIST, and showDevices runs from there.
            FunSDK.SysGetDevList(handle, 0);
        } else {
            showDevices();
        }
    }

    /**
     * Shows DataCenter's devices and asks the SDK whether each is online; a desktop shortcut's device
     * or an alarm push that started the app opens now, once.
     */
    public void showDevices() {
        // Copied so that later changes to DataCenter's list do not alter the list handed to the
        // adapter.
        List<SDBDeviceInfo> devices = new ArrayList<>(DataCenter.getInstance().getDeviceList());
        adapter.setList(devices);
        emptyView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        for (SDBDeviceInfo info : devices) {
            // One state request per device; each reply redraws the whole list.
            FunSDK.SysGetDevState(handle, info.getSN(), 0);
        }
        // Both pending targets are read and then cleared, so a later showDevices, after a refresh
        // or another list reply, does not open them again.
        openDeskDevice(DataCenter.getInstance().getDeskDeviceId());
        openPushMsg(DataCenter.getInstance().getPushMsg());
        DataCenter.getInstance().setDeskDeviceId(null);
        DataCenter.getInstance().setPushMsg(null);
    }

    /** A desktop shortcut's device opens as a tap on it does. */
    public void openDeskDevice(String devId) {
        // Nothing opens unless DataCenter returns a device for the id.
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
        if (info != null) {
            openDevice(info);
        }
    }

    /** An alarm push opens its device's alarm messages at the alarm's time. */
    public void openPushMsg(PushMsgBean push) {
        // A null push, or one whose serial number DataCenter does not know, opens nothing.
        SDBDeviceInfo info = push == null ? null : DataCenter.getInstance().getDevInfo(push.sn);
        if (info != null) {
            openMessages(info, push.alarmTime);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.SYS_GET_DEV_LIST) {
            // A negative arg1 means the request failed. DataCenter keeps its old list, and
            // showDevices still runs so the screen is drawn. Otherwise arg1 is the device count,
            // and pData is parsed into that many pre-built SDBDeviceInfo objects.
            if (msg.arg1 >= 0) {
                SDBDeviceInfo[] infos = new SDBDeviceInfo[msg.arg1];
                for (int i = 0; i < infos.length; i++) {
                    infos[i] = new SDBDeviceInfo();
                }
                ByteUtils.parseStructs(infos, msgContent.pData);
                // The old list is cleared only after parsing succeeds, then rebuilt one device at
                // a time.
                DataCenter.getInstance().clearDeviceList();
                for (SDBDeviceInfo info : infos) {
                    DataCenter.getInstance().addDevice(info);
                }
            }
            showDevices();
        } else if (msg.what == EUIMSG.SYS_GET_DEV_STATE) {
            // msgContent.str is the serial number the state belongs to. arg1 is stored as it is,
            // and only a value above 0 marks the device online.
            DeviceStatusManager.getInstance().states.put(msgContent.str, msg.arg1);
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(msgContent.str);
            if (info != null) {
                info.isOnline = msg.arg1 > 0;
            }
            // Redraws every row, since no row position is looked up for the serial number here.
            adapter.notifyDataSetChanged();
        }
        return 0;
    }

    /** Upright video (a doorbell's) plays in the portrait screen; the cloud state is the last one known. */
    public void openPlayback(SDBDeviceInfo info) {
        DataCenter.getInstance().setCurrentDevId(info.getSN());
        // The cloud state passed on is 0 when CloudDeviceManager has nothing cached for the
        // device.
        Map<String, Object> cloud = CloudDeviceManager.getInstance().cache.get(info.getSN());
        startActivity(new Intent(getContext(), DeviceTypeUtils.isPortraitDevice(getContext(), info.getSN())
                ? PlayBackPortraitActivity.class : PlayBackActivity.class).putExtra("devId", info.getSN())
                .putExtra("devType", info.st_7_nType).putExtra("cloudState", cloud == null ? 0 : CloudDeviceManager.getInstance().getCloudState(cloud)));
    }

    /** A device's alarm messages: a door lock's in the portrait screen; the cloud state is the last one known. */
    public void openMessages(SDBDeviceInfo info) {
        openMessages(info, null);
    }

    /** alarmTime: the day to show (the portrait screen reads it), null today. */
    public void openMessages(SDBDeviceInfo info, String alarmTime) {
        // Unlike the other open paths, this leaves DataCenter's current device id unchanged.
        Map<String, Object> cloud = CloudDeviceManager.getInstance().cache.get(info.getSN());
        startActivity(new Intent(getContext(), AlarmRecordUtil.isDoorLock(info.st_7_nType)
                ? AlarmPicVideoShowPortraitActivity.class : AlarmPicVideoShowActivity.class).putExtra("devId", info.getSN())
                .putExtra("devType", info.st_7_nType).putExtra("cloudState", cloud == null ? 0 : CloudDeviceManager.getInstance().getCloudState(cloud))
                .putExtra("alarmTime", alarmTime));
    }

    /** Back on the main screen from another (a device added, renamed or deleted): the list anew. */
    public void onNewIntentReceived() {
        loadDevices();
    }

    /** The device list keeps nothing open that back should close first. */
    public boolean canExitOnBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK id taken in createContentView.
        FunSDK.UnRegUser(handle);
    }

    /** A camera opens its live view; a base station or NVR, once its channels are counted, its own. */
    public void openDevice(SDBDeviceInfo info) {
        // Multi-channel devices first go through ChnCountLoader. Which screen opens, if any, is
        // decided in onServiceChecked.
        if (DeviceTypeUtils.isMultiChannelType(info.st_7_nType)) {
            new ChnCountLoader(new ChnCountLoader.CloudServiceCheckListener() {
                @Override
                public android.content.Context getContext() {
                    return DeviceFragment.this.getContext();
                }

                @Override
                public void onServiceChecked(String deviceId, boolean isExpired, int usedCnt) {
                    if (isExpired && usedCnt > 0) {
                        openStation(info, usedCnt);
                    } else if (!isExpired) {
                        Toast.makeText(getContext(), FunSDK.TS("Device_Offline"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoadingChanged(boolean showDialog) {
                }
            }).check(info.getSN(), true);
            return;
        }
        // The tapped camera first, then the account's other cameras for the split windows (empty ids fill up four).
        List<SDBDeviceInfo> cameras = new ArrayList<>();
        cameras.add(info);
        for (SDBDeviceInfo other : adapter.getData()) {
            // The identity check skips the tapped device itself, and multi-channel devices never
            // get a window here.
            if (other != info && !DeviceTypeUtils.isMultiChannelType(other.st_7_nType)) {
                cameras.add(other);
            }
        }
        // Example: the tapped camera and one other fill slots 0 and 1, and slots 2 and 3 are
        // padding with type 0. With six cameras there are six slots and no padding.
        String[] devIds = new String[Math.max(4, cameras.size())];
        int[] devTypes = new int[devIds.length];
        for (int i = 0; i < devIds.length; i++) {
            devIds[i] = i < cameras.size() ? cameras.get(i).getSN() : "";
            devTypes[i] = i < cameras.size() ? cameras.get(i).st_7_nType : 0;
        }
        DataCenter.getInstance().setCurrentDevId(info.getSN());
        startActivity(new Intent(getContext(), MonitorActivity.class).putExtra("devIds", devIds).putExtra("devTypes", devTypes));
    }

    /** One window per channel, all on the station, each with its last known state (ChannelStateCache); chnId -1 the last selected. */
    public void openStation(SDBDeviceInfo info, int count) {
        String[] devIds = new String[count];
        int[] devTypes = new int[count];
        int[] chnIds = new int[count];
        int[] chnStates = new int[count];
        // The cache may hold fewer states than count, or none, and missing channels get state 0.
        // Example: count 4 with cached states [1, 0] gives [1, 0, 0, 0].
        int[] known = ChannelStateCache.getInstance().states.get(info.getSN());
        for (int i = 0; i < count; i++) {
            devIds[i] = info.getSN();
            devTypes[i] = info.st_7_nType;
            // Every window carries the same station serial number and is told apart by its channel
            // index, 0 to count-1.
            chnIds[i] = i;
            chnStates[i] = known != null && i < known.length ? known[i] : 0;
        }
        DataCenter.getInstance().setCurrentDevId(info.getSN());
        startActivity(new Intent(getContext(), WbsMonitorActivity.class).putExtra("devIds", devIds).putExtra("devTypes", devTypes)
                .putExtra("devChnIds", chnIds).putExtra("devChnStates", chnStates).putExtra("chnId", -1));
    }

    /**
     * Multi-channel devices open the channel settings screen and others the device settings
     * screen, after the current device id is set.
     */
    public void openSettings(SDBDeviceInfo info) {
        DataCenter.getInstance().setCurrentDevId(info.getSN());
        startActivity(new Intent(getContext(), DeviceTypeUtils.isMultiChannelType(info.st_7_nType)
                ? WbsChannelSettingActivity.class : DevSettingActivity.class));
    }
}
