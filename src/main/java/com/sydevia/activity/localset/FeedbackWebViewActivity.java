/*
 * Web screen opening the feedback page at a route taken from the intent. The SDK string attribute
 * 12 is sent as userId, with the language in the query.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;

import com.lib.FunSDK;

import app.base.util.TimeUtils2;
import app.permission.WebActivity;

/** Feedback, a web page opened at the page the extra "feedback_jump_path_name" names. */
public class FeedbackWebViewActivity extends WebActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The super call sets up webView, which must exist before loadUrl.
        super.onCreateContent(savedInstanceState);
        // A missing route extra is appended as the text "null".
        webView.loadUrl("https://feedback.example/#/" + getIntent().getStringExtra("feedback_jump_path_name")
                + "?userId=" + FunSDK.GetFunStrAttr(12) + "&lang=" + TimeUtils2.getLanguage());
    }
}
