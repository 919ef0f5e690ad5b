package com.lib.sdk.struct;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the device SDK's date-time struct (month 1 to 12).
 */
public class SDK_SYSTEM_TIME implements Serializable {

    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(st_0_year, st_1_month - 1, st_2_day, st_4_hour, st_5_minute, st_6_second);
        return calendar.getTime();
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        st_0_year = calendar.get(Calendar.YEAR);
        st_1_month = calendar.get(Calendar.MONTH) + 1;
        st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        st_4_hour = calendar.get(Calendar.HOUR_OF_DAY);
        st_5_minute = calendar.get(Calendar.MINUTE);
        st_6_second = calendar.get(Calendar.SECOND);
    }
}
