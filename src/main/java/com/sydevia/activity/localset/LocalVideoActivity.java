/*
 * Plays a video file from the intent's "filePath" full screen in a VideoView created in code.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.widget.VideoView;

import app.permission.BaseActivity;

/** A video file of the device ("filePath") played full screen. */
public class LocalVideoActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setVideoPath(getIntent().getStringExtra("filePath"));
        // No media controller is attached, so the user cannot pause or seek.
        video.start();
    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, com.lib.MsgContent msgContent) {
        // No SDK message is handled; 0 is returned.
        return 0;
    }
}
