/*
 * Shows one alarm's picture full screen: onCreateContent builds a bare ImageView, shows a loading
 * dialog and asks FunSDK to download the image into the cache directory, and OnFunSDKResult then
 * either loads the saved file into the view or shows the SDK error.
 */
package com.sydevia.activity.alarm;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.io.File;

import app.permission.BaseActivity;
import app.permission.MessageDispatcher;
import core.app.utils.ImageLoader;

/** One alarm's picture, downloaded whole through the SDK. Extras: alarm (AlarmInfo), devId, chnId. */
public class AlarmPicViewActivity extends BaseActivity {

    public ImageView imageView;
    public String path;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        imageView = new ImageView(this);
        setContentView(imageView);
        AlarmInfo alarm = (AlarmInfo) getIntent().getSerializableExtra("alarm");
        String devId = getIntent().getStringExtra("devId");
        // The name joins the device and the alarm id, so opening the same alarm again writes to
        // the same file.
        path = new File(getCacheDir(), "alarm_" + devId + "_" + alarm.getId() + ".jpg").getPath();
        getLoadingDialog().show();
        FunSDK.DownloadAlarmImage(getUserId(), devId, path, alarm.getId(), 0, 0, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDialog().dismiss();
        // A negative arg1 is an SDK error code, which is passed with the message text to the error
        // dialog.
        if (msg.arg1 >= 0) {
            ImageLoader.loadImage(this, imageView, path);
        } else {
            MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        }
        return 0;
    }
}
