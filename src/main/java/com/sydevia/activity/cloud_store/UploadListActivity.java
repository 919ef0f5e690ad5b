/*
 * Screen that only inflates the upload-list layout and handles no SDK results.
 */
package com.sydevia.activity.cloud_store;

import android.os.Bundle;
import android.os.Message;

import com.cofe.iclear.R;
import com.lib.MsgContent;

import app.permission.BaseActivity;

/**
 * The cloud disk's upload lists, opened from its web page: the upload queue above, the uploaded
 * files below.
 */
public class UploadListActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upload_list);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK message is handled here; 0 is returned for every one.
        return 0;
    }
}
