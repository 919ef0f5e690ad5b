/*
 * Builds a settings screen from a shared layout. onCreateContent inflates the layout, wires the
 * back button and then calls addRows, where each subclass sets the title and adds its rows. A
 * switch row asks the repository for one config of the current device and stays hidden until the
 * config arrives. After that, every turn of the switch writes the flag into the loaded object and
 * saves it. Load and save failures are both shown through MessageDispatcher.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.HashMap;
import java.util.Map;

import app.camera.settings.SettingsRepository;
import app.camera.ui.mvp.RequestCallback;
import app.core.activity.BaseDeviceActivity;
import app.permission.MessageDispatcher;

/**
 * A plain settings screen of the current device: a title and the rows its subclass adds; a switch
 * row turns a yes/no of one of the device's configs (shown once the device answers, saved on each
 * turn).
 */
public abstract class SimpleSetActivity extends BaseDeviceActivity {

    public XTitleBar titleBar;
    public LinearLayout rows;
    /**
     * One repository serves every switch and save on this screen; its cancel is called in
     * onDestroy.
     */
    public final SettingsRepository repository = new SettingsRepository();
    /** The configs the switches loaded, by name. */
    public final Map<String, JSONObject> configs = new HashMap<>();

    /** Sets the title and adds the rows. */
    public abstract void addRows();

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.dev_set_simple);
        titleBar = findViewById(R.id.simple_set_title);
        titleBar.setLeftClick(this::finish);
        rows = findViewById(R.id.simple_set_rows);
        // addRows must run after rows is found, because addRow appends each new row to it.
        addRows();
    }

    /**
     * Appends a titled row to the bottom of the list. click may be null for a row that only shows
     * a value.
     */
    public ListSelectItem addRow(String title, View.OnClickListener click) {
        ListSelectItem row = new ListSelectItem(this, null);
        row.setTitle(FunSDK.TS(title));
        row.setOnClickListener(click);
        rows.addView(row);
        return row;
    }

    public ListSelectItem addSwitch(String title, String config, int channel, String key) {
        ListSelectItem row = addRow(title, null);
        // Hidden until the config loads, so a failed load never shows a switch with an unknown
        // state.
        row.setVisibility(View.GONE);
        repository.get(getDevId(), config, channel, JSONObject.class, false, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject value) {
                configs.put(config, value);
                // A missing key reads as false, so the switch starts off.
                row.setRightImage(value.getBooleanValue(key) ? 1 : 0);
                row.setVisibility(View.VISIBLE);
                row.setOnRightClick((item, view) -> {
                    // This writes into the same object that is stored in configs, so the map
                    // follows every turn even when the save later fails.
                    value.put(key, item.getRightValue() == 1);
                    saveConfig(config, channel, value);
                });
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, message, false);
            }
        });
        return row;
    }

    public void saveConfig(String config, int channel, Object value) {
        repository.set(getDevId(), config, channel, value, new RequestCallback<Object>() {
            // A successful save needs no update because the switch already shows the new state. A
            // failed save only shows an error and does not turn the switch back.
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, message, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        repository.cancel();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every SDK message is ignored here; this screen reaches the device only through the
        // repository.
        return 0;
    }
}
