/*
 * Callbacks from the alarm picture/video presenter to its screen, plus two reads the presenter
 * makes of it: getContext and getCurrentAlarmInfo. Login, list, cloud, playback state and
 * progress, fisheye frames, deletion and loading all flow this way. The default methods let a
 * screen implement only what it uses.
 */
package common.app.module.alarm.contract;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;

/** What the alarm picture/video presenter tells its screen. */
public interface AlarmPicVideoView {
    Context getContext();

    /** errorCode -1: the device sleeps and must be woken first; -2: it is not the account's. */
    void onDeviceLoginResult(boolean success, int errorCode);

    void refreshAlarmList(boolean forceUpdate);

    /** isEnd: no clip to play; available: the cloud holds the device's videos. */
    void updateCloudState(boolean isEnd, boolean available);

    /** 0 playing, 1 paused, 4/15 ended, 9/10 sound on/off, below 0 failed. */
    void onPlayStateChanged(int playState);

    void onPlayProgress(int percent, int playTime, int totalTime);

    void onFishEyeFrame(SDK_FishEyeFrame frame);

    void onDeleteFinished(boolean result);

    void setLoading(boolean loading);

    AlarmPicVideoInfo getCurrentAlarmInfo();

    void toggleControlBar();

    void onSurfaceTouch(View view, MotionEvent event);

    /**
     * Empty by default: a screen that does not override it ignores the size change.
     */
    default void onVideoSizeChanged() {
    }

    default void refreshChnVisibility() {
    }

    /** A download asked for by a share waits for the clip to be found. */
    default boolean isDownloading() {
        return false;
    }

    default void onDownloadRetry() {
    }
}
