/*
 * Opens a web view on the cloud-storage page for one device channel. The query is built from the
 * login parameters, the intent's "devId", "chnId" and "goodsType" extras, and the app language.
 */
package com.sydevia.activity.cloud.view;

import android.os.Bundle;

import com.mobile.main.DataCenter;

import app.base.util.TimeUtils2;
import app.permission.WebActivity;

/**
 * The earlier cloud-service web page (when the preference "new_cloud_web" is off): the web
 * screen showing the shop's page for the device ("devId", "chnId", "goodsType").
 */
public class OldCloudWebActivity extends WebActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Scripts are turned on before loadUrl so they run from the first load; webView exists
        // only after the super call above.
        webView.getSettings().setJavaScriptEnabled(true);
        // A missing "chnId" extra becomes channel 0. A missing string extra is appended as the
        // text "null" by string concatenation.
        webView.loadUrl("https://cloud-api.example/cloudStorage?" + DataCenter.getInstance().getLoginParams() + "&sn=" + getIntent().getStringExtra("devId")
                + "&channel=" + getIntent().getIntExtra("chnId", 0) + "&classifyId=" + getIntent().getStringExtra("goodsType")
                + "&lang=" + TimeUtils2.getLanguage());
    }
}
