/*
 * Guides the user before router-based setup. Tapping Next checks that Wi-Fi is on, then requests
 * fine location, then on API 33 and up nearby Wi-Fi devices, and finally openRouteSettings, which
 * checks location services before starting RouteSettingActivity. Each permission step starts from
 * onPermissionResult, so the order depends on these callbacks. The Wi-Fi check answers at once
 * and, when Wi-Fi is off, shows a prompt later from a background re-check.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity2;
import app.base.util.ClickGuard;
import app.base.util.TimeUtils2;
import app.core.dialog.DialogUtils;
import app.core.task.TaskExecutor;
import app.feature.wifi.WifiUtils;
import app.event.model.PlayerEvent;

public class RouteRemindActivity extends BaseActivity2 {

    public XTitleBar titleBar;
    public TextView checkTipText;
    public BtnColorBK nextStepButton;
    public WifiUtils wifiUtils;
    public View troubleView;
    public TextView troubleTitleText;
    public TextView troubleTip2;
    public TextView troubleTip3;
    public TextView troubleTip1;
    public BtnColorBK troubleOkButton;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_route_remind);
        initViews();
        initData();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.remind_title);
        checkTipText = (TextView) findViewById(R.id.remind_tv_3);
        checkTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextStepButton = (BtnColorBK) findViewById(R.id.remind_btn_nextstep);

        // Inflated without a parent; initData fills in its texts.
        troubleView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        troubleOkButton = (BtnColorBK) troubleView.findViewById(R.id.trouble_btn);
        troubleTip1 = (TextView) troubleView.findViewById(R.id.trouble_tv_1);
        troubleTip2 = (TextView) troubleView.findViewById(R.id.trouble_tv_2);
        troubleTip3 = (TextView) troubleView.findViewById(R.id.trouble_tv_3);
        troubleTitleText = (TextView) troubleView.findViewById(R.id.trouble_title);

        checkTipText.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void initData() {
        troubleTitleText.setText(FunSDK.TS("remind_trouble_title"));
        troubleTip1.setText(FunSDK.TS("remind_trouble_1"));
        troubleTip2.setText(FunSDK.TS("remind_trouble_2"));
        troubleTip3.setText(FunSDK.TS("remind_trouble_3"));
        troubleOkButton.setText(FunSDK.TS("remind_ok"));

        // Must be assigned before checkWifiEnabled, which dereferences it. The return value is
        // ignored here, so opening only prompts when Wi-Fi is off.
        wifiUtils = WifiUtils.getInstance(this);
        checkWifiEnabled();
    }

    @Override
    public void onViewClick(int id) {
        // Repeated fast clicks on the same view are dropped.
        if (ClickGuard.getInstance().isFastClick(id)) {
            return;
        }
        switch (id) {
            case R.id.remind_btn_nextstep:
                // Permissions are requested only while Wi-Fi is on; otherwise the user sees the
                // Wi-Fi prompt and must tap Next again.
                if (checkWifiEnabled()) {
                    requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            case R.id.remind_tv_3:
                // Shows the reset-device hint; its click callback does nothing extra.
                DialogUtils.showTipDialog(RouteRemindActivity.this, FunSDK.TS("Reset_Device_tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the current Wi-Fi state right away. When it is off, a background task checks again
     * and posts the dialog to the main looper, since dialogs must be shown on the UI thread.
     */
    public final boolean checkWifiEnabled() {
        if (!wifiUtils.isWifiEnabled()) {
            TaskExecutor.getInstance().execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    // The second check skips the dialog if Wi-Fi came on in the meantime.
                    if (!wifiUtils.isWifiEnabled()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showTwoButtonDialog(RouteRemindActivity.this,
                                        FunSDK.TS("TR_Open_WiFi"),
                                        FunSDK.TS("cancel"),
                                        FunSDK.TS("System_wifi_setting"),
                                        null,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // This action string is the value of
                                                // Settings.ACTION_WIFI_SETTINGS.
                                                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                            }
                                        });
                            }
                        });
                    }
                }
            }));
            return false;
        }
        return true;
    }

    public final void openRouteSettings() {
        // With location services off, the first listener still opens RouteSettingActivity, and the
        // second opens location settings without going on.
        if (!TimeUtils2.isLocationEnabled(RouteRemindActivity.this)) {
            DialogUtils.showTwoButtonDialog(RouteRemindActivity.this,
                    FunSDK.TS("System_SDK_INT_Tip"),
                    FunSDK.TS("TR_Continue"),
                    FunSDK.TS("System_wifi_setting"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent setting = new Intent();
                            setting.setClass(RouteRemindActivity.this, RouteSettingActivity.class);
                            startActivity(setting);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(locationIntent);
                        }
                    });
        } else {
            Intent exewifi = new Intent();
            exewifi.setClass(RouteRemindActivity.this, RouteSettingActivity.class);
            startActivity(exewifi);
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // This screen does not handle SDK messages.
        return 0;
    }

    @Override
    public void onPermissionRationale(boolean isAlways, PlayerEvent event) {
    }

    @Override
    public void onPermissionResult(PlayerEvent event) {
        if (event == null) {
            return;
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(event.permission)) {
            // NEARBY_WIFI_DEVICES exists from API 33. On API 34 the user sees two prompts before
            // openRouteSettings; on API 30 the flow goes straight there.
            if (Build.VERSION.SDK_INT >= 33) {
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                openRouteSettings();
            }

        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(event.permission)) {
            openRouteSettings();
        }
    }

    @Override
    public void onPermissionDenied(PlayerEvent event) {
    }
}
