/*
 * Wraps one SDK player handle and its video window. The constructor registers this object for SDK
 * results, adds the window to the parent, wires the speed gestures and unregisters when the window
 * detaches. startPlay, pause, resume, stopPlay, capture and record all act on hPlayer.
 * OnFunSDKResult keeps only messages for that handle and moves playState, telling the matching
 * listener. A URL player takes its own branch that reports start messages and play info. The size
 * helpers rewrite the window's layout params, and the show mode together with the fish-eye flag
 * separates plain fish-eye video from panorama.
 */
package app.base.media.play;

import android.content.Context;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.ui.media.VideoWndCtrl;

import java.io.File;

import app.core.listener.PlaybackActionListener;
import app.main.listener.OnPlayStateListener;
import app.media.fisheye.play.listener.OnFishEyeFrameListener;
import core.xworld.listener.OnPlayCompleteListener;
import core.xworld.listener.OnPlayStartListener;
import core.xworld.listener.OnRequestErrorListener;
import core.xworld.listener.OnSnapshotListener;
import core.xworld.listener.OnSpeedChangeListener;
import core.xworld.utils.FishEyeCache;

/**
 * Plays a device channel's stream (the SDK player hPlayer) in a video window added to the given
 * parent: state (0 playing, 1 paused, 2 stopped), sound, speed, snapshots and clips, the window's
 * size and the fish-eye show mode. A context that is a VideoWndCtrl.OnVideoWndListener hears the
 * window's gestures; a fling right or left asks for a faster or slower speed, a long press for
 * the normal one. A player of a URL's live stream tells its PlaybackActionListeners instead.
 */
public class VideoPlayer implements IFunSDKResult {

    public final Context context;
    public final VideoWndCtrl wnd;
    public final int userId;
    public String devId;
    public int chnId;
    /**
     * Zero means no player. Capture, startRecord and setPlaySpeed check for it, and it is reset on
     * stop, on a failed start and at the end of play.
     */
    public int hPlayer;
    /**
     * Starts at 2 (stopped), so pause and resume do nothing before the first successful start.
     */
    public int playState = 2;
    public int playSpeed;
    public boolean soundOn;
    public boolean recording;
    public int recordTime;
    public String recordPath;
    public int showMode;
    public int videoType;
    /**
     * Width over height, about 1.78 by default.
     */
    public float videoRatio = 16F / 9F;
    public boolean fishEyeMode;
    public OnPlayStateListener playStateListener;
    public OnPlayStartListener playStartListener;
    public OnPlayCompleteListener playCompleteListener;
    public OnSnapshotListener snapshotListener;
    public OnRequestErrorListener requestErrorListener;
    public OnSpeedChangeListener speedChangeListener;
    public OnFishEyeFrameListener fishEyeFrameListener;
    public String url;
    public PlaybackActionListener playInfoListener;
    public PlaybackActionListener playMessageListener;

