/*
 * Edits one pan-tilt setting, the turn-round speed, which is stored per device channel in
 * SharedPrefs under "turn_around_speed" plus the channel. onCreateContent inflates the layout and
 * builds the inline spinner through initSpeedSpinner. It then reads the stored index again to set
 * the row's right text. Picking an item saves the value and shows a toast, and back collapses an
 * open spinner before leaving.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import app.permission.BaseActivity;
import app.base.util.SharedPrefs;
import app.lib.ui.widget.select.extra.spinner.listener.ExtraSpinnerItemListener;

public class PantiltSettingActivity extends BaseActivity {

    private ListSelectItem turnRoundItem;
    private XTitleBar titleBar;
    private ExtraSpinner speedSpinner;
    private String[] speedNames;
    private Integer[] speedValues;

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_setting_pantilt);
        turnRoundItem = findViewById(R.id.lsi_speed_turn_round);
        titleBar = findViewById(R.id.xtb_title);
        // This must run before the right-text line below, because it fills speedNames; in the
        // reverse order that line would index a null array.
        initSpeedSpinner();
        turnRoundItem.setOnClickListener(this);
        titleBar.setLeftClick(() -> handleBack());
        int selected = SharedPrefs.getInstance(getApplicationContext()).getInt("turn_around_speed" + this.getChannel(), 1);
        turnRoundItem.setRightText(speedNames[selected]);

    }

    @Override
    public void onViewClick(int i) {
        if (i == R.id.lsi_speed_turn_round) {
            turnRoundItem.toggleExtraSpinner();
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }


    public void initSpeedSpinner() {
        turnRoundItem.setVisibility(View.VISIBLE);
        //设置水平旋转速度
        speedNames = new String[]{
                FunSDK.TS("slow_speed"),
                FunSDK.TS("medium_speed"),
                FunSDK.TS("high_speed")};
        // Each value equals its position, so the stored number doubles as an index into
        // speedNames; for example, medium is stored and read back as 1.
        speedValues = new Integer[]{0, 1, 2};
        speedSpinner = turnRoundItem.getExtraSpinner();
        speedSpinner.setData(speedNames, speedValues);
        String turnRoundSpeedKey = "turn_around_speed" + this.getChannel();
        int selected = SharedPrefs.getInstance(getApplicationContext()).getInt(turnRoundSpeedKey, 1);
        // A stored value of 3 or more falls back to 0 (slow), and a missing key gives the default
        // 1.
        if (selected >= speedValues.length) {
            selected = 0;
        }
        speedSpinner.setValue(selected);
        turnRoundItem.setRightText(speedNames[selected]);
        turnRoundItem.setOnExtraSpinnerItemListener(new ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                // This stores the spinner's selected value rather than its position; because
                // values equal positions, both give the same number.
                SharedPrefs.getInstance(getApplicationContext()).putInt("turn_around_speed" + getChannel(), (Integer) speedSpinner.getSelectedValue());
                Toast.makeText(PantiltSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleBack() {
        // A first back press only collapses an open spinner, and a second one finishes the
        // activity.
        if (turnRoundItem.isExtraSpinnerShown()) {
            turnRoundItem.closeExtraSpinner(true);
        } else {
            finish();
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, PantiltSettingActivity.class);
        context.startActivity(intent);
    }

}
