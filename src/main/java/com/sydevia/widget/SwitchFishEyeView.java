/*
 * Every show routine sets the label and calls refreshHideTimer, which shows the switch and
 * restarts one shared 5000 ms hide runnable only while fishEye is set. Which constructor is used
 * decides what a tap does: the VideoPlayer one flips the player's show mode, while the
 * ChannelPlayer one flips the mount mode and leaves player null. The message text lives in a
 * second TextView that showMessage adds to this view's parent on first use.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.media.PlayVideoWnd;

import app.base.media.play.VideoPlayer;
import app.main.player.channel.ChannelPlayer;
import core.xworld.utils.FishEyeCache;

/**
 * The fish-eye switch over a video window: shown for a channel whose stream is fish-eye, it names
 * the mode on show (video or panorama), a tap switches it, and it hides 5 s after the last touch.
 * It also puts a message over the video (no file there, or the cloud's offer, which a tap opens).
 * Over a live channel it names the fish-eye mount (ceiling or wall), and a tap switches it.
 */
public class SwitchFishEyeView extends TextView {

    public final VideoPlayer player;
    /**
     * Gate for refreshHideTimer: while false the show methods still change the text but never make
     * the switch visible.
     */
    public boolean fishEye;
    /**
     * Kept in one field so removeCallbacks cancels the exact instance postDelayed queued; a fresh
     * lambda each time would never match.
     */
    public final Runnable hideRunnable = this::hide;
    /**
     * Created on the first showMessage call and added to this view's parent, then reused for later
     * messages.
     */
    public TextView messageView;
    /**
     * Null with the VideoPlayer constructor; getPlayer and showSwitchWithType use it to tell the
     * two uses apart.
     */
    public ChannelPlayer channel;

    public SwitchFishEyeView(Context context, VideoPlayer player) {
        super(context);
        this.player = player;
        setTextColor(Color.WHITE);
        setVisibility(GONE);
        setOnClickListener(v -> {
            // Show mode 0 becomes 1 and any other value becomes 0; the label is then chosen from
            // what isFishEyeVideo reports after the change.
            player.changeShowMode(player.getShowMode() == 0 ? 1 : 0);
            if (player.isFishEyeVideo()) {
                showVideoMode();
            } else {
                showPanoramaMode();
            }
        });
    }

    public SwitchFishEyeView(Context context, ChannelPlayer channel) {
        // Shares the white text and the GONE start; the click listener set there is replaced just
        // below, and player stays null.
        this(context, (VideoPlayer) null);
        this.channel = channel;
        setOnClickListener(v -> {
            // A wall mount goes to mode 1 and anything else to mode 2; the label is then read back
            // from the channel rather than assumed.
            channel.setFishEyeMode(channel.isFishEyeWall() ? 1 : 2);
            showSwitchWithType(channel.getFishEyeType());
        });
    }

    /** The player the switch is over: the live channel or the video player. */
    public Object getPlayer() {
        return channel != null ? channel : player;
    }

    /** Shows the switch for a channel of the given fish-eye type (0 none), named by its mount. */
    public void showSwitchWithType(int type) {
        // Any non-zero type counts as fish-eye; with type 0 the text still changes but
        // refreshHideTimer does not make the switch visible.
        fishEye = type != 0;
        // With no channel (the VideoPlayer use) the ceiling text is shown.
        if (channel != null && channel.isFishEyeWall()) {
            showWallMode();
        } else {
            showCeilingMode();
        }
    }

    public void showWallMode() {
        setText(FunSDK.TS("TR_Fish_Eye_Wall"));
        refreshHideTimer();
    }

    public void showCeilingMode() {
        setText(FunSDK.TS("TR_Fish_Eye_Ceiling"));
        refreshHideTimer();
    }

    public void setFishShow(String devId, int chnId) {
        // The cache key is devId, "_" and chnId joined, so channel 2 of a device ends in "_2"; the
        // text is left as it was.
        fishEye = FishEyeCache.getInstance().get(devId + "_" + chnId) != null;
        refreshHideTimer();
    }

    public void showVideoMode() {
        setText(FunSDK.TS("TR_Fish_Eye_Video"));
        refreshHideTimer();
    }

    public void showPanoramaMode() {
        setText(FunSDK.TS("TR_Fish_Eye_Panorama"));
        refreshHideTimer();
    }

    /**
     * Clears the flag and the text but leaves the visibility and any pending hide as they are.
     */
    public void reset() {
        fishEye = false;
        setText(null);
    }

    public void hide() {
        // Cancels the pending timer so that a direct hide is not followed by a second one later.
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    /** Shows the switch (for a fish-eye channel) for another 5 s. */
    public void refreshHideTimer() {
        // Drops the earlier timer first, so the switch stays up for 5000 ms after the latest call
        // rather than the first.
        removeCallbacks(hideRunnable);
        if (fishEye) {
            setVisibility(VISIBLE);
            postDelayed(hideRunnable, 5000);
        }
    }

    public void showMessage(PlayVideoWnd.MessageMode mode, OnClickListener click) {
        // The parent is cast to ViewGroup, so the switch must already be attached; the params
        // centre the message in a FrameLayout parent.
        if (messageView == null) {
            messageView = new TextView(getContext());
            messageView.setTextColor(Color.WHITE);
            ((ViewGroup) getParent()).addView(messageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Only SHOW_CLOUD_ENTRANCE gets the cloud text and the click; SHOW_NORAML hides the view,
        // and any other mode shows the plain no-record text.
        messageView.setText(FunSDK.TS(mode == PlayVideoWnd.MessageMode.SHOW_CLOUD_ENTRANCE ? "TR_No_SD_Record_Buy_Cloud" : "TR_No_SD_Record"));
        messageView.setVisibility(mode == PlayVideoWnd.MessageMode.SHOW_NORAML ? GONE : VISIBLE);
        messageView.setOnClickListener(mode == PlayVideoWnd.MessageMode.SHOW_CLOUD_ENTRANCE ? click : null);
    }

    public boolean isSwitchShown() {
        // True from a refresh with fishEye set until the hide timer fires or hide() runs.
        return getVisibility() == VISIBLE;
    }
}
