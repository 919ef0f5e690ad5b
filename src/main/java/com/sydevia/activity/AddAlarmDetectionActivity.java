/*
 * Asks the device to enter its add-device mode for up to 60 seconds, shows a radar animation and a
 * seconds countdown meanwhile, and returns the device ID from the reply to the caller.
 * onCreateContent starts the countdown and sends StartAddDev. OnFunSDKResult stops the animation
 * and timer on a command reply and, on success, sets the result and finishes. The intent's type
 * extra picks which command name wraps the request, and cancel, back or destroy send StopAddDev
 * with the same choice.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.RadarSearchLayout;

import app.common.ByteUtils;
import app.permission.BaseActivity;
import app.permission.MessageDispatcher;

import java.util.Timer;
import java.util.TimerTask;

public class AddAlarmDetectionActivity extends BaseActivity {

    private Timer searchTimer;
    private int countdown = 60;
    private XTitleBar titleBar;
    private RadarSearchLayout radarLayout;
    private TextView secondsText;
    private BtnColorBK cancelButton;
    private OPConsumerProCmdBean cmdBean;
    private int type = 0;
    /**
     * Runs on the main thread, and each message's what is the number of seconds left. At 0 it
     * cancels the timer and ends the animation, so the label stops at 0'.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            secondsText.setText(msg.what + "'");
            // 倒计时结束时停止计时和搜索动画
            if (msg.what == 0) {
                if (searchTimer != null) {
                    searchTimer.cancel();
                    searchTimer = null;
                }
                radarLayout.setSearching(false);
            }
        }
    };

    /**
     * Posts the counter every 1000 ms with no initial delay, decrementing after each send, so the
     * label reads 60', then 59', and reaches 0' after 60 seconds, matching the 60000 ms timeout of
     * the StartAddDev command.
     */
    private void startCountdown() {
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(countdown--);
            }
        }, 0, 1000);
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_add_alarm_detection);
        // A type of 0 wraps the request as OPConsumerProCmd and 1 as OPDoorLockProCmd; any other
        // value sends no StartAddDev at all, though the countdown still runs.
        type = getIntent().getIntExtra("type", 0);
        initViews();
        startCountdown();
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("StartAddDev");
        cmdBean.setArg1("60000");
        if (type == 0) {
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 2046, "StartAddDev", 0, 60000, HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmdBean).getBytes(), -1, 0);
        } else if (type == 1) {
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 2046, "StartAddDev", 0, 60000, HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmdBean).getBytes(), -1, 0);
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.alarm_dection_title);
        radarLayout = findViewById(R.id.radar);
        secondsText = findViewById(R.id.tvSecond);

        cancelButton = findViewById(R.id.alarm_dection_cancel_btn);
        cancelButton.setOnClickListener(this);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                stopAdding();
                finish();
            }
        });
        radarLayout.setSearching(true);
    }

    // 通知设备停止添加
    private void stopAdding() {
        // A new bean is built, so the 60000 arg1 set for StartAddDev is not sent with the stop
        // command; the reply timeout here is 8000 ms.
        cmdBean = new OPConsumerProCmdBean();
        cmdBean.setCmd("StopAddDev");
        if (type == 0) {
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 2046, "StopAddDev", 0, 8000, HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmdBean).getBytes(), -1, 0);
        } else if (type == 1) {
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 2046, "StopAddDev", 0, 8000, HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmdBean).getBytes(), -1, 0);
        }
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.alarm_dection_cancel_btn) {
            stopAdding();
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Any device-command reply ends the search UI: the timer is cancelled and pending
        // countdown messages are dropped, so no late tick relabels the screen. Only a StartAddDev
        // reply is parsed further.
        if (msg.what == EUIMSG.DEV_CMD_EN) {
            radarLayout.setSearching(false);
            if (searchTimer != null) {
                searchTimer.cancel();
            }
            handler.removeCallbacksAndMessages(null);
            if (msg.arg1 < 0) {
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                return 0;
            }
            if ("StartAddDev".equals(ex.str)) {
                if (ex.pData != null) {
                    // The reply body is JSON whose StartAddDev object holds DevID; a missing DevID
                    // is returned as an empty string under the DevId extra, still with RESULT_OK.
                    JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                    JSONObject startAddDev = jsonObject.getJSONObject("StartAddDev");
                    String str = startAddDev.getString("DevID");
                    Intent intent = new Intent();
                    intent.putExtra("DevId", str != null ? str : "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_LONG).show();
                }
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Whichever way the screen closes, including when the system destroys it, it ends with a
        // StopAddDev request.
        radarLayout.setSearching(false);
        stopAdding();
        super.onDestroy();
    }
}
