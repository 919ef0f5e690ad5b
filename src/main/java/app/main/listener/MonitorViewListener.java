package app.main.listener;

/**
 * The live view's bottom panel as the live view and its helpers talk to it.
 */
public interface MonitorViewListener {
    boolean isReady();

    boolean isMonitorReady();

    void onTalkStateChanged(boolean isOn);

    void openCloudPlayback(String devId, int type, boolean first);

    void openCloudWeb(String url, boolean hasPermission);

    /** data: the alarm's time; isMessage: the message list rather than the pictures. */
    void openAlarmDetail(String data, boolean isMessage);

    /** Searches the device's alarms of the day, then opens their detail (openAlarmDetail). */
    void searchAlarms(String devId);
}
