/*
 * Shows the linked state of two voice-assistant services in two labels. On creation only the first
 * label is filled, from a saved preference. updateThirdBindStatus and onAlexaAuthResult change the
 * labels when other code calls them, so the views must already be looked up in onCreateContent.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;

import app.base.util.SharedPrefs;
import app.permission.BaseActivity;

/**
 * Voice-assistant services (Alexa, Google Home): whether each is linked to the account. The
 * linking pages (WebViewDlg) report links, unlinks and Alexa's authorization result here.
 */
public class ThirdServiceActivity extends BaseActivity {

    public TextView alexaState;
    public TextView googleHomeState;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_service);
        alexaState = findViewById(R.id.tv_alexa_state);
        googleHomeState = findViewById(R.id.tv_googlehome_state);
        // Only the "alexa" state is restored here; the second label keeps its layout text until
        // updateThirdBindStatus is called for it.
        updateThirdBindStatus("alexa", SharedPrefs.getInstance(this).getBoolean("alexa_is_binding", false));
    }

    public void onAlexaAuthResult(String result) {
        // The result string is used as a translation key and replaces the linked or not-linked
        // text.
        alexaState.setText(FunSDK.TS(result));
    }

    /**
     * Any name other than "alexa", null included, updates the second label.
     */
    public void updateThirdBindStatus(String thirdApp, boolean bound) {
        ("alexa".equals(thirdApp) ? alexaState : googleHomeState).setText(FunSDK.TS(bound ? "TR_Linked" : "TR_Not_Linked"));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
