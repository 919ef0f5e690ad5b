/*
 * Screen showing the app version name under a title bar whose back button closes it.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.base.util.TimeUtils2;
import app.permission.BaseActivity;

/** About the app: its version. */
public class AboutAppActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before the title bar and version views are looked up below.
        setContentView(R.layout.activity_about_app);
        ((XTitleBar) findViewById(R.id.about_app_title)).setLeftClick(this::finish);
        ((TextView) findViewById(R.id.tv_app_version)).setText(TimeUtils2.getVersionName(this));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK message is handled; 0 is returned.
        return 0;
    }
}
