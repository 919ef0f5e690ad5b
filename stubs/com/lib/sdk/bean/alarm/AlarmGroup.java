package com.lib.sdk.bean.alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device SDK's alarm messages of one day.
 */
public class AlarmGroup {

    public String date;
    public final List<AlarmInfo> infoList = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AlarmInfo> getInfoList() {
        return infoList;
    }
}
