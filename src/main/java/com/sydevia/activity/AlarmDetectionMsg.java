/*
 * Shows today's alarm records for one sensor of a device. The device serial comes from the push
 * intent, which also makes it the current device, or else from the current device; the subSn extra
 * names the sensor. requestAlarmInfo asks for alarms from 00:00:00 to 23:59:59 of startDate.
 * OnFunSDKResult parses the returned records, keeps those whose link-center sub serial matches
 * subSn, and refreshes the list. Pull-to-refresh repeats the same query.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MyListView;

import app.common.ByteUtils;
import app.module.adapter.AlarmInfoAdapter;
import app.module.push.notification.NotificationHelper;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmDetectionMsg extends BaseActivity implements MyListView.IXListViewListener {
    private MyListView listView;
    private XTitleBar titleBar;
    private AlarmInfoAdapter adapter;
    private Date startDate;
    private List<AlarmInfo> alarmInfos;
    private XPMS_SEARCH_ALARMINFO_REQ searchRequest;
    private String deviceSn;
    private String subSn;

    @Override
    public void onCreateContent(Bundle bundle) {
        NotificationHelper.getInstance(this).clearNotifications();
        setContentView(R.layout.alarm_detection_msg_activity);
        if (getIntent().getBooleanExtra("push_notice", false)) {
            deviceSn = getIntent().getStringExtra("sn_val");
            DataCenter.getInstance().setCurrentDevId(deviceSn);
        } else {
            deviceSn = DataCenter.getInstance().getCurrentDevId();
        }
        subSn = getIntent().getStringExtra("subSn");
        // Resets the stored count under a key that joins the device and sensor serials:
        // "sensor_push" + "A" + "B" gives "sensor_pushAB". A null subSn is joined as the text
        // null.
        SharedPrefs.getInstance(this).putInt("sensor_push" + deviceSn + subSn, 0);

        // initViews must run first, because it creates the list behind the adapter and sets
        // startDate, which requestAlarmInfo reads.
        initViews();
        requestAlarmInfo();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the notifications are cleared; the serials and the list keep what the first intent
        // loaded.
        super.onNewIntent(intent);
        NotificationHelper.getInstance(this).clearNotifications();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every result, errors included, closes the loading dialog and any pull-to-refresh
        // indicator.
        getLoadingDialog().dismiss();

        // 停止刷新
        if (listView.isRefreshing()) {
            listView.stopRefresh();
        }

        // This case is checked before the general negative case, so it shows the
        // EE_NOT_FOUND_ALARM_INFO text as a short toast instead of going to the error dispatcher.
        if (msg.arg1 == -222400) { //EE_NOT_FOUND_ALARM_INFO
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
            return 0;
        }

        if (msg.arg1 < 0) {
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        if (msg.what == EUIMSG.MC_SEARCH_ALARM_INFO) {
            // Each successful search replaces the list rather than adding to it.
            if (alarmInfos != null && alarmInfos.size() > 0) {
                alarmInfos.clear();
            }

            // 将查询到AlarmInfo加入链表
            int[] offset = {0};
            // arg3 is the record count. The loop never changes offset[0] itself, so moving on to
            // each next record relies on readString writing the new position into the one-element
            // array.
            for (int i = 0; i < msgContent.arg3; i++) {
                String json = ByteUtils.readString(msgContent.pData, offset[0], offset);
                AlarmInfo info = new AlarmInfo();
                // Only records that parse on the first attempt can be listed, and of those only
                // the ones with a link-center extension whose sub serial matches subSn according
                // to StringUtils.contrast.
                if (!info.onParse(json)) {
                    info.onParse("{" + json);
                }else{
                    //此处判断告警是不是传感器告警
                    if(info.getLinkCenterExt() != null && StringUtils.contrast(subSn, info.getLinkCenterExt().getSubSn()))
                    alarmInfos.add(info);
                }
            }

            // The toast also appears when records came back but none of them belonged to this
            // sensor.
            if (alarmInfos.size() <= 0) {
                Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
        }
        return 0;
    }

    private void requestAlarmInfo() {
        getLoadingDialog().show();
        searchRequest = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.writeString(searchRequest.st_00_Uuid, deviceSn);
        // Only the date part of startDate is used; Calendar months start at 0, hence the +1.
        Calendar calSeart = Calendar.getInstance();
        calSeart.setTime(startDate);
        searchRequest.st_02_StarTime.st_0_year = calSeart.get(Calendar.YEAR);
        searchRequest.st_02_StarTime.st_1_month = calSeart.get(Calendar.MONTH) + 1;
        searchRequest.st_02_StarTime.st_2_day = calSeart.get(Calendar.DAY_OF_MONTH);
        searchRequest.st_02_StarTime.st_4_hour = 0;
        searchRequest.st_02_StarTime.st_5_minute = 0;
        searchRequest.st_02_StarTime.st_6_second = 0;

        searchRequest.st_03_EndTime.st_0_year = calSeart.get(Calendar.YEAR);
        searchRequest.st_03_EndTime.st_1_month = calSeart.get(Calendar.MONTH) + 1;
        searchRequest.st_03_EndTime.st_2_day = calSeart.get(Calendar.DAY_OF_MONTH);
        searchRequest.st_03_EndTime.st_4_hour = 23;
        searchRequest.st_03_EndTime.st_5_minute = 59;
        searchRequest.st_03_EndTime.st_6_second = 59;

        searchRequest.st_04_Channel = 0;
        searchRequest.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(getUserId(), ByteUtils.toBytes(searchRequest), 0);

    }

    protected void initViews() {
        titleBar =  findViewById(R.id.msg_title);
        listView =  findViewById(R.id.msg_list_view);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        alarmInfos = new ArrayList<>();
        adapter = new AlarmInfoAdapter(this, alarmInfos);
        listView.setAdapter(adapter);

        // startDate is fixed when the screen opens, so every refresh queries that same day.
        startDate = new Date();
    }

    @Override
    public void onViewClick(int viewId) {
    }

    @Override
    public void onRefresh() {
        // 刷新数据
        requestAlarmInfo();
        // This runs before the query answers, so the list actually changes only when
        // OnFunSDKResult later notifies the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {

    }
}
