/*
 * Shows a live video stream above a WebView page and keeps the two in step. createContentView
 * inflates the layout, sizes the video container to a 16:9 strip of the screen width, starts a
 * VideoPlayer in the inner layout and lays a SwitchFishEyeView bound to that player over it. When
 * the player reports stream info or a message and the stream turns out to be fish-eye, the
 * container becomes square and the page is told the new height through a JavaScript call.
 * Orientation changes switch the container between that portrait size and a full-screen landscape
 * size. The title bar's back button either returns to portrait or calls the page's goBack, and the
 * player is stopped when the fragment is destroyed.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cofe.iclear.R;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.sydevia.widget.SwitchFishEyeView;

import app.core.listener.PlaybackActionListener;
import app.base.media.play.VideoPlayer;

public class SquareLiveFragment extends BaseFragment implements PlaybackActionListener, VideoWndCtrl.OnVideoWndListener {

    /**
     * Passed to the VideoPlayer in initPlayer, so it must be set before the content view is
     * created; assigning it later does not reach the running player.
     */
    public String videoUrl;
    public SwitchFishEyeView fishEyeView;
    public VideoPlayer player;
    public View rootView;
    public RelativeLayout videoContainer, videoWndLayout;
    /**
     * The container's own LayoutParams object, so writing height or width here changes the
     * container's size.
     */
    public RelativeLayout.LayoutParams videoLayoutParams;
    /**
     * Portrait height of the container: it starts at 16:9 of the screen width and becomes equal to
     * the width once a fish-eye stream is detected; onConfigurationChanged restores it on return
     * to portrait.
     */
    public int videoHeight;
    public Activity activity;
    public WebView webView;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_livevideo_web, container, false);
        activity = getActivity();
        webView = rootView.findViewById(R.id.live_web_view);
        videoContainer = rootView.findViewById(R.id.rtsp_videoview);
        videoWndLayout = rootView.findViewById(R.id.rl_video);

        videoLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        // Example: an inherited screenWidth of 1080 gives 1080 / 1.777… = 607.5, truncated to 607.
        videoHeight = (int) (screenWidth / (16f / 9));
        videoLayoutParams.height = videoHeight;

        // initPlayer must run first, because initFishEyeView hands the player to SwitchFishEyeView
        // and would otherwise pass null.
        initPlayer();
        initFishEyeView();

        XTitleBar titleBar = rootView.findViewById(R.id.title_layout);
        titleBar.setLeftClick(new XTitleBar
                .OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // In landscape the back button only forces portrait, then after one second
                // releases the lock so the system may choose the orientation again; in portrait it
                // leaves the page through exitFullScreen.
                if (activity.getResources().getConfiguration()
                        .orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }, 1000);
                } else {
                    exitFullScreen();
                }
            }
        });
        return rootView;
    }

    public void exitFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs the page's AppVideo.goBack in the WebView; the orientation stays locked to
        // portrait, unlike the delayed unlock in the back button's landscape branch.
        webView.loadUrl("javascript:AppVideo.goBack()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: the video container fills its parent and the window is set to full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: back to screenWidth by videoHeight, which is the square size if a fish-eye
            // stream was seen; the full-screen and no-limits window flags are both cleared.
            videoLayoutParams.height = videoHeight;
            videoLayoutParams.width = screenWidth;
            final WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stopPlay();
    }

    public final void initPlayer() {
        // Renders into videoWndLayout; all listeners are set before startPlay so callbacks from
        // the start of playback reach this fragment.
        player = new VideoPlayer(activity, 1, videoUrl, videoWndLayout);
        player.initVideoWnd();
        player.setPlayInfoListener(this);
        player.getRenderView().setOnVideoWndListener(this);
        player.setPlayMessageListener(this);
        player.startPlay();
    }

    public final void initFishEyeView() {
        // Pins the overlay to the bottom-left corner of the video container, drawn over the video.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        fishEyeView = new SwitchFishEyeView(activity, player);
        fishEyeView.setLayoutParams(layoutParam);
        videoContainer.addView(fishEyeView);
    }

    @Override
    public void onPlayInfo(String remoteAddress, int displayWidth, int displayHeight, int frameRate) {
        // Acts only while the player's play state is 0; any other state leaves the layout
        // untouched.
        if (player.getPlayState() != 0) return;
        boolean isPanorama = false;
        // isFishEyeVideo is checked first, so a stream that reports both shows video mode.
        if (player.isFishEyeVideo()) {
            fishEyeView.showVideoMode();
            isPanorama = true;
        } else if (player.isFishEyePanorama()) {
            fishEyeView.showPanoramaMode();
            isPanorama = true;
        }
        if (isPanorama) {
            // Square view: with screenWidth 1080 the height becomes 1080, and the page receives
            // AppVideo.setPlayHeight(1080).
            videoHeight = (int) (screenWidth / (float) 1);
            videoLayoutParams.height = videoHeight;
            webView.loadUrl("javascript:AppVideo.setPlayHeight("+videoHeight+")");
        }
    }

    @Override
    public void onPlayMessage(MsgContent msgContent) {
        // Same detection as onPlayInfo but without the play-state check, so it runs for every
        // message whatever the state.
        boolean isPanorama = false;
        if (player.isFishEyeVideo()) {
            fishEyeView.showVideoMode();
            isPanorama = true;
        } else if (player.isFishEyePanorama()) {
            fishEyeView.showPanoramaMode();
            isPanorama = true;
        }
        if (isPanorama) {
            videoHeight = (int) (screenWidth / (float) 1);
            videoLayoutParams.height = videoHeight;
            webView.loadUrl("javascript:AppVideo.setPlayHeight("+videoHeight+")");
        }
    }

    @Override
    public boolean toggleControls(View view, MotionEvent motionEvent) {
        // A single tap shows the fish-eye controls for a while; every other gesture does nothing
        // here.
        fishEyeView.refreshHideTimer();
        return false;
    }

    /**
     * The remaining gesture callbacks do nothing and return false.
     */
    @Override
    public boolean onGestureTap(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onGestureBegin(View view, MotionEvent motionEvent) {
    }

    @Override
    public boolean onGestureDoubleTap(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onGestureScroll(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onGestureFling(View view, MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onGestureLongPress(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onGestureDown(View view, MotionEvent motionEvent) {
        return false;
    }
}
