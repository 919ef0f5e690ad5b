package com.lib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lib.sdk.bean.alarm.AlarmInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the device SDK stand-in: the vendor cloud's store of each device's recordings and alarm
 * pictures, put there by a test, and the players that "play" a recording by reporting its times.
 * Times are SDK time values (FunSDK.ToTimeType).
 */
public class CloudMedia {

    public static final int NOT_FOUND = -90001;

    public static class Record {
        public int channel;
        public int startTime;
        public int endTime;
        public boolean alarm;
    }

    /** A playing recording: each second of video (sooner or later by the speed) is reported. */
    public static class Playback implements Runnable {
        public int hUser;
        public int handle;
        public int time;
        public int endTime;
        public int speed;
        public boolean paused;
        public String recordPath;
        public int recordFrom;

        @Override
        public void run() {
            time++;
            if (time >= endTime) {
                players.remove(handle);
                FunSDK.reply(hUser, EUIMSG.ON_PLAY_END, 0, 0, null, null, handle, handle);
                return;
            }
            FunSDK.reply(hUser, EUIMSG.ON_PLAY_INFO, 0, 0, String.valueOf(time), null, handle, handle);
            schedule();
        }

        public void schedule() {
            handler.removeCallbacks(this);
            if (!paused) {
                handler.postDelayed(this, (long) (1000 / Math.pow(2, speed)));
            }
        }
    }

    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Map<Integer, Playback> players = new HashMap<>();
    public static int lastHandle;

    public final Map<String, List<Record>> records = new HashMap<>();
    public final Map<String, List<AlarmInfo>> alarms = new HashMap<>();
    public int lastAlarmId;

    public static <T> List<T> listOf(Map<String, List<T>> map, String devId) {
        List<T> list = map.get(devId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(devId, list);
        }
        return list;
    }

    public synchronized Record addRecord(String devId, int channel, int startTime, int endTime, boolean alarm) {
        Record record = new Record();
        record.channel = channel;
        record.startTime = startTime;
        record.endTime = endTime;
        record.alarm = alarm;
        listOf(records, devId).add(record);
        return record;
    }

    /** The channel's recordings that overlap [from, to], by start time. */
    public synchronized List<Record> records(String devId, int channel, int from, int to) {
        List<Record> found = new ArrayList<>();
        for (Record record : listOf(records, devId)) {
            if (record.channel == channel && record.endTime > from && record.startTime <= to) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparingInt(r -> r.startTime));
        return found;
    }

    public synchronized AlarmInfo addAlarm(String devId, int channel, String startTime, boolean picture) {
        AlarmInfo info = new AlarmInfo();
        info.id = String.valueOf(++lastAlarmId);
        info.channel = channel;
        info.startTime = startTime;
        info.havePic = picture;
        listOf(alarms, devId).add(info);
        return info;
    }

    public synchronized AlarmInfo alarm(String devId, String id) {
        for (AlarmInfo info : listOf(alarms, devId)) {
            if (info.id.equals(id)) {
                return info;
            }
        }
        return null;
    }

    public synchronized boolean removeRecord(String devId, int channel, int startTime) {
        return listOf(records, devId).removeIf(r -> r.channel == channel && r.startTime == startTime);
    }

    /** The days ("yyyyMMdd") on which the channel's recordings in [from, to] start. */
    public Map<String, Object> recordDays(String devId, int channel, int from, int to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Map<String, Object> days = new TreeMap<>();
        for (Record record : records(devId, channel, from, to)) {
            days.put(format.format(new Date(Math.max(record.startTime, from) * 1000L)), 1);
        }
        return days;
    }

    /** Starts playing the recording at startTime, or the next one, up to its end; null if none. */
    public Playback play(int hUser, String devId, int channel, int startTime) {
        List<Record> found = records(devId, channel, startTime, Integer.MAX_VALUE);
        if (found.isEmpty()) {
            return null;
        }
        return start(hUser, Math.max(startTime, found.get(0).startTime), found.get(0).endTime);
    }

    /** A player reporting from time to endTime (SDK times). */
    public static Playback start(int hUser, int time, int endTime) {
        Playback playback = new Playback();
        playback.hUser = hUser;
        playback.handle = ++lastHandle;
        playback.time = time;
        playback.endTime = endTime;
        players.put(playback.handle, playback);
        playback.schedule();
        return playback;
    }

    public synchronized int deleteAlarms(String devId, List<String> ids) {
        List<AlarmInfo> list = listOf(alarms, devId);
        int before = list.size();
        list.removeIf(info -> ids.contains(info.id));
        int removed = before - list.size();
        // the alarm server's messages of those alarms go with them
        synchronized (com.lib.Mps.MpsClient.class) {
            List<String> messages = com.lib.Mps.MpsClient.alarms.getOrDefault(devId, new ArrayList<>());
            int count = messages.size();
            messages.removeIf(json -> ids.contains(com.alibaba.fastjson.JSON.parseObject(json).getString("ID")));
            removed += count - messages.size();
        }
        return removed;
    }

    /** Stand-in picture (a grey frame) or video (the recording's times as text) written to a file. */
    public static boolean write(String path, int width, int height, String video) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (video != null) {
                out.write(video.getBytes(StandardCharsets.UTF_8));
            } else {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 16), Math.max(height, 16), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF808080);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
