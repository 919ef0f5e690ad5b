package com.lib.sdk.bean.alarm;

import java.io.Serializable;

/**
 * Stand-in for the device SDK's alarm message bean: one alarm of a device channel, with the time
 * it started ("yyyy-MM-dd HH:mm:ss") and whether the cloud holds a picture of it.
 */
public class AlarmInfo implements Serializable {

    public String id;
    public int channel;
    public String startTime;
    public boolean havePic;

    public String getId() {
        return id;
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
}
