/*
 * Web screen loading the help page in the app's current language.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;

import app.base.util.TimeUtils2;
import app.permission.WebActivity;

/** The help centre, a web page. */
public class HelpWebActivity extends WebActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Creates webView, which loadUrl below needs.
        super.onCreateContent(savedInstanceState);
        webView.loadUrl("https://help.example/?lang=" + TimeUtils2.getLanguage());
    }
}
