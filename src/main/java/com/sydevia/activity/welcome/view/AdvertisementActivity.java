/*
 * Shows the web page named by the "adUrl" extra inside a WebView, with the title bar's back button
 * closing the screen.
 */
package com.sydevia.activity.welcome.view;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/**
 * The splash ad's page (extra "adUrl") in a web view.
 */
public class AdvertisementActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_advertisement);
        ((XTitleBar) findViewById(R.id.ad_title)).setLeftClick(this::finish);
        ((WebView) findViewById(R.id.ad_web)).loadUrl(getIntent().getStringExtra("adUrl"));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No FunSDK message is handled here; every one is answered with 0.
        return 0;
    }
}
