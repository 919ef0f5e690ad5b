/*
 * A plain getter and setter holder. WorkPeriod's start and end getters build a new {hour, minute}
 * array on each call, so editing that array leaves the fields unchanged.
 */
package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's timed-sleep config bean (General.TimingSleep).
 */
public class TimingSleepBean {
    private boolean enable;
    private int repeatType;
    private boolean manualWakeUp;
    private WorkPeriod workPeriod = new WorkPeriod();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public boolean isManualWakeUp() {
        return manualWakeUp;
    }

    public void setManualWakeUp(boolean manualWakeUp) {
        this.manualWakeUp = manualWakeUp;
    }

    public WorkPeriod getWorkPeriod() {
        return workPeriod;
    }

    public void setWorkPeriod(WorkPeriod workPeriod) {
        this.workPeriod = workPeriod;
    }

    /** Start and end as hour and minute. */
    public static class WorkPeriod {
        public int SHour, SMinute, EHour, EMinute;

        public void setsHour(int h) {
            SHour = h;
        }

        public void setsMinute(int m) {
            SMinute = m;
        }

        public void seteHour(int h) {
            EHour = h;
        }

        public void seteMinute(int m) {
            EMinute = m;
        }

        public int[] getStartTime() {
            return new int[]{SHour, SMinute};
        }

        public int[] getEndTime() {
            return new int[]{EHour, EMinute};
        }
    }
}
