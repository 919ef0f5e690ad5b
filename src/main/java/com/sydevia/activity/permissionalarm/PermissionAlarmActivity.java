/*
 * Shows one settings row that summarizes whether the app's required permissions are granted, and
 * opens the detailed permission list when it is tapped. onCreateContent binds the title bar and
 * the row, then wires the listeners. onResume recomputes the row's text through isAllGranted each
 * time the screen comes back to the front, so changes made in the list screen or in system
 * settings show up. The row text is the same translated string either way, drawn in red when
 * anything is missing. The class name is passed to the list screen so that its back navigation can
 * tell where it came from.
 */
package com.sydevia.activity.permissionalarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import app.permission.BaseActivity2;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.common.utils.PermissionUtils;
import app.common.utils.SpecialPermissionUtils;
import app.support.tools.permission.PermissionChecker;
import app.event.model.PlayerEvent;

public class PermissionAlarmActivity extends BaseActivity2 {
    /**
     * Row whose right-hand text reflects isAllGranted; tapping it opens PermissionListActivity.
     */
    public ListSelectItem permissionItem; // 设置权限
    public XTitleBar titleBar;

    @Override
    public void onPermissionResult(PlayerEvent playerEvent) {

    }

    @Override
    public void onPermissionRationale(boolean success, PlayerEvent playerEvent) {

    }

    @Override
    public void onPermissionDenied(PlayerEvent playerEvent) {

    }

    @Override
    public void onViewClick(int i) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_permission_alarm);
        initViews();
        initData();
        setListeners();
    }

    @Override
    public void onResume() {
        // Runs on every resume, not only on creation, so the status is rebuilt after the user
        // returns from granting permissions elsewhere.
        updatePermissionStatus();
        super.onResume();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xtb_permission_alarm);
        permissionItem = findViewById(R.id.lsi_permission);
    }

    public final void initData() {
    }

    public void updatePermissionStatus() {
        // Only the colour differs between the branches: a plain string when everything is granted,
        // and the same text wrapped in a red span otherwise.
        if (isAllGranted(this)) {
            permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
        } else {
            SpannableString spannableString = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            // The span runs from 0 to the full text length, so the whole string is coloured.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionItem.setRightText(spannableString);
        }
    }

    /** Whether every runtime and special permission the reminder checks is granted (MainActivity opens the reminder otherwise). */
    public static boolean isAllGranted(Context context) {
        // 定义基本权限列表
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // Android 10+ (API 29+) 的额外权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 针对 Android 13+ (API 33+) 的权限检查
            String[] strings = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            // Combined below with the display-popup, background-popup and PermissionUtils checks;
            // all four must pass for the method to return true.
            boolean hasPermissions;
            // On API 33+ the media-read and notification set is checked instead of
            // the storage-based set. On API 29–32 the basic list is used, so the array built above
            // goes unused there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                hasPermissions = PermissionChecker.hasPermissions(strings);
            } else {
                // On API 29–32 this is the basic list, including WRITE_EXTERNAL_STORAGE, rather
                // than the media permissions.
                hasPermissions = PermissionChecker.hasPermissions(permissions);
            }

            // 权限及系统特殊权限均已授予
            return SpecialPermissionUtils.isDisplayPopupAllowed(context)
                    && hasPermissions
                    && SpecialPermissionUtils.isBackgroundPopupAllowed(context)
                    && PermissionUtils.isPermissionEnabled(context);

        } else {
            // 对于 Android 10 以下版本的检查
            return PermissionChecker.hasPermissions(permissions) && PermissionUtils.isPermissionEnabled(context);
        }
    }


    public final void setListeners() {
        // 进入权限列表界面设置
        permissionItem.setOnClickListener(v -> {
            Intent intent = new Intent(PermissionAlarmActivity.this, PermissionListActivity.class);
            // PermissionListActivity.navigateBack compares this extra with
            // PermissionAlarmActivity's simple name. Because getClass() gives the runtime class,
            // only an exact PermissionAlarmActivity instance makes that back action start
            // MainActivity instead of just finishing.
            intent.putExtra("fromActivity", getClass().getSimpleName()); // 携带 PermissionAlarmActivity 的类名
            startActivity(intent);
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener(){
            @Override
            public void onLeftClick() {
               // Title-bar back simply closes this screen.
               finish();
            }
        });
    }

}