    public VideoPlayer(Context context, ViewGroup parent, String devId) {
        this.context = context;
        this.devId = devId;
        // The id registers this object as the receiver of SDK results. It is released at window
        // detach.
        userId = FunSDK.GetId(0, this);
        wnd = new VideoWndCtrl(context);
        // Fills the parent; resetView restores this size.
        parent.addView(wnd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (context instanceof VideoWndCtrl.OnVideoWndListener) {
            wnd.setOnVideoWndListener((VideoWndCtrl.OnVideoWndListener) context);
        }
        GestureDetector speedGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // Only flings that are more horizontal than vertical count. A positive velocityX
                // (rightward) asks for 1, otherwise 2. Returning false leaves the gesture to other
                // handlers.
                if (speedChangeListener != null && Math.abs(velocityX) > Math.abs(velocityY)) {
                    speedChangeListener.changeSpeed(velocityX > 0 ? 1 : 2);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press goes back to normal speed only when the listener reports a changed
                // speed.
                if (speedChangeListener != null && speedChangeListener.isSpeedChanged()) {
                    speedChangeListener.changeSpeed(0);
                }
            }
        });
        wnd.setOnTouchListener((view, event) -> {
            speedGestures.onTouchEvent(event);
            // Returning false lets the window's own touch handling still receive every event.
            return false;
        });
        wnd.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // After detach no results reach this object, and attaching the same window again
                // does not register it anew.
                FunSDK.UnRegUser(userId);
            }
        });
    }

    /** A live stream from url (playType 1) in a window of parent. */
    public VideoPlayer(Context context, int playType, String url, ViewGroup parent) {
        // devId stays null for a URL player.
        this(context, parent, null);
        this.url = url;
    }

    /** The window fills its parent anew. */
    public void initVideoWnd() {
        resetView();
    }

    public void startPlay() {
        // The handle is kept so that OnFunSDKResult can match results by their seq.
        hPlayer = FunSDK.MediaPlayByURL(userId, url, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Results for other players sharing this user id are skipped.
        if (msgContent.seq != hPlayer) {
            return 0;
        }
        if (url != null) {
            if (msg.what == EUIMSG.START_PLAY) {
                // A negative arg1 means the start failed, giving stopped (2); otherwise playing
                // (0). The field is set directly, so playStateListener is not told.
                playState = msg.arg1 < 0 ? 2 : 0;
                playMessageListener.onPlayMessage(msgContent);
            } else if (msg.what == EUIMSG.ON_PLAY_INFO) {
                // The info string is split on semicolons: a text field, then three integers.
                // "x;1;2;3" gives "x", 1, 2 and 3.
                String[] info = msgContent.str.split(";");
                playInfoListener.onPlayInfo(info[0], Integer.parseInt(info[1]), Integer.parseInt(info[2]), Integer.parseInt(info[3]));
            }
            return 0;
        }
        switch (msg.what) {
            case EUIMSG.START_PLAY:
                if (msg.arg1 < 0) {
                    // Clearing the handle makes later capture, record and speed calls see no
                    // player.
                    hPlayer = 0;
                    requestErrorListener.onRequestError(msg, msgContent);
                    break;
                }
                // The cache key joins devId and the channel key, e.g. "abc" and channel 0 give
                // "abc_0". A cached frame marks the stream as fish-eye before listeners hear the
                // start.
                SDK_FishEyeFrame fishEye = FishEyeCache.getInstance().get(devId + getChnKey());
                fishEyeMode = fishEye != null;
                setState(0);
                if (fishEye != null && fishEyeFrameListener != null) {
                    fishEyeFrameListener.onFishEyeFrame(this, fishEye);
                }
                playStartListener.onPlayStarted(msgContent);
                break;
            case EUIMSG.PAUSE_PLAY:
                // An arg1 of 1 means paused; any other value means playing again.
                setState(msg.arg1 == 1 ? 1 : 0);
                break;
            case EUIMSG.ON_PLAY_END:
                hPlayer = 0;
                setState(2);
                playCompleteListener.onPlayCompleted();
                break;
            case EUIMSG.SAVE_IMAGE_FILE:
                // The SDK's arg1 and the saved path go to the listener; the last argument is fixed
                // at 0.
                snapshotListener.onSnapshotTaken(msg.arg1, msgContent.str, 0);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * A play state listener is required; every state change calls it with a fixed 0 as the last
     * argument.
     */
    public void setState(int state) {
        playState = state;
        playStateListener.onPlayStateChanged(devId, chnId, state, 0);
    }

    public String getDevId() {
        return devId;
    }

    public String getChnKey() {
        return "_" + chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public int getPlayState() {
        return playState;
    }

    public void pause() {
        // Pausing is allowed only from playing. playState changes later, when the SDK confirms
        // with PAUSE_PLAY.
        if (playState == 0) {
            FunSDK.MediaPause(hPlayer, 1, 0);
        }
    }

    public void resume() {
        if (playState == 1) {
            FunSDK.MediaPause(hPlayer, 0, 0);
        }
    }

    public void stopPlay() {
        // The handle is cleared at once, and listeners are told only if the state was not already
        // stopped, so repeated calls report once.
        FunSDK.MediaStop(hPlayer);
        hPlayer = 0;
        if (playState != 2) {
            setState(2);
        }
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    /** 0 normal, 1 and 2 twice and four times as fast, -1 and -2 half and a quarter. */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
        // With no player the value is only stored.
        if (hPlayer != 0) {
            FunSDK.MediaSetPlaySpeed(hPlayer, speed, 0);
        }
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void openSound() {
        soundOn = true;
    }

    public void closeSound() {
        soundOn = false;
    }

    /** Saves the frame on show into dir; the path it will have, or null when nothing plays. */
    public String capture(String dir) {
        if (hPlayer == 0) {
            return null;
        }
        // The file is named by the current milliseconds. The SDK writes it and reports the result
        // as SAVE_IMAGE_FILE, so the returned path may not exist yet.
        String path = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
        FunSDK.MediaSnapImage(hPlayer, path, 0);
        return path;
    }

    public boolean startRecord(String dir) {
        if (hPlayer == 0) {
            return false;
        }
        // The path is kept so that stopRecord can return it.
        recordPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
        FunSDK.MediaStartRecord(hPlayer, recordPath, 0);
        return true;
    }

    /** The clip's path, or null when none was written. */
    public String stopRecord() {
        // An SDK result of 0 returns the kept path, any other result returns null, and the kept
        // path is cleared either way.
        String path = FunSDK.MediaStopRecord(hPlayer, 0) == 0 ? recordPath : null;
        recordPath = null;
        return path;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setRecordTime(int seconds) {
        recordTime = seconds;
    }

    public VideoWndCtrl getRenderView() {
        return wnd;
    }

    public boolean isRenderReady() {
        // True once the window has been laid out at least once.
        return wnd.isLaidOut();
    }

    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = wnd.getLayoutParams();
        params.width = width;
        params.height = height;
        wnd.setLayoutParams(params);
    }

    /** The largest size of the ratio (width / height) within maxWidth x maxHeight, times scale. */
    public void setRatioSize(float ratio, int scale, int maxWidth, int maxHeight) {
        // Fits by width first, then by height. Ratio 16/9 within 1080 x 500 gives height 607,
        // which is too tall, so the result is height 500 and width 888.
        int width = maxWidth;
        int height = (int) (maxWidth / ratio);
        if (height > maxHeight) {
            height = maxHeight;
            width = (int) (maxHeight * ratio);
        }
        // The scale multiplies both sides after fitting, so a scale above 1 can exceed the
        // maximums.
        setVideoSize(width * scale, height * scale);
    }

    /** Back to filling the parent. */
    public void resetView() {
        setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public float getVideoRatio() {
        return videoRatio;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    /** The user's switch of the show mode: the window is laid out anew. */
    public void changeShowMode(int showMode) {
        setShowMode(showMode);
        // A new layout pass is requested so the window measures again under the new mode.
        wnd.requestLayout();
    }

    public void setFishEyeMode(boolean fishEyeMode) {
        this.fishEyeMode = fishEyeMode;
    }

    public boolean isFishEyeVideo() {
        // With the fish-eye flag set, show mode 0 is plain fish-eye video and any other mode is
        // panorama.
        return fishEyeMode && showMode == 0;
    }

    public boolean isFishEyePanorama() {
        return fishEyeMode && showMode != 0;
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        playStateListener = listener;
    }

    public void setOnPlayStartListener(OnPlayStartListener listener) {
        playStartListener = listener;
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        playCompleteListener = listener;
    }

    public void setOnSnapshotListener(OnSnapshotListener listener) {
        snapshotListener = listener;
    }

    public void setOnRequestErrorListener(OnRequestErrorListener listener) {
        requestErrorListener = listener;
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener listener) {
        speedChangeListener = listener;
    }

    public void setPlayInfoListener(PlaybackActionListener listener) {
        playInfoListener = listener;
    }

    public void setPlayMessageListener(PlaybackActionListener listener) {
        playMessageListener = listener;
    }

    public void setOnFishEyeFrameListener(OnFishEyeFrameListener listener) {
        fishEyeFrameListener = listener;
    }
}
