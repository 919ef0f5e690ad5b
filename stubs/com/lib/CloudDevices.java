package com.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the device SDK stand-in: the devices that exist (as the cameras themselves would answer)
 * and which of them each account holds. A device keeps its JSON configs by name and channel (get
 * returns what set stored, else an empty object under the name; SystemFunction: its abilities by
 * group), its abilities and its login.
 */
public class CloudDevices {

    public static final int OFFLINE = -11307;
    /** A config the device does not have. */
    public static final int NOT_SUPPORTED = -11406;

    public static class Device {
        public String sn;
        public String name;
        public int type;
        public String user = "admin";
        public String password = "";
        public String encToken;
        public boolean online = true;
        public final Map<String, String> configs = new HashMap<>();
        public final Map<String, Integer> abilities = new HashMap<>();
        /** Files on the SD card (pictures), searched by channel and time. */
        public final List<com.lib.sdk.struct.H264_DVR_FILE_DATA> files = new ArrayList<>();
        /** Sensors waiting in pairing mode, and those paired as sub-devices. */
        public final List<String> pairing = new ArrayList<>();
        public final List<String> subDevices = new ArrayList<>();
        public boolean adding;
        /** PTZ commands received: {channel, command, stop, speed}. */
        public final List<int[]> ptz = new ArrayList<>();
        /**
         * The login the device itself takes (a null password: any; user and password above are
         * the app's cached login), the admin token it gives at login, whether it changes its
         * random login when added, and whether it is on the phone's network (LAN) with its MAC.
         */
        public String loginUser = "admin";
        public String loginPassword;
        public String adminToken;
        public boolean autoChangeRandomAcc;
        public boolean lan;
        public String mac;
        /** The handle of the talk open with the device, 0 when none. */
        public int talk;
        /** A battery device asleep until woken (DevWakeUp): it does not play meanwhile. */
        public boolean asleep;
        /** Battery per cent (-1: none) and whether it charges. */
        public int battery = -1;
        public boolean charging;
        /** What its live stream tells of the picture: the fish-eye lens type (0: none), the lenses (2: two-lens). */
        public int fishEyeLens;
        public int lenses = 1;
        /** Its cloud crypt number, and how far its clock runs ahead of the phone's (ms). */
        public String cloudCryNum;
        public long clockOffset;
    }

    public final Map<String, Device> devices = new HashMap<>();
    public final Map<String, List<String>> byAccount = new HashMap<>();

    /** A device that exists, answering for its serial number. */
    public synchronized Device device(String sn) {
        Device device = devices.get(sn);
        if (device == null) {
            device = new Device();
            device.sn = sn;
            device.name = sn;
            devices.put(sn, device);
        }
        return device;
    }

    public synchronized List<String> listOf(String userId) {
        List<String> list = byAccount.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            byAccount.put(userId, list);
        }
        return list;
    }

    public static final int WRONG_PASSWORD = -11301;

    /** Logs in with the app's cached login: 0 (the device's token is then cached), OFFLINE or WRONG_PASSWORD. */
    public synchronized int login(String sn) {
        Device device = device(sn);
        if (!device.online) {
            return OFFLINE;
        }
        if (device.loginPassword != null && !(device.loginUser.equals(device.user) && device.loginPassword.equals(device.password))) {
            return WRONG_PASSWORD;
        }
        if (device.adminToken != null) {
            device.encToken = device.adminToken;
        }
        return 0;
    }

    public static String key(String name, int channel) {
        return channel < 0 ? name : name + "#" + channel;
    }

    public synchronized String getConfig(String sn, String name, int channel) {
        String json = device(sn).configs.get(key(name, channel));
        if (json == null && "SystemInfo".equals(name)) {
            json = "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"SerialNo\":\"" + sn + "\",\"DeviceType\":" + device(sn).type + "}}";
        }
        if (json == null && "SystemFunction".equals(name)) {
            com.alibaba.fastjson.JSONObject functions = new com.alibaba.fastjson.JSONObject();
            device(sn).abilities.forEach((path, value) -> {
                String[] parts = path.split("/");
                if (parts.length == 2) {
                    functions.computeIfAbsent(parts[0], group -> new com.alibaba.fastjson.JSONObject());
                    functions.getJSONObject(parts[0]).put(parts[1], value > 0);
                }
            });
            json = "{\"Name\":\"SystemFunction\",\"Ret\":100,\"SystemFunction\":" + functions.toJSONString() + "}";
        }
        return json != null ? json : "{\"Name\":\"" + name + "\",\"Ret\":100,\"" + name + "\":{}}";
    }

    public synchronized void setConfig(String sn, String name, int channel, String json) {
        device(sn).configs.put(key(name, channel), json);
    }

    /** path: "Group/Name", as the app asks for it. */
    public synchronized int ability(String sn, String path) {
        Integer value = device(sn).abilities.get(path);
        return value == null ? 0 : value;
    }

    /** Whether the device's StorageInfo config lists a disk. */
    public synchronized boolean hasSdCard(String sn) {
        Object disks = com.alibaba.fastjson.JSON.parseObject(getConfig(sn, "StorageInfo", -1)).get("StorageInfo");
        return disks instanceof List && !((List<?>) disks).isEmpty();
    }
}
