/*
 * Shows the current base station's settings. The title comes from its DataCenter record. There is
 * a channel list, filled from the NetWork.ChnStatus reply, where selecting a channel opens the
 * wireless pairing guide. There is a sensor list, filled from a GetAllDevList command, where a
 * sensor opens its alarm messages and can be deleted. Requests go out through FunSDK, and
 * OnFunSDKResult tells the replies apart by msgContent.str. A delete reply or a returning pairing
 * screen triggers a new GetAllDevList, so the sensor list is always rebuilt from the station's
 * answer rather than edited locally.
 */
package com.sydevia.devset.wbs.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import app.common.ByteUtils;
import app.core.dialog.DialogUtils;
import app.main.device.channel.adapter.ChannelListAdapter;
import app.main.device.channel.adapter.IotGateWayAdapter;
import app.main.manager.device.IotStateProvider;
import app.permission.BaseActivity;

/**
 * A base station's settings (the current device in DataCenter): its name, its channels (an empty
 * slot opens the wireless pairing guide), its sensors (a sensor's alarms; pairing a new one; deleting one), and
 * its selected channel's settings.
 */
public class WbsDevSettingActivity extends BaseActivity {

    /**
     * Filled only from OnFunSDKResult; both lists start empty.
     */
    public ChannelListAdapter channelAdapter;
    public IotGateWayAdapter sensorAdapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_dev_setting);
        XTitleBar title = findViewById(R.id.wbs_dev_set_title);
        title.setLeftClick(this::finish);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
        // Without a device record the title keeps the layout's text.
        if (info != null) {
            title.setTitleText(info.getDevName());
        }
        // The activity itself is the click listener; onViewClick matches the row's id.
        findViewById(R.id.lsi_wbs_chn_set).setOnClickListener(this);
        initLists();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.lsi_wbs_chn_set) {
            // Opens the channel settings for the channel that DataCenter holds as current, not one
            // picked from the list.
            startActivity(new Intent(this, WbsChannelSettingActivity.class).putExtra("chnId", DataCenter.getInstance().getCurrentChannel()));
        }
    }

    /** The channels (NetWork.ChnStatus) and the sensors the station answers; a sensor paired here is listed on return. */
    public void initLists() {
        RecyclerView channels = findViewById(R.id.rv_wbs_channels);
        channels.setLayoutManager(new LinearLayoutManager(this));
        channelAdapter = new ChannelListAdapter(channels);
        // Lets the list show its add entry alongside the channels.
        channelAdapter.setShowAdd(true);
        channelAdapter.setListener(new ChannelListAdapter.ChannelItemListener() {
            @Override
            public void onDeleteClick(int position) {
            }

            @Override
            public void onChannelSelected(int position) {
                // Every selection opens the pairing guide, whatever the position.
                openActivity(WirelessPairingGuideActivity.class);
            }

            @Override
            public void onChannelUnavailable(int position) {
            }
        });
        channels.setAdapter(channelAdapter);
        RecyclerView sensors = findViewById(R.id.rv_wbs_sensors);
        sensors.setLayoutManager(new LinearLayoutManager(this));
        sensorAdapter = new IotGateWayAdapter();
        // The adapter reads each sensor's state from this shared provider.
        sensorAdapter.stateProvider = IotStateProvider.getInstance();
        sensorAdapter.setListener(new IotGateWayAdapter.IotGateWayListener() {
            @Override
            public void onGatewayClick(IOTGateWay gateWay, int adapterPosition) {
                // The sensor's device id goes to the alarm screen as subSn.
                startActivity(new Intent(WbsDevSettingActivity.this, AlarmDetectionMsg.class).putExtra("subSn", gateWay.getDevID()));
            }

            @Override
            public void onDeleteGateway(IOTGateWay gateWay) {
                // The delete is sent only after the user confirms, and nothing is removed from the
                // list at this point.
                DialogUtils.showConfirmDialog(WbsDevSettingActivity.this, FunSDK.TS("Be_Sure_To_Delete"), v -> {
                    OPConsumerProCmdBean cmdBean = new OPConsumerProCmdBean();
                    cmdBean.setCmd("DelDev");
                    cmdBean.setArg1(gateWay.getDevID());
                    // Uses the same command shape as requestSensors, with DelDev as the command
                    // and its argument set to the sensor's id; the reply triggers a reload.
                    FunSDK.DevCmdGeneral(getUserId(), getDevId(), 2046, "DelDev", 0, 8000, HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmdBean).getBytes(), -1, 0);
                }, null);
            }
        });
        sensors.setAdapter(sensorAdapter);
        // Request code 1 is matched in onActivityResult to reload the sensors.
        findViewById(R.id.lsi_wbs_add_sensor).setOnClickListener(v -> startActivityForResult(new Intent(this, AddAlarmDetectionActivity.class), 1));
        // The reply is recognised by the config name in OnFunSDKResult.
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "NetWork.ChnStatus", 4096, -1, 8000, 0);
        requestSensors();
    }

    /**
     * Asks the station for all its paired devices; the reply is recognised by the name
     * GetAllDevList in OnFunSDKResult.
     */
    public void requestSensors() {
        OPConsumerProCmdBean cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("GetAllDevList");
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 2046, "GetAllDevList", 0, 8000, HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmdBean).getBytes(), -1, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when a sensor was added; a cancelled pairing leaves it as it
        // was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            requestSensors();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Failed or empty replies are dropped without a message, so the lists keep their last
        // contents.
        if (msg.arg1 < 0 || msgContent.pData == null) {
            return 0;
        }
        HandleConfigData<Object> data = new HandleConfigData<>();
        // getDataObj returns whether the reply parsed as a list of Integer states, and only then
        // are the channels rebuilt.
        if ("NetWork.ChnStatus".equals(msgContent.str) && data.getDataObj(ByteUtils.bytesToString(msgContent.pData), Integer.class)) {
            ArrayList<ChannelInfoBean> list = new ArrayList<>();
            for (Object state : (List<?>) data.getObj()) {
                ChannelInfoBean bean = new ChannelInfoBean();
                // Names follow list position, so the third state becomes CH3.
                bean.setChannelName("CH" + (list.size() + 1));
                bean.setChnState((Integer) state);
                list.add(bean);
            }
            channelAdapter.setChannels(list);
        } else if ("GetAllDevList".equals(msgContent.str)) {
            // The GetAllDevList array in the reply replaces the whole sensor list.
            sensorAdapter.setGateways(JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)).getJSONArray("GetAllDevList").toJavaList(IOTGateWay.class));
        } else if ("DelDev".equals(msgContent.str)) {
            // After a delete, the sensors are requested again instead of removing the entry
            // locally.
            requestSensors();
        }
        return 0;
    }
}
