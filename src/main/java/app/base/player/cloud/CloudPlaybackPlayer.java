/*
 * Plays a device channel's cloud recordings on the base playback player, which shares the SDK user
 * id, device id and channel with the searcher. searchFiles hands the day to the
 * CloudMediaSearcher, and the SDK's CLOUD_SEARCH_MEDIA answer comes back through OnFunSDKResult,
 * where the searcher parses and delivers it. play starts cloud playback from a time, and every
 * other SDK message goes to the base player.
 */
package app.base.player.cloud;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.List;

import app.core.player.playback.PlaybackPlayer;
import core.xworld.player.cloud.CloudMediaSearcher;

/**
 * Plays a device channel's cloud recordings: searches a day (CloudMediaSearcher) and plays from a
 * time of it, as the SD-card player does with the device's.
 */
public class CloudPlaybackPlayer extends PlaybackPlayer {

    public final CloudMediaSearcher searcher;

    public CloudPlaybackPlayer(Context context, int streamType, ViewGroup parent, CloudMediaFilesBean files,
                               String devId, boolean userIdEnabled) {
        // The base gets a fresh, empty find-info; day searches here go through the searcher
        // instead.
        super(context, streamType, parent, new H264_DVR_FINDINFO(), devId);
        searcher = new CloudMediaSearcher(files);
    }

    @Override
    public void setOnSearchListener(CloudMediaSearcher.OnSearchListener listener) {
        searcher.listener = listener;
    }

    public CloudMediaFilesBean getMediaFiles() {
        return searcher.files;
    }

    /** day: {year, month (1-based), day}; types: the record kinds (none: all). */
    @Override
    public void searchFiles(int[] day, int... types) {
        searcher.search(userId, devId, chnId, day, types);
    }

    @Override
    public int play(int time) {
        return FunSDK.MediaCloudRecordPlay(userId, devId, chnId, time, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.CLOUD_SEARCH_MEDIA) {
            searcher.onResult(msgContent.str);
            List<H264_DVR_FILE_DATA> files = searcher.files.cloudMediaInfoToH264FileData();
            // The listener is asked only when the answer holds files; a true answer seeks to the
            // first listed file at offset zero.
            if (!files.isEmpty() && searcher.listener.consumeInitialSearch()) {
                seekToTime(0, 0, files.get(0));
            }
        } else {
            super.OnFunSDKResult(msg, msgContent);
        }
        // Returns 0 for every message, whatever the base player returns for the ones it handles.
        return 0;
    }
}
