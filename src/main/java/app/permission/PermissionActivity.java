package app.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.core.activity.BaseDeviceActivity;
import app.core.dialog.DialogUtils;
import app.core.listener.PermissionResultCallback;
import app.core.utils.PermissionSettingUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.lib.FunSDK;

import io.reactivex.functions.Consumer;

public abstract class PermissionActivity extends BaseDeviceActivity {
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
            // the outcome back.
            boolean[] result = {false};
            permissionHelper.requestEach(viewPermission).subscribe(new PermissionCallback(result, permissionTips, callback));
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

}
