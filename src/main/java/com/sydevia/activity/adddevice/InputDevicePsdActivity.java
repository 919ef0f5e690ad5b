/*
 * Takes a password for the device whose ID arrives in the launching Intent, stores it with the
 * device's user name as credentials, and asks the device for its "SystemInfo" JSON to confirm
 * access. The reply arrives asynchronously in OnFunSDKResult. On success the parsed info is cached
 * and the flow moves to SetDevNameActivity, either directly or, for add type 6 with a changed
 * device type, after the SDK confirms a device-info update through SYS_CHANGE_DEV_INFO. Failures
 * are tracked (only when coming from the SN add screen) and shown as SDK errors.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;

import app.common.ByteUtils;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.main.analytics.EventTracker;
import app.main.analytics.EventType;
import app.view.loading.LoadingUtil;
import app.ble.token.DeviceTokenManager;

import org.greenrobot.eventbus.EventBus;

public class InputDevicePsdActivity extends BaseActivity {

    public XTitleBar titleBar;
    public UserPassEditText passwordInput;
    public ButtonCheck showPasswordCheck;
    public BtnColorBK okButton;
    /**
     * Read from the Intent, default false; analytics events are sent only when this is true.
     */
    public boolean fromSnAddActivity;
    /**
     * Read from the Intent, default 0; only the value 6 turns on the device-type comparison after
     * SystemInfo arrives.
     */
    public int addDevType;
    /**
     * Null when the Intent lacks "devId", in which case the activity finishes.
     */
    public String deviceId;
    public String password;

    /**
     * Opens MainActivity, then closes every other activity the application tracks, matched by
     * simple class name, so the add-device screens leave the stack.
     */
    private void goToMainActivity() {
        openActivity(MainActivity.class);
        MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // initViews must run first: setListeners and initData both use the views it looks up.
        setContentView(R.layout.activity_input_device_password);
        initViews();
        setListeners();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same effect as goToMainActivity. The method returns true for every key code, so no key,
        // back included, reaches default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(MainActivity.class);
            MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
        }
        return true;
    }

    // 初始化视图
    public final void initViews() {
        titleBar = findViewById(R.id.input_password_title);
        passwordInput = findViewById(R.id.input_dev_psd);
        showPasswordCheck = findViewById(R.id.show_input_psd);
        okButton = findViewById(R.id.input_devive_psd_ok);
        // The activity is the click listener; clicks are routed to onViewClick.
        okButton.setOnClickListener(this);
    }

    // 初始化数据
    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        fromSnAddActivity = intent.getBooleanExtra("isFromSnAddActivity", false);
        deviceId = intent.getStringExtra("devId");
        addDevType = intent.getIntExtra("Add_Dev_Type", 0);

        // finish() only schedules closing, so the toast still shows and the SN text is never set.
        if (deviceId == null) {
            finish();
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        } else {
            ((TextView) findViewById(R.id.show_sn)).setText(deviceId);
        }
    }

    // 设置监听器
    public final void setListeners() {
        titleBar.setLeftClick(this::goToMainActivity);
        showPasswordCheck.setOnButtonClick(this::togglePasswordVisibility);
    }

    /**
     * Ignores the check state and toggles the password field's visibility by its view id.
     */
    private boolean togglePasswordVisibility(ButtonCheck checkBtn, boolean isChecked) {
        togglePasswordVisibility(R.id.input_dev_psd);
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case EUIMSG.DEV_GET_JSON:
                // Dismissed on every DEV_GET_JSON reply, whether it succeeded or failed.
                LoadingUtil.dismiss();
                if (msg.arg1 >= 0) {
                    if ("SystemInfo".equals(msgContent.str)) {
                        getLoadingDialog().show();
                        SystemInfoBean info = null;
                        final HandleConfigData<SystemInfoBean> result = new HandleConfigData<>();
                        // On a missing payload or failed parse, info stays null, the type check
                        // below is skipped and SetDevNameActivity opens.
                        if (msgContent.pData != null && result.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            info = result.getObj(); // 将解析得到的对象赋值给 info
                            DataCenter.getInstance().setSystemInfo(info.getSerialNo(), info);
                            // Keys are the prefix plus serial, e.g. "device_hardware" + serial.
                            SharedPrefs.getInstance(InputDevicePsdActivity.this).putString("device_hardware" + info.getSerialNo(), info.getHardWare());
                            SharedPrefs.getInstance(InputDevicePsdActivity.this).putString("device_software" + info.getSerialNo(), info.getSoftWareVersion());
                        }
                        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDevInfo(getDevId());
                        // Example: add type 6, cached type 3, reported type 5, so the cache
                        // becomes 5 and navigation waits for SYS_CHANGE_DEV_INFO; with equal types
                        // it opens at once.
                        if (addDevType == 6 && sdbDeviceInfo != null && deviceId.equals(sdbDeviceInfo.getSN()) && info != null) {
                            int oldDeviceType = sdbDeviceInfo.st_7_nType;
                            int newDeviceType = info.getDeviceType();
                            if (oldDeviceType != newDeviceType) {
                                sdbDeviceInfo.st_7_nType = newDeviceType;
                                FunSDK.SysChangeDevInfo(getUserId(), ByteUtils.toBytes(new Object[]{sdbDeviceInfo}), "", "", 0);
                            } else {
                                openActivity(SetDevNameActivity.class);
                            }
                        } else {
                            openActivity(SetDevNameActivity.class);
                        }
                    }
                } else {
                    if (fromSnAddActivity) {
                        new EventTracker(EventType.SCAN_QRCODE_SYS_ADD_DEV_FAILED).put("type", addDevType).put("error_what", msgContent.str).put("error_code", msg.arg1).report();
                    }
                    MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            case EUIMSG.SYS_CHANGE_DEV_INFO:
                // Runs for any SYS_CHANGE_DEV_INFO result, so both outcomes of the change reach
                // SetDevNameActivity.
                EventBus.getDefault().post(new MessageEvent(2, deviceId));
                openActivity(SetDevNameActivity.class);
                break;
        }
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.input_devive_psd_ok) {
            if (fromSnAddActivity) {
                new EventTracker(EventType.CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD).put("type", addDevType).report();
            }
            password = passwordInput.getText().toString();
            LoadingUtil.show();
            if (null != deviceId) {
                // Falls back to "admin" when the local user name is null or empty.
                String devUser = FunSDK.DevGetLocalUserName(deviceId);
                DeviceTokenManager.getInstance().saveCredentials(deviceId, TextUtils.isEmpty(devUser) ? "admin" : devUser, password);
                // The answer comes back to OnFunSDKResult as DEV_GET_JSON with str "SystemInfo".
                FunSDK.DevGetConfigByJson(getUserId(), deviceId, "SystemInfo", 1024, -1, 8000, 0);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
