package app.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.core.activity.BaseDeviceActivity;
import app.core.dialog.DialogUtils;
import app.core.listener.PermissionResultCallback;
import app.core.utils.PermissionSettingUtils;
import e.t.a.a;
import e.t.a.b;

import com.lib.FunSDK;

import h.b.t.c_2;

public abstract class PermissionActivity extends BaseDeviceActivity {
    public b permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is assigned before super.onCreate, so it is already set for anything the
        // superclass runs during creation.
        permissionHelper = new b(this);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("CheckResult")
    public boolean requestPermissions(String permissionTips, PermissionResultCallback callback, String... viewPermission){
        try {
            // A one-element array lets the inner callback, which cannot reassign this local, write
            // the outcome back.
            boolean[] result = {false};
            permissionHelper.n(viewPermission).J(new PermissionCallback(result, permissionTips, callback));
            return result[0];
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles each permission event in one of three ways. If the event's b flag is set, it only
     * records true. If c is set, it shows the settings/retry dialog. Otherwise it shows the
     * deny/install dialog.
     */
    protected class PermissionCallback implements c_2<a> {
        private final boolean[] result;
        private final String tips;
        private final PermissionResultCallback callback;

        public PermissionCallback(boolean[] result, String tips, PermissionResultCallback callback) {
            this.result = result;
            this.tips = tips;
            this.callback = callback;
        }

        @Override
        public void accept(a permission) throws Exception {
            if (permission.b){
                result[0] = true;
            }else if (permission.c){
                result[0] = false;
                // Both dialogs use the same tips text and button labels; only the listeners
                // differ.
                DialogUtils.showConfirmDialog(PermissionActivity.this, tips, FunSDK.TS("cancel"),FunSDK.TS("Go_To_Setting"),
                        new SettingsClickListener(permission),
                        new RetryClickListener(permission));
            }else {
                DialogUtils.showConfirmDialog(PermissionActivity.this, tips, FunSDK.TS("cancel"),FunSDK.TS("Go_To_Setting"),
                        new DenyClickListener(permission),
                        new InstallPermissionClickListener(permission));

            }
            // This runs for every event before any dialog button is pressed, so the caller
            // receives the same event again from whichever listener fires.
            callback.onResult(permission);
        }
        protected class SettingsClickListener implements View.OnClickListener {
            private final a event;

            public SettingsClickListener(a event) {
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
            private final a event;

            public RetryClickListener(a event) {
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
            private final a event;

            public DenyClickListener(a event) {
                this.event = event;
            }

            @Override
            public void onClick(View v) {
                result[0] = false;
                callback.onResult(event);

            }
        }


        protected class InstallPermissionClickListener implements View.OnClickListener {
            private final a event;

            public InstallPermissionClickListener(a event) {
                this.event = event;
            }

            @Override
            public void onClick(View v) {
                // REQUEST_INSTALL_PACKAGES gets its own settings screen. Any other value of the
                // event's a field goes to the general app settings page.
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(event.a)){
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
