/*
 * Loads a device's alarm messages for a window of days ending at lastDay, sending one MpsClient
 * search per channel, and gathers the answers in alarms, which the view gets sorted newest first.
 * The view filters them by event type with filterAlarmList, plays an alarm's cloud clip through a
 * FunSDK player handle (hPlayer, 0 when none), downloads that clip by first asking the cloud for
 * its span, and deletes or uploads messages. Every SDK answer arrives in OnFunSDKResult on the id
 * taken in the constructor. searchSeq and pendingSearches tie answers to the latest search.
 */
package com.sydevia.activity.alarm.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.upload.UploadManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.base.util.SharedPrefs;
import app.ble.cloud.CloudDeviceManager;
import app.common.ByteUtils;
import common.app.helper.PicLoader;
import common.app.module.alarm.contract.AlarmPicVideoView;
import core.app.device.WakeUpChecker;
import core.xworld.download.event.DownloadEvent;
import core.xworld.utils.AlarmFileUtils;
import core.xworld.utils.DeviceTypeUtils;

/**
 * A device's alarm messages of one or more days from the alarm server, filtered by type and
 * channel; plays an alarm's clip from the cloud, downloads it, deletes messages.
 */
public class AlarmPicVideoShowPresenter implements IFunSDKResult {

    /** The alarm server keeps 30 days of messages. */
    public static final int MAX_DAYS_BACK = 30;
    public final AlarmPicVideoView view;
    public final int userId;
    /**
     * Messages of the current window across every searched channel; each new search and setDevId
     * clear it, and only search answers fill it.
     */
    public final List<AlarmPicVideoInfo> alarms = new ArrayList<>();
    public String devId;
    public int devType;
    /**
     * -1 searches every channel; otherwise only the channel with that index is searched.
     */
    public int channelFilter = -1;
    public int currentChannel = -1;
    public String alarmType = "";
    public Calendar lastDay = Calendar.getInstance();
    public int searchDays = 1;
    /**
     * Searches sent and not yet answered; the list is sorted and shown when this falls to 0.
     */
    public int pendingSearches;
    /**
     * Raised by every search and sent as its seq, so answers to an older search are dropped.
     */
    private int searchSeq;
    public int selectedPosition;
    public int firstVisible;
    public boolean needReset;
    /**
     * Cloud video state from CloudDeviceManager; it is 3 when the query gave no map, and 1 is read
     * as videos present.
     */
    public int cloudState;
    /**
     * Player handle from MediaCloudRecordPlay; 0 means no clip, and play answers are matched to it
     * by seq.
     */
    public int hPlayer;
    public boolean playing;
    public boolean soundOn = true;
    /**
     * Start of the playing clip in epoch seconds; play progress is measured from it.
     */
    public int playStart;
    /**
     * The alarm whose clip is played, downloaded or shared; it is null after setDevId or a full
     * reset.
     */
    public AlarmPicVideoInfo target;
    public int videoWidth;
    public int videoHeight;
    public int vrMode = -1;

    public AlarmPicVideoShowPresenter(AlarmPicVideoView view) {
        this.view = view;
        // Registers this object for SDK answers; every request below passes this id, and release
        // unregisters it.
        userId = FunSDK.GetId(0, this);
    }

