/*
 * Shows one image file full screen in a view built in code without a layout, and closes on a tap.
 */
package com.sydevia.activity.localset;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import app.permission.BaseActivity;

/** A picture file ("iamgePath") shown full screen; a tap closes it. */
public class LocalImageShowActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        ImageView image = new ImageView(this);
        // decodeFile returns null for a missing or unreadable file, which leaves the view empty
        // rather than failing.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("iamgePath")));
        image.setOnClickListener(v -> finish());
        setContentView(image);
    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, com.lib.MsgContent msgContent) {
        // No SDK message is handled; 0 is returned.
        return 0;
    }
}
