/*
 * Loads and saves a device's timing-sleep config through ConfigManager on channel 0 and shows it
 * in SleepTimerView. The setters only edit the cached TimingSleepBean, and nothing reaches the
 * device until saveConfig. Each setter does nothing if the config has not been loaded yet.
 * onResult fills the view after a load and shows a toast after a save, and onFailed shows a toast
 * only when the load fails.
 */
package app.sleeptimer;

import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;

import app.sleeptimer.ui.SleepTimerView;
import app.listener.SdkResultListener;
import app.config.ConfigManager;

public class SleepTimerPresenter implements SdkResultListener {
    public String deviceId;
    public SleepTimerView view;
    public ConfigManager configManager;

    public SleepTimerPresenter(String deviceId, SleepTimerView view) {
        this.deviceId = deviceId;
        this.view = view;
        configManager = ConfigManager.register(view.getActivity(), SleepTimerPresenter.class.getName(),
                this.deviceId, this);
    }

    @Override
    public void onFailed(String sdkApi, int retryFlag) {
        if(retryFlag == 0) {
            Toast.makeText(view.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
        }
    }

    public void requestTimingSleep() {
        configManager.requestConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
    }

    public void unregister() {
        configManager.unregister(SleepTimerPresenter.class.getName());
    }

    public void saveConfig() {
        // Sends whatever the cached bean holds after the setters have edited it.
        configManager.saveConfig("General.TimingSleep", 0, true);
    }

    public void setRepeatMode(boolean isRepeat) {
        TimingSleepBean sleepBean = (TimingSleepBean) configManager.getCachedConfig("General.TimingSleep");
        if (sleepBean != null) {
            // true is stored as repeat type 1 and false as 0.
            sleepBean.setRepeatType(isRepeat ? 1 : 0);
        }
    }

    public void setEnabled(boolean enabled) {
        TimingSleepBean sleepBean = (TimingSleepBean) configManager.getCachedConfig("General.TimingSleep");
        if (sleepBean != null) {
            // Turning the timer on or off also clears manual wake-up.
            sleepBean.setEnable(enabled);
            sleepBean.setManualWakeUp(false);
        }
    }

    /**
     * Each array is {hour, minute}, so both need at least two entries. For example, sTimes {22,
     * 30} with eTimes {6, 0} gives a period from 22:30 to 6:00.
     */
    public void setWorkPeriod(int[] sTimes, int[] eTimes) {
        TimingSleepBean sleepBean = (TimingSleepBean) configManager.getCachedConfig("General.TimingSleep");
        if (sleepBean != null) {
            TimingSleepBean.WorkPeriod workPeriod = sleepBean.getWorkPeriod();
            workPeriod.setsHour(sTimes[0]);
            workPeriod.setsMinute(sTimes[1]);
            workPeriod.seteHour(eTimes[0]);
            workPeriod.seteMinute(eTimes[1]);
        }
    }

    @Override
    public void onResult(String sdkApi, int retryFlag) {
        if(retryFlag == 0) {
            if(StringUtils.contrast(sdkApi, "General.TimingSleep")) {
                TimingSleepBean sleepBean = (TimingSleepBean) configManager.getCachedConfig(sdkApi);
                if (sleepBean != null) {
                    view.showEnabled(sleepBean.isEnable());
                    view.showWorkPeriod(sleepBean.getWorkPeriod().getStartTime(), sleepBean.getWorkPeriod().getEndTime());
                    // Repeat type 1 is shown as repeating, and any other value as not repeating.
                    view.showRepeatMode(sleepBean.getRepeatType() == 1);
                }
            }
        } else if(retryFlag == 1) {
            if(StringUtils.contrast(sdkApi, "General.TimingSleep")) {
                Toast.makeText(view.getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
