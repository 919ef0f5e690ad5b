package com.sydevia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.cofe.iclear.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.permission.BaseActivity;

/**
 * A file shared with or opened by the app (extra "receive_file_intent": the intent that brought
 * it): shows which file it is.
 */
public class ReceiveFileActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_file);
        ((XTitleBar) findViewById(R.id.receive_file_title)).setLeftClick(this::finish);
        Intent received = getIntent().getParcelableExtra("receive_file_intent");
        Uri uri = received == null ? null : received.getData() != null ? received.getData()
                : received.getParcelableExtra(Intent.EXTRA_STREAM);
        ((TextView) findViewById(R.id.tv_receive_file)).setText(uri == null ? FunSDK.TS("TR_No_File") : uri.toString());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
