/*
 * Callbacks from a channel settings presenter to its screen: what the camera supports, its name,
 * channel states, save and command outcomes, the firmware check and the upgrade steps.
 */
package app.core.devset.wbs.channel.contract;

/** What the settings screen of a base station's channel shows for its presenter. */
public interface IWbsChannelSettingView {
    void onSupportAlarm();

    void onSupportHumanDetection();

    /**
     * supportRestart: whether the base station reports channel reboot.
     */
    void onSupportReboot(boolean supportRestart);

    String getChannelName();

    void setChannelName(String channelName);

    /** devId: the base station; channel's state (4 online). */
    void onChannelStateChanged(String devId, int channel, int state, boolean isRemote);

    void onSaveResult(boolean isSuccess);

    /** isLatest: no newer firmware for the channel's camera. */
    void onVersionChecked(boolean remote, boolean isLatest);

    /** stage 1..3 with its percent, 10 done (value < 0 failed). */
    void onUpgradeProgress(int stage, int value);

    void onUpgradeFailed(int errorNo);

    void onUpgradeFinished();

    void onCommandSuccess(String cmd);

    /**
     * isSetting: true after a failed command, false after the name fetch ends.
     */
    void onConfigResult(boolean isSetting);
}
