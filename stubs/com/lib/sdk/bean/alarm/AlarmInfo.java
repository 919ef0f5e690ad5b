package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the device SDK's alarm message bean, read from the alarm server's JSON: id, event,
 * channel, start time ("yyyy-MM-dd HH:mm:ss"), whether the cloud holds a picture of it, extra info
 * and the linked sensor.
 */
public class AlarmInfo implements Serializable {

    public static class LinkCenterExt implements Serializable {
        public String SubSn;

        public String getSubSn() {
            return SubSn;
        }
    }

    public String id;
    public String event;
    public int channel;
    public String startTime;
    public boolean havePic;
    public JSONObject extInfo;
    public LinkCenterExt linkCenterExt;

    public boolean onParse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            id = object.getString("ID");
            event = object.getString("Event");
            channel = object.getIntValue("Channel");
            startTime = object.getString("StartTime");
            havePic = object.getBooleanValue("HavePic");
            extInfo = object.getJSONObject("ExtInfo");
            linkCenterExt = object.getObject("LinkCenterExt", LinkCenterExt.class);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getChannel() {
        return channel;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public JSONObject getExtInfo() {
        return extInfo;
    }

    public String getExtUserData() {
        return extInfo == null ? null : extInfo.getString("UserData");
    }

    public LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    /** The download of its clip: state (2 downloading, 3 done, 7 failed), percent, when it finished. */
    public int downloadState;
    public int downloadProgress;
    public long downloadCompleteTime;

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadCompleteTime(long downloadCompleteTime) {
        this.downloadCompleteTime = downloadCompleteTime;
    }
}
