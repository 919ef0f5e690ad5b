package app.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.core.activity.BaseDeviceActivity;
import app.core.dialog.DialogUtils;
import app.core.listener.PermissionResultCallback;
import app.core.utils.PermissionSettingUtils;
import app.support.tools.permission.PermissionChecker;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.lib.FunSDK;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

public abstract class PermissionActivity extends BaseDeviceActivity implements View.OnTouchListener {
    public RxPermissions permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is assigned before super.onCreate, so it is already set for anything the
        // superclass runs during creation.
        permissionHelper = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("CheckResult")
    public boolean requestPermissions(String permissionTips, PermissionResultCallback callback, String... viewPermission){
        try {
            // A one-element array lets the inner callback, which cannot reassign this local, write
            // the outcome back. Until the dialog is answered, the outcome is whether all are held already.
            boolean[] result = {PermissionChecker.hasPermissions(viewPermission)};
            // The tips dialog explains the permissions first; they are asked for once it is confirmed.
            PermissionTipsDialog.getInstance(this).setPermissions(Arrays.asList(viewPermission)).show(v ->
                    permissionHelper.requestEach(viewPermission).subscribe(new PermissionCallback(result, permissionTips, callback)));
            return result[0];
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles each permission event in one of three ways. If the permission is granted, it only
     * records true. If a rationale should be shown, it shows the settings/retry dialog. Otherwise it shows the
     * deny/install dialog.
     */
    protected class PermissionCallback implements Consumer<Permission> {
        private final boolean[] result;
        private final String tips;
        private final PermissionResultCallback callback;

        public PermissionCallback(boolean[] result, String tips, PermissionResultCallback callback) {
            this.result = result;
            this.tips = tips;
            this.callback = callback;
        }

        @Override
        public void accept(Permission permission) throws Exception {
            if (permission.granted){
                result[0] = true;
            }else if (permission.shouldShowRequestPermissionRationale){
                result[0] = false;
                // Both dialogs use the same tips text and button labels; only the listeners
                // differ.
                DialogUtils.showTwoButtonDialog(PermissionActivity.this, tips, FunSDK.TS("cancel"),FunSDK.TS("Go_To_Setting"),
                        new SettingsClickListener(permission),
                        new RetryClickListener(permission));
            }else {
                DialogUtils.showTwoButtonDialog(PermissionActivity.this, tips, FunSDK.TS("cancel"),FunSDK.TS("Go_To_Setting"),
                        new DenyClickListener(permission),
                        new InstallPermissionClickListener(permission));

            }
            // This runs for every event before any dialog button is pressed, so the caller
            // receives the same event again from whichever listener fires.
            callback.onResult(permission);
        }
        protected class SettingsClickListener implements View.OnClickListener {
            private final Permission event;

            public SettingsClickListener(Permission event) {
                this.event = event;
            }

            @Override
            public void onClick(View v) {
                // Reports the event without opening any settings screen and leaves the result
                // false.
                result[0] = false;
                callback.onResult(event);

            }
        }
        protected class RetryClickListener implements View.OnClickListener {
            private final Permission event;

            public RetryClickListener(Permission event) {
                this.event = event;
            }

            @Override
            public void onClick(View v) {
                // Opens the app settings before reporting. The result is set to true only after
                // onResult, so the callback still sees the earlier value.
                PermissionSettingUtils.goToAppSettings(getApplicationContext());
                callback.onResult(event);
                result[0] = true;
            }
        }

        protected class DenyClickListener implements View.OnClickListener {
            private final Permission event;

            public DenyClickListener(Permission event) {
                this.event = event;
            }

            @Override
            public void onClick(View v) {
                result[0] = false;
                callback.onResult(event);

            }
        }


        protected class InstallPermissionClickListener implements View.OnClickListener {
            private final Permission event;

            public InstallPermissionClickListener(Permission event) {
                this.event = event;
            }

            @Override
            public void onClick(View v) {
                // REQUEST_INSTALL_PACKAGES gets its own settings screen. Any other value of the
                // permission name goes to the general app settings page.
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(event.name)){
                    PermissionSettingUtils.goToInstallPermissionSettings(getApplicationContext());
                }else {
                    PermissionSettingUtils.goToAppSettings(getApplicationContext());
                }
                callback.onResult(event);
                result[0] = true;
            }
        }

    }


    @Override
    public boolean onTouch(View v, android.view.MotionEvent event) {
        return false;
    }

    /** False while back must not leave the screen (a firmware upgrade runs). */
    public boolean backEnabled = true;

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    public void setViewEnabled(int id, boolean enabled) {
        findViewById(id).setEnabled(enabled);
    }

    /** The drawable with its bounds set to its own size, for a text's compound drawables. */
    public android.graphics.drawable.Drawable getBoundedDrawable(int id) {
        android.graphics.drawable.Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** Sets the device's time zone, and its summer-time rule where its location is known, to the phone's. */
    public void syncTimeZone(int userId, String devId, com.lib.sdk.bean.LocationBean location) {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        com.lib.sdk.bean.TimeZoneBean timeZone = new com.lib.sdk.bean.TimeZoneBean();
        timeZone.timeMin = -zone.getRawOffset() / 60000;
        FunSDK.DevSetConfigByJson(userId, devId, "System.TimeZone",
                com.lib.sdk.bean.HandleConfigData.getSendData("System.TimeZone", "0x1", timeZone), -1, 8000, 0);
        if (location != null) {
            location.DSTRule = zone.useDaylightTime() ? "On" : "Off";
            FunSDK.DevSetConfigByJson(userId, devId, "General.Location",
                    com.lib.sdk.bean.HandleConfigData.getSendData("General.Location", "0x1", location), -1, 8000, 0);
        }
    }

    /** Sets the device's clock to the phone's (answered as OPTimeSetting). */
    public void syncDevTime(int userId, String devId) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        FunSDK.DevSetConfigByJson(userId, devId, "OPTimeSetting",
                com.lib.sdk.bean.HandleConfigData.getSendData("OPTimeSetting", "0x1", now), -1, 8000, 0);
    }

    /** The SDK's time zone (minutes west of UTC) as "UTC+08:00". */
    public String formatTimeZone(int timeMin) {
        int east = -timeMin;
        return String.format(java.util.Locale.US, "UTC%s%02d:%02d", east < 0 ? "-" : "+", Math.abs(east) / 60, Math.abs(east) % 60);
    }

    public boolean isVitaLocale() {
        return "vi".equals(java.util.Locale.getDefault().getLanguage());
    }

    public boolean isJaLocale() {
        return "ja".equals(java.util.Locale.getDefault().getLanguage());
    }

    /** Plays the animation (a raw video) in a dialog with the title and text. */
    public void showUpdateAnimation(int rawId, String title, String text) {
        android.widget.VideoView video = new android.widget.VideoView(this);
        video.setVideoURI(android.net.Uri.parse("android.resource://" + getPackageName() + "/" + rawId));
        video.start();
        new android.app.AlertDialog.Builder(this).setTitle(title).setMessage(text).setView(video).show();
    }
}
