/*
 * searchFiles keeps the day and kinds and starts the SDK search. The answer comes back to
 * OnFunSDKResult as DEV_FIND_FILE, which rebuilds recordFiles from them, posts the event and
 * passes the time axis on. seekToTime keeps the start in lastTime and the stream handle in
 * hPlayer. Each ON_PLAY_INFO for that handle moves lastTime, and playOrPause restarts a stopped
 * player from it. All other messages go to VideoPlayer.
 */
package app.core.player.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.sydevia.data.SdCardCloudEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

import app.base.media.play.VideoPlayer;
import app.core.data.RecordFileList;
import core.xworld.dialog.TimeSelectDialog;
import core.xworld.player.cloud.CloudMediaSearcher;

/**
 * Plays a device channel's SD-card recordings: searches a day (RecordFileList) of the record kinds
 * asked for, plays from a time of it, and tells a context that is a TimeSelectDialog.OnTimeSelectListener
 * the time on show and one that is a CloudMediaSearcher.OnSearchListener the day's time axis; it
 * posts whether the day has files (SdCardCloudEvent). A multi-lens stream keeps its zoom.
 */
public class PlaybackPlayer extends VideoPlayer {

    public TimeSelectDialog.OnTimeSelectListener timeListener;
    public CloudMediaSearcher.OnSearchListener searchListener;
    /**
     * Starts empty, so getRecordFileList has a list before any search answers; each answer
     * replaces it.
     */
    public RecordFileList recordFiles = new RecordFileList();
    /**
     * Kept from searchFiles until the answer is built; null before the first search.
     */
    public int[] day;
    public int[] types;
    /** The SDK time last shown. */
    public int lastTime;
    public boolean multiLens;
    public float zoomTimes = 1;
    public int selectedView;

    /**
     * A context that implements neither listener leaves that field null until it is set.
     */
    public PlaybackPlayer(Context context, int streamType, ViewGroup parent, H264_DVR_FINDINFO info, String devId) {
        super(context, parent, devId);
        chnId = info.st_0_nChannelN0;
        if (context instanceof TimeSelectDialog.OnTimeSelectListener) {
            timeListener = (TimeSelectDialog.OnTimeSelectListener) context;
        }
        if (context instanceof CloudMediaSearcher.OnSearchListener) {
            searchListener = (CloudMediaSearcher.OnSearchListener) context;
        }
    }

    public void setOnSearchListener(CloudMediaSearcher.OnSearchListener listener) {
        searchListener = listener;
    }

    /** day: {year, month (1-based), day}; types: the record kinds (none: all). */
    public void searchFiles(int[] day, int... types) {
        this.day = day;
        this.types = types;
        // The result comes back as a DEV_FIND_FILE message handled in OnFunSDKResult.
        RecordFileList.search(userId, devId, chnId, day);
    }

    public RecordFileList getRecordFileList() {
        return recordFiles;
    }

    /** Plays from absTime (the SDK time of the day's second seconds), or from the start of file. */
    public void seekToTime(int seconds, int absTime, H264_DVR_FILE_DATA file) {
        // The current stream stops before hPlayer takes the new handle; a given file wins over
        // absTime.
        stopPlay();
        lastTime = file != null ? file.startTime : absTime;
        hPlayer = play(lastTime);
    }

    /** Starts the SDK player at the SDK time: its handle. */
    public int play(int time) {
        return FunSDK.MediaNetRecordPlayByTime(userId, devId, chnId, time, 0);
    }

    /** Pauses or resumes; a stopped player plays again from where it showed last. False when nothing has played. */
    public boolean playOrPause() {
        // playState 0 pauses and 1 resumes. Any other state restarts from lastTime, and lastTime 0
        // means nothing has played.
        if (playState == 0) {
            pause();
        } else if (playState == 1) {
            resume();
        } else if (lastTime != 0) {
            seekToTime(0, lastTime, null);
        } else {
            return false;
        }
        return true;
    }

    public void reset() {
        stopPlay();
    }

    public void updateDevice(String devId, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
    }

    /** A clip is kept once it has run 4 s. */
    public boolean canStopRecord() {
        return recordTime >= 4;
    }

    public void setMultiLens(boolean multiLens) {
        this.multiLens = multiLens;
    }

    /** The zoom of a multi-lens picture, within min and max (the second lens takes over at secondLens). */
    public void setZoomTimes(double min, int max, float secondLens, float zoom) {
        // Example: with min 1 and max 4, a zoom of 6 is kept as 4 and a zoom of 0.5 as 1.
        zoomTimes = (float) Math.max(min, Math.min(max, zoom));
    }

    public float getZoomTimes(double min, int max) {
        return zoomTimes;
    }

    /** The view of a split picture a touch picked (0 the whole). */
    public void setSelectedView(int view) {
        selectedView = view;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.DEV_FIND_FILE) {
            // A failed search leaves the previous recordFiles in place.
            if (msg.arg1 < 0) {
                requestErrorListener.onRequestError(msg, msgContent);
                return 0;
            }
            recordFiles = new RecordFileList(msgContent, msg.arg1, day, types);
            List<H264_DVR_FILE_DATA> files = recordFiles.files;
            EventBus.getDefault().post(new SdCardCloudEvent(!files.isEmpty()));
            searchListener.onSearchResult(files.isEmpty() ? null : CloudMediaSearcher.timeAxis(files), false);
            // consumeInitialSearch is asked last, so it is asked only for a day with files and a
            // time listener; the display then jumps to the first file's start.
            if (!files.isEmpty() && timeListener != null && searchListener.consumeInitialSearch()) {
                timeListener.onItemSelected(getClass(), (int) files.get(0).getLongStartTime());
            }
        } else if (msg.what == EUIMSG.ON_PLAY_INFO && msgContent.seq == hPlayer) {
            // msgContent.str carries the playing time in seconds.
            lastTime = Integer.parseInt(msgContent.str);
            Calendar time = Calendar.getInstance();
            // The long factor keeps the product from overflowing int: 1700000000 s gives
            // 1700000000000 ms, well past 2147483647. Calendar then splits it in the phone's
            // default time zone.
            time.setTimeInMillis(lastTime * 1000L);
            if (timeListener != null) {
                timeListener.onTimeSelected(
                        new String[]{String.valueOf(time.get(Calendar.YEAR)), two(time.get(Calendar.MONTH) + 1), two(time.get(Calendar.DAY_OF_MONTH))},
                        new String[]{two(time.get(Calendar.HOUR_OF_DAY)), two(time.get(Calendar.MINUTE)), two(time.get(Calendar.SECOND))});
            }
        } else {
            super.OnFunSDKResult(msg, msgContent);
        }
        return 0;
    }

    /**
     * Example: 7 becomes "07" and 12 stays "12".
     */
    public static String two(int value) {
        return String.format("%02d", value);
    }
}
