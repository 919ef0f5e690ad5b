/*
 * Lists the app's permissions one per row (location, storage, camera, microphone, background
 * pop-up, notification, Bluetooth) and lets the user grant each one or jump to system settings.
 * updatePermissionStates queries the current grant state and writes either the translated
 * "Already_Open" text or a red "Go_To_Setting" text into each row; it runs on every resume and
 * after each non-null permission result. Row clicks arrive in onViewClick, which uses that
 * displayed text to choose between requesting the runtime permission and opening the app's system
 * details page. Back presses from the title bar or the hardware key go through navigateBack, which
 * reads the "fromActivity" extra set by PermissionAlarmActivity.
 */
package com.sydevia.activity.permissionalarm;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import app.permission.BaseActivity2;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;

import app.common.utils.NotificationUtils;
import app.common.utils.PermissionUtils;
import app.common.utils.SpecialPermissionUtils;
import app.core.dialog.DialogUtils;
import app.support.tools.permission.PermissionChecker;
import app.base.util.SharedPrefs;
import app.event.model.PlayerEvent;

public class PermissionListActivity extends BaseActivity2 {
    public XTitleBar titleBar;
    public ListSelectItem locationItem;
    public ListSelectItem storageItem;
    public ListSelectItem cameraItem;
    public ListSelectItem microphoneItem;
    /**
     * Shown only on API 29+ by updateItemVisibility.
     */
    public ListSelectItem backstagePopupItem;
    public ListSelectItem notificationItem;
    /**
     * Shown only on API 31+; its click requests BLUETOOTH_CONNECT and BLUETOOTH_SCAN, while its
     * status comes from SpecialPermissionUtils.isBluetoothAvailable.
     */
    public ListSelectItem bluetoothItem;

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionResult(PlayerEvent playerEvent) {
        // A null event is ignored; any non-null result refreshes every row, not just the one
        // requested.
        if (playerEvent != null) {
            updatePermissionStates();
        }
    }

    @Override
    public void onPermissionRationale(boolean success, PlayerEvent playerEvent) {

    }

    @Override
    public void onPermissionDenied(PlayerEvent playerEvent) {

    }

