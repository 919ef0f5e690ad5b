/*
 * Shows the cloud-storage channels of one device and sends each tap either to a purchase page or
 * to cloud playback. onCreateContent builds the views and calls initData, which reads the intent
 * extras, checks the device and builds the adapter from underscore-separated strings. It then
 * calls checkDeviceAndService, which either queries the service info straight away or first runs
 * ChnCountLoader and queries from its callback. queryCloudChannels refreshes the adapter and the
 * max-limit label, and it runs again whenever a page started for a result returns. In coin-task
 * mode a playback tap opens a date picker, and the chosen date starts playback with its fields
 * passed one by one.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.playback.CloudPlayBackActivity;

import app.permission.BaseActivity;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.common.utils.TimeUtils;
import app.popup.PlayBackDatePicker;
import app.module.feature.cloud.adapter.CloudChannelAdapter;
import app.core.monitor.ability.ChnCountLoader;
import app.ble.cloud.CloudDeviceManager;
import app.module.manager.cloud.CloudInfoCallback;
import app.ui.dialog.loading.LoadingDialogHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Implements PlayBackDatePicker.PlayBackListener so that the picker created in showDatePicker
 * reports the chosen date back to onDateSelected.
 */
public class CloudServiceChannelListActivity extends BaseActivity implements PlayBackDatePicker.PlayBackListener {
    public XTitleBar titleBar;
    public TextView maxLimitText;
    public CloudChannelAdapter channelAdapter;
    public RecyclerView recyclerView;
    public PlayBackDatePicker playBackDialog;
    public String devId;
    /**
     * Read from the max_channel extra with a default of 0; every limit check requires maxChannel >
     * 0, so 0 or a negative value means no limit and the label stays hidden.
     */
    public int maxChannel;
    /**
     * When true, a playback tap opens a date picker instead of going straight to
     * CloudPlayBackActivity.
     */
    public boolean isCoinTask;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_service_channel_list);
        titleBar = findViewById(R.id.cloud_channel_title);
        titleBar.setLeftClick(this::finish);
        maxLimitText = findViewById(R.id.tv_cloud_channel_max);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        // initData has to run first because it sets devId from the intent. If it finishes early
        // before creating the adapter, the checks below skip the loading dialog and the query.
        initData();
        if (!TimeUtils.isEmpty(devId) && channelAdapter != null) {
            LoadingDialogHelper.getInstance(this).show();
            LoadingDialogHelper.getInstance(this).setCancelable(false);
            checkDeviceAndService();
        }
    }

    /**
     * Unknown or offline devices skip the channel check and query directly. Online devices run
     * ChnCountLoader first, and onServiceChecked queries whatever isSuccess and chnCount are. The
     * loading dialog shown in onCreateContent is dismissed in queryCloudChannels' onResult.
     */
    public final void checkDeviceAndService() {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(devId);
        if (devInfo == null || !devInfo.isOnline) {
            queryCloudChannels();
        } else {
            // onLoadingChanged toggles the same singleton loading dialog that onCreateContent
            // showed, so the loader can show and hide it while it works.
            new ChnCountLoader(new ChnCountLoader.CloudServiceCheckListener() {
                @Override
                public Context getContext() {
                    return CloudServiceChannelListActivity.this;
                }

                @Override
                public void onServiceChecked(String devId, boolean isSuccess, int chnCount) {
                    queryCloudChannels();
                }

                @Override
                public void onLoadingChanged(boolean show) {
                    if (show) {
                        LoadingDialogHelper.getInstance(CloudServiceChannelListActivity.this).show();
                    } else {
                        LoadingDialogHelper.getInstance(CloudServiceChannelListActivity.this).dismiss();
                    }
                }
            }).check(devId, true);
        }
    }

    /**
     * Finishes early if any of the three string extras is missing, if DataCenter has no such
     * device, or if the device is offline and supports the cloud check. In each of these cases
     * channelAdapter stays null, which onCreateContent tests before querying.
     */
    public final void initData() {
        devId = getIntent().getStringExtra("devId");
        String expirationTime = getIntent().getStringExtra("expiration_time");
        String enableChannel = getIntent().getStringExtra("video_enable");
        maxChannel = getIntent().getIntExtra("max_channel", 0);
        isCoinTask = getIntent().getBooleanExtra("isCoinTask", false);
        if (devId == null || expirationTime == null || enableChannel == null) {
            finish();
            return;
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(devId);
        if (devInfo == null) {
            finish();
            return;
        }
        if (!devInfo.isOnline && DataCenter.getInstance().isSupportCloudCheck(this, devId)) {
            Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        titleBar.setTitleText(FunSDK.TS("TR_Channel_Selection"));
        // Both strings are split on "_", so a value with three underscore-separated parts gives a
        // three-element array, one entry per channel position.
        channelAdapter = new CloudChannelAdapter(devId, expirationTime.split("_"), enableChannel.split("_"));
        recyclerView.setAdapter(channelAdapter);
        // The channel count comes from shared preferences under "device_chn_count" + devId and
        // falls back to 0 when nothing is stored.
        channelAdapter.setChannelCount(SharedPrefs.getInstance(this).getInt("device_chn_count" + devId, 0));
        channelAdapter.setOnChannelClickListener(new CloudChannelAdapter.OnChannelClickListener() {
            @Override
            public void onServiceClick(int i, int type) {
                // When canBuyCloudService returns false the tap is dropped with no message.
                if (!DataCenter.getInstance().canBuyCloudService(devId)) {
                    return;
                }
                // The limit check skips type 1, which also adds goodsType "xmc.css". With
                // maxChannel 4 and 4 channels opened, type 2 gets the toast while type 1 still
                // opens the web page.
                if (type != 1 && maxChannel > 0 && channelAdapter.getOpenedChannelCount() >= maxChannel) {
                    Toast.makeText(CloudServiceChannelListActivity.this, FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent;
                    if (TimeUtils2.useNewCloudWeb()) {
                        intent = new Intent(CloudServiceChannelListActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(CloudServiceChannelListActivity.this, OldCloudWebActivity.class);
                    }
                    if (type == 1) {
                        intent.putExtra("goodsType", "xmc.css");
                    }
                    intent.putExtra("devId", devId);
                    intent.putExtra("chnId", i);
                    intent.putExtra("isNvr", true);
                    // Request code 100; onActivityResult re-queries without checking the code or
                    // the result, so the list refreshes whenever this page closes.
                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void onItemClick(View v, int i, int type) {
                // Type 1 is playback, types 2 and 3 go to the purchase page, and any other type
                // does nothing.
                switch (type) {
                    case 1:
                        if (isCoinTask) {
                            showDatePicker(i);
                        } else {
                            //点击回放
                            if (DataCenter.getInstance().getDevInfo(devId) != null) {
                                // The current device and channel are stored in DataCenter before
                                // CloudPlayBackActivity starts. The launch is skipped if the
                                // device has disappeared since initData.
                                DataCenter.getInstance().setCurrentDevId(devId);
                                DataCenter.getInstance().setCurrentChannel(i);
                                Intent intent = new Intent(CloudServiceChannelListActivity.this, CloudPlayBackActivity.class);
                                intent.putExtra("devId", devId);
                                intent.putExtra("chnId", i);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        if (!DataCenter.getInstance().canBuyCloudService(devId)) {
                            return;
                        }
                        // Unlike onServiceClick, this check applies to every type that reaches
                        // here, namely 2 and 3.
                        if (maxChannel > 0 && channelAdapter.getOpenedChannelCount() >= maxChannel) {
                            Toast.makeText(CloudServiceChannelListActivity.this, FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent;
                            if (TimeUtils2.useNewCloudWeb()) {
                                intent = new Intent(CloudServiceChannelListActivity.this, CloudWebActivity.class);
                            } else {
                                intent = new Intent(CloudServiceChannelListActivity.this, OldCloudWebActivity.class);
                            }
                            intent.putExtra("devId", devId);
                            intent.putExtra("chnId", i);
                            intent.putExtra("isNvr", true);
                            startActivityForResult(intent, 100);
                        }
                        break;
                }
            }
        });
        // With maxChannel 4, three opened channels give "TR_Cloud_Max_Limit (4)" and four or more
        // give the reached-maximum text.
        if (maxChannel > 0) {
            if (channelAdapter.getOpenedChannelCount() >= maxChannel) {
                maxLimitText.setText(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")");

            } else {
                maxLimitText.setText(FunSDK.TS("TR_Cloud_Max_Limit") + " (" + maxChannel + ")");
            }
            maxLimitText.setVisibility(View.VISIBLE);
        } else {
            maxLimitText.setVisibility(View.GONE);
        }
    }

    /**
     * Requests "xmc.service" info for devId. The dialog is dismissed before the null check, so a
     * null result still closes it. The adapter is updated only when the enable key is present and
     * holds a String; otherwise it keeps the data from the intent.
     */
    public final void queryCloudChannels() {
        CloudDeviceManager.getInstance().queryServiceInfo(this, devId, false, new CloudInfoCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> cloudInfoMap) {
                LoadingDialogHelper.getInstance(CloudServiceChannelListActivity.this).dismiss();
                if (cloudInfoMap == null) {
                    return;
                }
                Map<String, Object> infoMap = cloudInfoMap;
                if (infoMap.containsKey("xmc.css.vid.enable.channels")) {
                    if (infoMap.get("xmc.css.vid.enable.channels") instanceof String) {
                        String expirationTime = (String) infoMap.get("xmc.css.vid.expirationtime.channels");
                        String enableChannel = (String) infoMap.get("xmc.css.vid.enable.channels");
                        // The count is re-read from preferences at result time, just before
                        // updateChannels, so the adapter uses whatever count is stored when the
                        // answer arrives.
                        channelAdapter.setChannelCount(SharedPrefs.getInstance(CloudServiceChannelListActivity.this).getInt("device_chn_count" + devId, 0));
                        channelAdapter.updateChannels(expirationTime, enableChannel);
                        // Same label rules as in initData, repeated so the label follows the
                        // opened count after updateChannels.
                        if (maxChannel > 0) {
                            if (channelAdapter.getOpenedChannelCount() >= maxChannel) {
                                maxLimitText.setText(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")");

                            } else {
                                maxLimitText.setText(FunSDK.TS("TR_Cloud_Max_Limit") + " (" + maxChannel + ")");
                            }
                            maxLimitText.setVisibility(View.VISIBLE);
                        } else {
                            maxLimitText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, "xmc.service");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes channel states after a purchase page started with request code 100 returns.
        queryCloudChannels();
    }

    public void onNetStatusChanged(int msg) {
    }


    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public boolean onDateSelected(int year, Date date, String sn, int ChnId) {
        if (playBackDialog != null) {
            playBackDialog.dismiss();
        }
        openPlayBack(date, sn, ChnId);
        return false;
    }

    public final void showDatePicker(int vindex) {
        Calendar calendar = Calendar.getInstance();
        // A new picker replaces the previous reference each time, and onDateSelected dismisses
        // only the latest one.
        playBackDialog = new PlayBackDatePicker(this, calendar, devId, "h264", 1, 0, true);
        // -1 means no channel is set on the picker, and the picker keeps its own default.
        if (vindex != -1) {
            playBackDialog.setChannel(vindex);
        }
        playBackDialog.setOnDateSelectListener(this);
        playBackDialog.show();
    }

    /**
     * Calendar.MONTH is zero-based, so a March date puts 2 in the month extra. isCoinTask is sent
     * as true on every call. When ChnId is -1 the chnId extra is left out.
     */
    public final void openPlayBack(Date date, String devId, int ChnId) {
        Intent intent = new Intent(CloudServiceChannelListActivity.this, CloudPlayBackActivity.class);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("min", calendar.get(Calendar.MINUTE));
        intent.putExtra("sec", calendar.get(Calendar.SECOND));
        intent.putExtra("isCoinTask", true);
        intent.putExtra("devId", devId);
        intent.putExtra("isNvr", true);
        if (ChnId != -1) {
            intent.putExtra("chnId", ChnId);
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
