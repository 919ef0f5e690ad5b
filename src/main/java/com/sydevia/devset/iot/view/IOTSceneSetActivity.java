/*
 * Shows a fixed layout whose back button closes the screen. No requests are sent, and every SDK
 * message is ignored, so nothing on the screen changes after it opens.
 */
package com.sydevia.devset.iot.view;

import android.os.Bundle;
import android.os.Message;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/** A base station's IoT scenes (sensor linkages); this build offers none yet. */
public class IOTSceneSetActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_scene_set);
        ((XTitleBar) findViewById(R.id.iot_scene_title)).setLeftClick(this::finish);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returns 0 for every message because this screen sends no requests.
        return 0;
    }
}
