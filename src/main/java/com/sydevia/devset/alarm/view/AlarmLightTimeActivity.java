/*
 * Lets the user pick an alarm light duration in seconds on a seek bar and hands it back to the
 * caller as the "alarmLightTime" extra. The shown and returned value is the seek bar progress plus
 * timeBase. initProgress subtracts timeBase from the incoming extra to place the thumb, and the
 * thumb label and the result add it back. The result is set each time a drag ends, so finishing
 * through the title bar's back arrow returns the last chosen value.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XMSeekBar;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

public class AlarmLightTimeActivity extends BaseActivity {
    public XTitleBar titleBar;
    public XMSeekBar seekBar;
    /**
     * Offset between seek bar progress and seconds; with 1, progress 0 means 1 second and an
     * incoming value of 5 puts the thumb at progress 4.
     */
    public static int timeBase = 1;

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_alarm_flashing_light_time);
        titleBar = (XTitleBar) findViewById(R.id.title_alarm_light_time);
        seekBar = (XMSeekBar) findViewById(R.id.xb_alarm_light_time);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });

        seekBar.getSeekBar().setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Reuses the launching intent instead of a new one, so the caller's other
                        // extras travel back with the result.
                        Intent it = AlarmLightTimeActivity.this.getIntent();
                        it.putExtra("alarmLightTime", (AlarmLightTimeActivity.this.seekBar.getProgress() + getTimeBase()));
                        AlarmLightTimeActivity.this.setResult(Activity.RESULT_OK, it);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // A transparent thumb colour hides the thumb graphic so only its text
                        // label shows while dragging.
                        AlarmLightTimeActivity.this.seekBar.getSeekBar()
                                .setThumbColor(0,
                                        AlarmLightTimeActivity.this
                                                .getResources().getColor(
                                                        R.color.transparent));
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Relabels the thumb on every change, including programmatic ones;
                        // progress 9 shows 10 followed by the FunSDK.TS text for the key "s" in
                        // brackets.
                        AlarmLightTimeActivity.this.seekBar.getSeekBar()
                                .setThumbText(progress + getTimeBase()
                                        + "(" + FunSDK.TS("s") + ")");
                    }
                });

        // After each layout pass the thumb is made transparent again and labelled from the current
        // progress, so the value set by initProgress gets its label once the bar is laid out.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        seekBar.getSeekBar()
                                .setThumbColor(0,
                                        AlarmLightTimeActivity.this
                                                .getResources().getColor(
                                                        R.color.transparent));
                        seekBar
                                .getSeekBar()
                                .setThumbText(seekBar
                                        .getProgress()
                                        + getTimeBase()
                                        + "("
                                        + FunSDK.TS("s")
                                        + ")");
                    }
                });
        initProgress();
    }

    public final void initProgress() {
        // Falls back to timeBase when the extra is absent, which puts the thumb at progress 0.
        int time = getIntent().getIntExtra("alarmLightTime", timeBase);
        seekBar.setProgress(time - timeBase);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onViewClick(int view_id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public static int getTimeBase() {
        return timeBase;
    }

}
