package com.lib.Mps;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ByteUtils;

/**
 * Stand-in for the device SDK's client of the alarm message server (MPS), which is served by no
 * registry. The server keeps each device's alarm messages (JSON, as AlarmInfo reads them) in
 * memory; a device's alarm or a test puts them there with putAlarm. A search answers
 * EUIMSG.MC_SEARCH_ALARM_INFO with the messages of the channel in the time span, newest first, as
 * NUL-terminated JSON texts in pData and their count in arg1 and arg3; each message tells whether
 * the cloud holds its picture ("HavePic").
 */
public class MpsClient {

    public static final Map<String, List<String>> alarms = new HashMap<>();

    public static synchronized void putAlarm(String devId, String json) {
        alarms.computeIfAbsent(devId, k -> new ArrayList<>()).add(json);
    }

    public static synchronized void SearchAlarmInfoByTime(int hUser, byte[] request, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.parseStructs(new Object[]{req}, request);
        String start = String.format("%tF %<tT", req.st_02_StarTime.getTime());
        String end = String.format("%tF %<tT", req.st_03_EndTime.getTime());
        List<JSONObject> found = new ArrayList<>();
        String devId = ByteUtils.bytesToString(req.st_00_Uuid);
        for (String json : alarms.getOrDefault(devId, new ArrayList<>())) {
            JSONObject alarm = JSON.parseObject(json);
            AlarmInfo held = FunSDK.cloud.alarm(devId, alarm.getString("ID"));
            alarm.put("HavePic", held != null && held.havePic);
            String time = alarm.getString("StartTime");
            if (alarm.getIntValue("Channel") == req.st_04_Channel && time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                found.add(alarm);
            }
        }
        found.sort((a, b) -> b.getString("StartTime").compareTo(a.getString("StartTime")));
        if (req.st_06_Number > 0 && found.size() > req.st_06_Number) {
            found = found.subList(0, req.st_06_Number);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (JSONObject alarm : found) {
            out.writeBytes(alarm.toJSONString().getBytes(StandardCharsets.UTF_8));
            out.write(0);
        }
        FunSDK.reply(hUser, EUIMSG.MC_SEARCH_ALARM_INFO, found.size(), found.size(), null, out.toByteArray(), seq);
    }

    /** The days of a month (1-based) with the channel's alarms whose picture the cloud holds: str is {"yyyyMMdd":1,...}. */
    public static synchronized void SearchAlarmByMonth(int hUser, String devId, int channel, int year, int month, int seq) {
        Map<String, Object> days = new java.util.TreeMap<>();
        for (String json : alarms.getOrDefault(devId, new ArrayList<>())) {
            JSONObject alarm = JSON.parseObject(json);
            AlarmInfo held = FunSDK.cloud.alarm(devId, alarm.getString("ID"));
            String day = alarm.getString("StartTime").substring(0, 10).replace("-", "");
            if (held != null && held.havePic && alarm.getIntValue("Channel") == channel && day.startsWith(String.format("%04d%02d", year, month))) {
                days.put(day, 1);
            }
        }
        FunSDK.reply(hUser, EUIMSG.MC_SEARCH_ALARM_BY_MONTH, 0, JSON.toJSONString(days), null, seq);
    }

    /** The devices whose alarms are pushed to this phone, by name. */
    public static final Map<String, String> linked = new HashMap<>();

    /** Subscribes the phone to the device's alarm pushes. */
    public static synchronized void LinkDev(String devId, String devName) {
        linked.put(devId, devName);
    }

    /** Unlinks every account from the device's alarm pushes: no account is linked in this stand-in. */
    public static void UnlinkAllAccountsOfDev(int hUser, String devId, int seq) {
    }
}
