/*
 * Web screen loading the mall page in the app's current language.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;

import app.base.util.TimeUtils2;
import app.permission.WebActivity;

/** The app's mall, a web page. */
public class WebMallActivity extends WebActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Creates webView before the page is loaded.
        super.onCreateContent(savedInstanceState);
        webView.loadUrl("https://mall.example/?lang=" + TimeUtils2.getLanguage());
    }
}
