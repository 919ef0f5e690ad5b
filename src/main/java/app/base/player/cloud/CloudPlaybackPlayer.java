package app.base.player.cloud;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.Calendar;
import java.util.List;

import app.base.media.play.VideoPlayer;
import core.xworld.dialog.TimeSelectDialog;
import core.xworld.player.cloud.CloudMediaSearcher;

/**
 * Plays a device channel's cloud recordings: searches a day (CloudMediaSearcher), plays from a time
 * of it, and tells a context that is a TimeSelectDialog.OnTimeSelectListener the time on show.
 */
public class CloudPlaybackPlayer extends VideoPlayer {

    public final CloudMediaSearcher searcher;
    public TimeSelectDialog.OnTimeSelectListener timeListener;
    /** The SDK time last shown. */
    public int lastTime;

    public CloudPlaybackPlayer(Context context, int streamType, ViewGroup parent, CloudMediaFilesBean files,
                               String devId, boolean userIdEnabled) {
        super(context, parent, devId);
        searcher = new CloudMediaSearcher(files);
        if (context instanceof TimeSelectDialog.OnTimeSelectListener) {
            timeListener = (TimeSelectDialog.OnTimeSelectListener) context;
        }
    }

    public void setOnSearchListener(CloudMediaSearcher.OnSearchListener listener) {
        searcher.listener = listener;
    }

    public CloudMediaFilesBean getMediaFiles() {
        return searcher.files;
    }

    /** day: {year, month (1-based), day}. */
    public void searchFiles(int[] day) {
        searcher.search(userId, devId, chnId, day);
    }

    /** Plays from absTime (the SDK time of the day's second seconds), or from the start of file. */
    public void seekToTime(int seconds, int absTime, H264_DVR_FILE_DATA file) {
        stopPlay();
        lastTime = file != null ? file.startTime : absTime;
        hPlayer = FunSDK.MediaCloudRecordPlay(userId, devId, chnId, lastTime, 0);
    }

    /** Pauses or resumes; a stopped player plays again from where it showed last. False when nothing has played. */
    public boolean playOrPause() {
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

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.CLOUD_SEARCH_MEDIA) {
            searcher.onResult(msgContent.str);
            List<H264_DVR_FILE_DATA> files = searcher.files.cloudMediaInfoToH264FileData();
            if (!files.isEmpty() && searcher.listener.consumeInitialSearch()) {
                seekToTime(0, 0, files.get(0));
            }
        } else if (msg.what == EUIMSG.ON_PLAY_INFO && msgContent.seq == hPlayer) {
            lastTime = Integer.parseInt(msgContent.str);
            Calendar time = Calendar.getInstance();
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

    public static String two(int value) {
        return String.format("%02d", value);
    }
}