    /** The clip plays on surface: a tap shows or hides the controls. */
    public void initPlayer(Context context, ViewGroup surface) {
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                view.toggleControlBar();
                return true;
            }
        });
        surface.setOnTouchListener((v, event) -> {
            view.onSurfaceTouch(v, event);
            // Always consumes the touch, whether or not the detector used it, so the surface keeps
            // receiving the rest of the gesture.
            return detector.onTouchEvent(event) || true;
        });
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
        // Alarms and target of the previous device must not carry over.
        alarms.clear();
        target = null;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public boolean isNvr() {
        return DeviceTypeUtils.isMultiChannelType(devType) || DeviceTypeUtils.isMultiChannelDevice(view.getContext(), devId);
    }

    /**
     * Reaches the device: one of the account's, awake; then asks the cloud state of its videos
     * before the login result (-2: not the account's, -1: asleep).
     */
    public void initDevice() {
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
        // The failure is posted on the main looper with -2 when DataCenter doesn't know the device
        // and -1 when it sleeps.
        if (info == null || WakeUpChecker.getInstance().isSleeping(devId)) {
            new Handler(Looper.getMainLooper()).post(() -> view.onDeviceLoginResult(false, info == null ? -2 : -1));
            return;
        }
        CloudDeviceManager.getInstance().queryServiceInfo(view.getContext(), devId, true, map -> {
            // A missing answer map counts as state 3.
            cloudState = map == null ? 3 : CloudDeviceManager.getInstance().getCloudState(map);
            view.onDeviceLoginResult(true, 0);
        }, "xmc.css");
    }

    public int getCloudState() {
        return cloudState;
    }

    /** A base station's cloud state comes afresh; the screen hears whether its videos are there. */
    public void checkNvrCloudState() {
        CloudDeviceManager.getInstance().queryServiceInfo(view.getContext(), devId, false, map -> {
            cloudState = map == null ? 3 : CloudDeviceManager.getInstance().getCloudState(map);
            view.updateCloudState(true, cloudState == 1);
        }, "xmc.css");
    }

    public int getSearchDays() {
        return searchDays;
    }

    public Calendar getStartCalendar() {
        return (Calendar) lastDay.clone();
    }

    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        // Oldest first: with lastDay on day D and searchDays 3, the list is D-2, D-1, D.
        for (int i = searchDays - 1; i >= 0; i--) {
            Calendar day = getStartCalendar();
            day.add(Calendar.DAY_OF_MONTH, -i);
            dates.add(day.getTime());
        }
        return dates;
    }

    public void searchByDate(Calendar day) {
        searchByDays(day, 1);
    }

    /** "yyyy-MM-dd..." : the messages of that day. */
    public void searchByTime(String time) {
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            // an unreadable time searches today
        }
        searchByDate(day);
    }

    /** The messages of days days up to lastDay, of the filtered channel or of every channel. */
    public void searchByDays(Calendar lastDay, int days) {
        // Kept as a clone, so later changes to the caller's Calendar don't move the window.
        this.lastDay = (Calendar) lastDay.clone();
        searchDays = days;
        Calendar start = getStartCalendar();
        // Window start: with 3 days and lastDay D, the start is D-2, and the search runs from
        // 00:00:00 of the start to 23:59:59 of lastDay.
        start.add(Calendar.DAY_OF_MONTH, 1 - days);
        alarms.clear();
        // Channel count: the stored preference for this device if present, else DataCenter's
        // count, and never below 1.
        int chnCount = Math.max(1, SharedPrefs.getInstance(view.getContext()).getInt("device_chn_count" + devId, DataCenter.getInstance().getDevInfo(devId).getChnCount()));
        List<Integer> channels = new ArrayList<>();
        // With channelFilter 2 and 4 channels, only channel 2 is searched; a filter at or beyond
        // the count leaves no channel, so nothing is sent and pendingSearches is 0.
        for (int i = 0; i < chnCount; i++) {
            if (channelFilter < 0 || channelFilter == i) {
                channels.add(i);
            }
        }
        pendingSearches = channels.size();
        // The counter and seq are set before sending, so every answer to this search matches them.
        searchSeq++;
        for (int channel : channels) {
            XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
            ByteUtils.writeString(req.st_00_Uuid, devId);
            setTime(req.st_02_StarTime, start, 0, 0, 0);
            setTime(req.st_03_EndTime, lastDay, 23, 59, 59);
            req.st_04_Channel = channel;
            MpsClient.SearchAlarmInfoByTime(userId, ByteUtils.toBytes(req), searchSeq);
        }
    }

    public static void setTime(SDK_SYSTEM_TIME time, Calendar day, int hour, int minute, int second) {
        time.st_0_year = day.get(Calendar.YEAR);
        // Calendar months count from 0 and the struct's from 1, so January gives 0 + 1 = 1.
        time.st_1_month = day.get(Calendar.MONTH) + 1;
        time.st_2_day = day.get(Calendar.DAY_OF_MONTH);
        time.st_4_hour = hour;
        time.st_5_minute = minute;
        time.st_6_second = second;
    }

    public void refresh() {
        // Repeats the current window, as a successful delete does.
        searchByDays(lastDay, searchDays);
    }

    /** The days before; false when they are older than the server keeps. */
    public boolean searchPreDays() {
        Calendar day = getStartCalendar();
        // Moves the window back by its own length: lastDay D with 3 days becomes D-3, so the new
        // window is D-5 to D-3.
        day.add(Calendar.DAY_OF_MONTH, -searchDays);
        Calendar oldest = Calendar.getInstance();
        oldest.add(Calendar.DAY_OF_MONTH, -MAX_DAYS_BACK);
        // Refused when the new last day falls before now minus MAX_DAYS_BACK days; the comparison
        // includes the time of day both Calendars carry.
        if (day.before(oldest)) {
            return false;
        }
        searchByDays(day, searchDays);
        return true;
    }

    /** The days after; false when they would pass today. */
    public boolean searchNextDays() {
        Calendar day = getStartCalendar();
        day.add(Calendar.DAY_OF_MONTH, searchDays);
        Calendar today = Calendar.getInstance();
        // Year*400 plus day of year orders days while ignoring the time of day, because a day of
        // year never reaches 400: the last day of year Y gives Y*400+365, below Y*400+401 for the
        // first day of Y+1.
        if (day.get(Calendar.YEAR) * 400 + day.get(Calendar.DAY_OF_YEAR) > today.get(Calendar.YEAR) * 400 + today.get(Calendar.DAY_OF_YEAR)) {
            return false;
        }
        searchByDays(day, searchDays);
        return true;
    }

    public boolean isLoadingMore() {
        // True while any channel's answer to the latest search is still outstanding.
        return pendingSearches > 0;
    }

    public void setChannelFilter(Integer channel) {
        channelFilter = channel;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    /**
     * The messages of type ("": all), newest first; the position to select is the first of the
     * channel (the top one after a reset).
     */
    public List<AlarmPicVideoInfo> filterAlarmList(String type, int channel, boolean reset) {
        alarmType = type == null ? "" : type;
        List<AlarmPicVideoInfo> list = new ArrayList<>();
        // Stays -1 until a match is found; it ends as 0 when nothing matches or after a reset.
        selectedPosition = -1;
        for (AlarmPicVideoInfo info : alarms) {
            if (alarmType.isEmpty() || alarmType.equals(info.getAlarmInfo().getEvent())) {
                // Only the first message of the channel counts, and only when neither reset nor
                // needReset asks for the top.
                if (!reset && !needReset && selectedPosition < 0 && info.getAlarmInfo().getChannel() == channel) {
                    selectedPosition = list.size();
                }
                list.add(info);
            }
        }
        // needReset applies to one filtering only.
        needReset = false;
        selectedPosition = Math.max(selectedPosition, 0);
        return list;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setFirstVisiblePosition(int position) {
        firstVisible = position;
    }

    public int getChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(int channel) {
        currentChannel = channel;
    }

    public void setEditMode(boolean editMode) {
        if (editMode) {
            // Entering edit mode stops any clip; leaving it changes nothing.
            stop();
        }
    }

    /** Plays the channel's cloud clip of the alarm at startTime; false when the time is unreadable. */
    public boolean playRecord(String startTime, int channel) {
        Date time;
        try {
            // Parsed in the default time zone; a null time is caught like an unreadable one.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(startTime);
        } catch (ParseException | NullPointerException e) {
            return false;
        }
        // The previous handle is stopped before a new one replaces it.
        stop();
        target = null;
        for (AlarmPicVideoInfo info : alarms) {
            // The loop doesn't stop at a match, so the last message with that channel and exact
            // time string becomes target.
            if (info.getAlarmInfo().getChannel() == channel && startTime.equals(info.getAlarmTime())) {
                target = info;
            }
        }
        // Epoch seconds; ON_PLAY_INFO subtracts this to get the seconds played.
        playStart = (int) (time.getTime() / 1000);
        hPlayer = FunSDK.MediaCloudRecordPlay(userId, devId, channel, playStart, 0);
        return true;
    }

    /** Pauses or resumes the clip, or plays the selected alarm's again; false with nothing to play. */
    public boolean playOrPause() {
        if (hPlayer != 0) {
            // With a clip open, 1 asks to pause a playing clip and 0 to resume a paused one;
            // playing changes only when PAUSE_PLAY answers.
            FunSDK.MediaPause(hPlayer, playing ? 1 : 0, 0);
            return true;
        }
        AlarmPicVideoInfo info = view.getCurrentAlarmInfo();
        // With no clip open, this replays the view's current alarm if it has video, and
        // playRecord's false for an unreadable time passes through.
        return info != null && info.isHaveVideo() && playRecord(info.getAlarmTime(), info.getAlarmInfo().getChannel());
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPlayBtnHidden() {
        // Hidden without a target or when the target has no video.
        return target == null || !target.isHaveVideo();
    }

    /** Sound of the clip on or off; false with no clip playing. */
    public boolean enableSound(boolean on) {
        if (hPlayer == 0) {
            return false;
        }
        soundOn = on;
        // The view gets 9 for sound on and 10 for sound off.
        view.onPlayStateChanged(on ? 9 : 10);
        return true;
    }

    public void stop() {
        if (hPlayer != 0) {
            FunSDK.MediaStop(hPlayer);
            // hPlayer 0 marks no clip, which playOrPause and enableSound test.
            hPlayer = 0;
            playing = false;
        }
    }

    public void resetPlayer(boolean clearAll) {
        stop();
        if (clearAll) {
            target = null;
        }
    }

    public String getDownloadVideoPath() {
        return target == null ? null : videoPath(target);
    }

    public String videoPath(AlarmPicVideoInfo info) {
        // The file goes in the device's record folder under the name AlarmFileUtils gives the
        // alarm.
        return MyApplication.getRecordPath(devId) + File.separator + AlarmFileUtils.getDownloadFileName(devId, info.getAlarmInfo(), true);
    }

    public boolean isDownloaded() {
        return target != null && new File(videoPath(target)).exists();
    }

    /** Whether the clip of info is downloaded; it becomes the one to download or share. */
    public boolean isVideoDownloaded(AlarmPicVideoInfo info) {
        // Sets target as a side effect, so a later download or getDownloadVideoPath uses this
        // alarm.
        target = info;
        return isDownloaded();
    }

    /** Downloads the clip played from the cloud, its span as the cloud tells it; its progress goes out as DownloadEvents. */
    public boolean download() {
        if (target == null) {
            return false;
        }
        String path = videoPath(target);
        // State 2 at progress 0 is posted first; the CLOUD_SEARCH_MEDIA and CLOUD_DOWNLOAD_MEDIA
        // answers post the final states.
        EventBus.getDefault().post(new DownloadEvent(path, 2, 0));
        // Searches from the alarm's time with no upper bound; the answer picks the span to
        // download.
        FunSDK.SearchCloudMedia(userId, devId, target.getAlarmInfo().getChannel(), startOf(target), Integer.MAX_VALUE, 0);
        return true;
    }

    private int startOf(AlarmPicVideoInfo info) {
        try {
            return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(info.getAlarmTime()).getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            // An unreadable or missing alarm time falls back to the start of the last played clip.
            return playStart;
        }
    }

    public void deleteAlarm(AlarmPicVideoInfo info) {
        List<String> ids = new ArrayList<>();
        ids.add(info.getAlarmInfo().getId());
        // Sends one id; the DELETE_ALARM_INFO answer refreshes the list on success.
        FunSDK.DeleteAlarmInfos(userId, devId, ids, 0);
    }

    public void deleteAlarms(HashMap<Integer, AlarmPicVideoInfo> checked) {
        List<String> ids = new ArrayList<>();
        for (AlarmPicVideoInfo info : checked.values()) {
            ids.add(info.getAlarmInfo().getId());
        }
        // Only the alarms' ids are sent, not the map's keys; an empty map sends an empty list.
        FunSDK.DeleteAlarmInfos(userId, devId, ids, 0);
    }

    /** Queues the checked alarms' downloaded pictures for the cloud disk. */
    public void shareToCloud(Context context, HashMap<Integer, AlarmPicVideoInfo> checked) {
        for (AlarmPicVideoInfo info : checked.values()) {
            String path = PicLoader.getPicPath(devId, info.getAlarmInfo());
            // Only pictures already on disk are queued; the rest are skipped silently.
            if (new File(path).exists()) {
                UploadManager.Companion.upload(context, false, new File(path));
            }
        }
    }

    /** The battery level a low-battery alarm tells, -1 when it tells none. */
    public int getBatteryLevel(JSONObject extInfo) {
        return extInfo == null || !extInfo.containsKey("Battery") ? -1 : extInfo.getIntValue("Battery");
    }

    public boolean isSquareVideo() {
        // Taller than 8:9 counts as square: 640x640 gives 5760 > 5120, true; 1920x1080 gives 9720
        // > 15360, false; with no width yet it is false.
        return videoWidth > 0 && videoHeight * 9 > videoWidth * 8;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getVrMode() {
        return vrMode;
    }

    public void setVrMode(int vrMode) {
        this.vrMode = vrMode;
    }

    public void release() {
        // Stops the clip, then undoes the constructor's registration.
        stop();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case EUIMSG.MC_SEARCH_ALARM_INFO:
                // Answers to an older search neither add alarms nor lower pendingSearches.
                if (msgContent.seq != searchSeq) {
                    break;
                }
                // Records lie one after another in pData, arg3 gives how many, and offset[0] marks
                // where the next record starts.
                int[] offset = {0};
                for (int i = 0; i < msgContent.arg3; i++) {
                    AlarmInfo info = new AlarmInfo();
                    if (info.onParse(ByteUtils.readString(msgContent.pData, offset[0], offset))) {
                        // Records that fail to parse are skipped; the second argument is false
                        // only for LowBatteryAlarm events.
                        alarms.add(new AlarmPicVideoInfo(info, !"LowBatteryAlarm".equals(info.getEvent())));
                    }
                }
                // Only the answer of the last outstanding channel sorts and shows the list;
                // yyyy-MM-dd HH:mm:ss times sort correctly as plain strings, so b before a gives
                // newest first.
                if (--pendingSearches <= 0) {
                    alarms.sort((a, b) -> b.getAlarmTime().compareTo(a.getAlarmTime()));
                    view.setLoading(false);
                    view.refreshAlarmList(false);
                }
                break;
            case EUIMSG.DELETE_ALARM_INFO:
                if (msg.arg1 >= 0) {
                    // A successful delete searches the same window again, and the view hears the
                    // outcome either way.
                    refresh();
                }
                view.onDeleteFinished(msg.arg1 >= 0);
                break;
            case EUIMSG.START_PLAY:
                // Answers for a handle that was already stopped or replaced are ignored.
                if (msgContent.seq == hPlayer) {
                    playing = msg.arg1 >= 0;
                    view.onPlayStateChanged(playing ? 0 : -1);
                    // A download that was requested before play started is retried once play
                    // starts.
                    if (playing && view.isDownloading()) {
                        view.onDownloadRetry();
                    }
                }
                break;
            case EUIMSG.PAUSE_PLAY:
                // Not matched to hPlayer: any pause answer sets the state, with arg1 0 meaning
                // playing.
                playing = msg.arg1 == 0;
                view.onPlayStateChanged(playing ? 0 : 1);
                break;
            case EUIMSG.ON_PLAY_INFO:
                if (msgContent.seq == hPlayer) {
                    // str holds the play time in epoch seconds: 1012 with playStart 1000 gives 12
                    // seconds played.
                    int played = Integer.parseInt(msgContent.str) - playStart;
                    view.onPlayProgress(0, played, played);
                }
                break;
            case EUIMSG.ON_PLAY_END:
                if (msgContent.seq == hPlayer) {
                    // Clearing the handle makes the next playOrPause start the clip over.
                    hPlayer = 0;
                    playing = false;
                    view.onPlayStateChanged(4);
                }
                break;
            case EUIMSG.CLOUD_SEARCH_MEDIA:
                // An error gives null, and the download then ends as failed with state 7 at
                // progress 100.
                List<CloudMediaFilesBean.CloudMediaInfo> clips = msg.arg1 < 0 ? null : JSON.parseArray(msgContent.str, CloudMediaFilesBean.CloudMediaInfo.class);
                if (clips == null) {
                    EventBus.getDefault().post(new DownloadEvent(videoPath(target), 7, 100));
                    break;
                }
                // Downloads from the first clip found, from the later of the alarm time and the
                // clip's start to the clip's end; with no clips, start and end are both the alarm
                // time.
                int start = startOf(target);
                FunSDK.DownloadCloudMedia(userId, devId, target.getAlarmInfo().getChannel(),
                        clips.isEmpty() ? start : Math.max(start, clips.get(0).startTime),
                        clips.isEmpty() ? start : clips.get(0).endTime, videoPath(target), 0);
                break;
            case EUIMSG.CLOUD_DOWNLOAD_MEDIA:
                // str names the file; the state is 3 on success and 7 on failure.
                EventBus.getDefault().post(new DownloadEvent(msgContent.str, msg.arg1 >= 0 ? 3 : 7, 100));
                break;
        }
        return 0;
    }
}
