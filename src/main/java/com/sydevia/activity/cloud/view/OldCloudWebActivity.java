package com.sydevia.activity.cloud.view;

import android.os.Bundle;

import com.lib.FunSDK;

import app.base.util.TimeUtils2;
import app.permission.WebActivity;

/**
 * The cloud-service shop of the older platform, a web page: the goods (extra "goodsType") for the
 * device (extra "devId").
 */
public class OldCloudWebActivity extends WebActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        webView.loadUrl(String.format("https://cloud-api.example/goods?sn=%s&goodsType=%s&userId=%s&lang=%s",
                getIntent().getStringExtra("devId"), getIntent().getStringExtra("goodsType"), FunSDK.GetFunStrAttr(12), TimeUtils2.getLanguage()));
    }
}