    // 点击的 权限项
    @Override
    public void onViewClick(int i) {
        // Looks up the clicked row by the same id the switch matches. It can be null for ids not
        // in the layout, which each case checks before reading the row's text.
        ListSelectItem listSelectItem = findViewById(i);
        switch (i) {
            // Both branches open the app details page and differ only in the tip shown. The tip is
            // chosen by the stored "local_support_bg_pop_windows" flag, which defaults to false,
            // so the display pop-up tip appears when the flag was never set.
            case R.id.lsi_backstagepop_permission:
                // 查询是否支持后台弹窗
                if (SharedPrefs.getInstance(getApplicationContext()).getBoolean("local_support_bg_pop_windows", false)) {
                    // 实现需要跳转权限页面、
                    DialogUtils.showTipDialog(this, FunSDK.TS("TR_Permission_Bg_pop_up_tips"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAppDetailSettings();
                        }
                    });

                } else {
                    // 实现需要跳转权限页面、
                    DialogUtils.showTipDialog(this, FunSDK.TS("TR_Permission_Display_Pop_Up_tips"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAppDetailSettings();
                        }
                    });
                }
                break;
            case R.id.lsi_notification_permission:// 通知权限
                // Always opens notification settings, whether or not notifications are already
                // enabled.
                NotificationUtils.openSettings(this);
                break;
            case R.id.lsi_location_permission:
                // The granted decision relies on the row's current text equalling the
                // "Already_Open" translation written by updatePermissionStates, so both places
                // must use the same key. When the permission is already granted, the user is sent
                // to the settings page instead of being asked again.
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // 位置权限
                    requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            case R.id.lsi_storage_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // 文件、录像权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On API 33+ both media permissions are requested together, matching the
                        // row's state check, which requires both.
                        requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
                    } else {
                        requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case R.id.lsi_camera_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // 拍照、摄像权限
                    requestPermission(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                }
                break;
            case R.id.lsi_microphone_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // 录音权限
                    requestPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"), Manifest.permission.RECORD_AUDIO);
                }
                break;
            case R.id.lsi_blueTooth_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // Below API 31 nothing is requested; updateItemVisibility hides the row on
                    // those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // 蓝牙权限
                        requestPermission(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"), Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
                    }
                }
                break;
        }
    }

    /**
     * Each row follows the same pattern: plain "Already_Open" when its check passes, otherwise
     * "Go_To_Setting" coloured red over its whole length. The checks are independent, so one row's
     * state never affects another.
     */
    public final void updatePermissionStates() {
        // 位置
        if (!PermissionChecker.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            SpannableString locationString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            locationString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            locationItem.setRightText(locationString);
        } else {
            locationItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 文件、录像
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Either media permission missing marks the row as not granted; for example, images
            // granted but video denied still shows "Go_To_Setting".
            if (!PermissionChecker.hasPermissions(Manifest.permission.READ_MEDIA_IMAGES) || !PermissionChecker.hasPermissions(Manifest.permission.READ_MEDIA_VIDEO)) {
                SpannableString storageString = new SpannableString(FunSDK.TS("Go_To_Setting"));
                storageString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                storageItem.setRightText(storageString);
            } else {
                storageItem.setRightText(FunSDK.TS("Already_Open"));
            }
        } else {
            // Below API 33 the single WRITE_EXTERNAL_STORAGE grant decides the row.
            if (!PermissionChecker.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                SpannableString storageString = new SpannableString(FunSDK.TS("Go_To_Setting"));
                storageString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                storageItem.setRightText(storageString);
            } else {
                storageItem.setRightText(FunSDK.TS("Already_Open"));
            }
        }
        // 录音
        if (!PermissionChecker.hasPermissions(Manifest.permission.RECORD_AUDIO)) {
            SpannableString microphoneString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            microphoneString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            microphoneItem.setRightText(microphoneString);
        } else {
            microphoneItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 拍照、摄像
        if (!PermissionChecker.hasPermissions(Manifest.permission.CAMERA)) {
            SpannableString cameraString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            cameraString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cameraItem.setRightText(cameraString);
        } else {
            cameraItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 通知权限
        if (!PermissionUtils.isPermissionEnabled(this)) {
            SpannableString notificationString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            notificationString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notificationItem.setRightText(notificationString);
        } else {
            notificationItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 后台弹窗权限
        if (SpecialPermissionUtils.isBackgroundPopupAllowed(this) && SpecialPermissionUtils.isDisplayPopupAllowed(this)) {
            backstagePopupItem.setRightText(FunSDK.TS("Already_Open"));
        } else {
            SpannableString backstagePopupString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            backstagePopupString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backstagePopupItem.setRightText(backstagePopupString);
        }
        // 蓝牙
        if (SpecialPermissionUtils.isBluetoothAvailable()) {
            bluetoothItem.setRightText(FunSDK.TS("Already_Open"));
        } else {
            SpannableString bluetoothString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            bluetoothString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bluetoothItem.setRightText(bluetoothString);
        }
    }

    // 更新对应权限能不能显示 例如： 「支持后台弹窗」权限
    public final void updateItemVisibility() {
        // API 29 is the same threshold at which isAllGranted starts checking the pop-up
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backstagePopupItem.setVisibility(View.VISIBLE);
        } else {
            backstagePopupItem.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothItem.setVisibility(View.VISIBLE);
        } else {
            bluetoothItem.setVisibility(View.GONE);
        }
    }

    public final void setListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Title-bar back shares navigateBack with the hardware back key.
                navigateBack();
            }
        });
        // Each row registers the activity itself as its click listener; their ids are the cases
        // handled in onViewClick.
        locationItem.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        microphoneItem.setOnClickListener(this);
        backstagePopupItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        bluetoothItem.setOnClickListener(this);
    }

    public final void initViews() {
        // Must run before updateItemVisibility, setListeners and updatePermissionStates, which all
        // dereference these fields.
        titleBar = findViewById(R.id.xtb_permission_list);
        locationItem = findViewById(R.id.lsi_location_permission);
        storageItem = findViewById(R.id.lsi_storage_permission);
        cameraItem = findViewById(R.id.lsi_camera_permission);
        microphoneItem = findViewById(R.id.lsi_microphone_permission);
        backstagePopupItem = findViewById(R.id.lsi_backstagepop_permission);
        notificationItem = findViewById(R.id.lsi_notification_permission);
        bluetoothItem = findViewById(R.id.lsi_blueTooth_permission);
    }

    // 打开跳转权限页面
    public final void openAppDetailSettings() {
        // Opens the system app details page for this package through a "package:" URI, where the
        // user can change any permission by hand.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_permission_list);
        initViews();
        // Row text is not set here; onResume, which follows creation in the activity lifecycle,
        // fills it in through updatePermissionStates.
        updateItemVisibility();
        setListeners();
    }

    /*
     * 处理按下返回键的事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the back key so the default behaviour does not also finish the
        // activity; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断 keyCode 回退键
            navigateBack();
            return true;  // 消耗掉按下事件，不再继续传播
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public final void navigateBack() {
        // 根据来源页面决定跳转
        Intent fromIntent = getIntent();
        if (fromIntent != null) {
            String fromActivity = fromIntent.getStringExtra("fromActivity");
            // When the screen was opened from PermissionAlarmActivity, back starts MainActivity
            // and leaves this activity unfinished. Any other or missing source just finishes,
            // returning to the previous screen.
            if (PermissionAlarmActivity.class.getSimpleName().equals(fromActivity)) {
                // 如果是从 PermissionAlarmActivity 进入，则跳转到 MainActivity
                Intent intent = new Intent(PermissionListActivity.this, MainActivity.class);
                startActivity(intent);
            } else {
                finish(); // 默认关闭当前 Activity，退回到上一个界面
            }
        } else {
            finish(); // 如果没有携带额外信息，退回到上一个界面
        }

    }


    @Override
    public void onResume() {
        // Refreshing on each resume picks up changes the user made in system settings or
        // permission dialogs while away.
        updatePermissionStates();
        super.onResume();
    }


}
