/*
 * Screen with only a title bar whose back button finishes it; it reacts to no SDK messages.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/** The user's tools; this build offers none yet. */
public class PersonalToolsActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first so findViewById can reach the title bar.
        setContentView(R.layout.activity_personal_tools);
        ((XTitleBar) findViewById(R.id.personal_tools_title)).setLeftClick(this::finish);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
