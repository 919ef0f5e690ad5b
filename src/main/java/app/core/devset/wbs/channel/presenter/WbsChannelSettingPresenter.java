/*
 * Field initialisers pick the current device and register the SDK handle. The constructor then at
 * once asks for the base station's channel states, which arrive in OnFunSDKResult. setChannel must
 * come before initData, because the name fetch and the upgrade check use the channel. The name
 * bean fetched there is what saveChannelConfig sends back. SDK answers are sorted by message type
 * into view calls, and release cancels the repository and frees the handle.
 */
package app.core.devset.wbs.channel.presenter;

import android.content.Context;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.mobile.main.DataCenter;

import java.util.List;

import app.camera.settings.SettingsRepository;
import app.camera.ui.mvp.RequestCallback;
import app.common.ByteUtils;
import app.core.devset.wbs.channel.contract.IWbsChannelSettingView;
import app.permission.MessageDispatcher;

/**
 * The camera on a channel of the current base station: the channels' states (the base station's
 * NetWork.ChnStatus), what the camera can do (the base station's abilities), its name
 * (AVEnc.VideoWidget of the channel), its restart and reset, and its firmware upgrade.
 */
public class WbsChannelSettingPresenter implements IFunSDKResult {

    public final IWbsChannelSettingView view;
    public final String devId = DataCenter.getInstance().getCurrentDevId();
    /**
     * Registered while the fields are set, before the constructor body runs, so the first request
     * can use it.
     */
    public final int hUser = FunSDK.RegUser(this);
    public final SettingsRepository repository = new SettingsRepository();
    public int channel;
    /**
     * Null until the name fetch succeeds.
     */
    public VideoWidgetBean channelConfig;

    public WbsChannelSettingPresenter(IWbsChannelSettingView view) {
        this.view = view;
        FunSDK.DevGetConfigByJson(hUser, devId, "NetWork.ChnStatus", 4096, -1, 8000, 0);
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean ability(String path) {
        // Abilities belong to the base station and are looked up by devId. Any positive value
        // counts as present.
        return FunSDK.GetDevAbility(devId, path) > 0;
    }

    public boolean isSupportAbout() {
        return ability("OtherFunction/SupportChnAbout");
    }

    /** Shows what the camera can do and its name, and asks whether it has a newer firmware. */
    public void initData(Context context) {
        if (ability("AlarmFunction/MotionDetect")) {
            view.onSupportAlarm();
        }
        if (ability("AlarmFunction/PEAInHumanPed")) {
            view.onSupportHumanDetection();
        }
        // Reboot support is always reported, as true or false. Alarm and human detection are
        // reported only when present.
        view.onSupportReboot(ability("OtherFunction/SupportChnReboot"));
        repository.getVideoWidget(devId, channel, new RequestCallback<VideoWidgetBean>() {
            @Override
            public void onSuccess(VideoWidgetBean result) {
                channelConfig = result;
                view.setChannelName(result.getChannelTitle().getName());
                view.onConfigResult(false);
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                view.onConfigResult(false);
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, message, false);
            }
        });
        // The answer comes back as DEV_CHECK_UPGRADE.
        FunSDK.DevCheckUpgradeIPC(hUser, devId, channel, 0);
    }

    public VideoWidgetBean getChannelConfig() {
        return channelConfig;
    }

    public void saveChannelConfig() {
        // Sends the bean kept from initData's fetch, with any changes callers made through
        // getChannelConfig.
        repository.setVideoWidget(devId, channel, channelConfig, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                view.onSaveResult(true);
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                view.onSaveResult(false);
            }
        });
    }

    /** RebootDev or ResetConfig, to the channel's camera. */
    public void sendCommand(String cmd) {
        // The channel goes both inside the JSON and as the call's channel argument.
        FunSDK.DevCmdGeneral(hUser, devId, 1450, cmd, 1024, 8000,
                HandleConfigData.getSendData(cmd, "0x1", channel).getBytes(), channel, 0);
    }

    public void startUpgrade() {
        // Progress comes back as DEV_ON_UPGRADE_PROGRESS, and a failed start as DEV_START_UPGRADE.
        FunSDK.DevStartUpgradeIPC(hUser, devId, channel, 0);
    }

    public void release() {
        repository.cancel();
        FunSDK.UnRegUser(hUser);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == EUIMSG.DEV_GET_JSON) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            // Parses the states as a list of Integer. A failed answer or a failed parse reports
            // nothing.
            if (msg.arg1 >= 0 && data.getDataObj(ByteUtils.bytesToString(msgContent.pData), Integer.class)) {
                List<?> states = (List<?>) data.getObj();
                for (int i = 0; i < states.size(); i++) {
                    // Every channel of the base station is reported, not only the one that was
                    // set, always with isRemote false.
                    view.onChannelStateChanged(devId, i, (Integer) states.get(i), false);
                }
            }
        } else if (msg.what == EUIMSG.DEV_CHECK_UPGRADE) {
            // An arg1 of 0 or below counts as no newer firmware, so isLatest is true.
            view.onVersionChecked(true, msg.arg1 <= 0);
        } else if (msg.what == EUIMSG.DEV_START_UPGRADE && msg.arg1 < 0) {
            view.onUpgradeFailed(msg.arg1);
        } else if (msg.what == EUIMSG.DEV_ON_UPGRADE_PROGRESS) {
            // arg1 is the stage and arg2 its value.
            view.onUpgradeProgress(msg.arg1, msg.arg2);
        } else if (msg.what == EUIMSG.DEV_CMD_EN) {
            if (msg.arg1 >= 0) {
                view.onCommandSuccess(msgContent.str);
            } else {
                // A failed command reports true to onConfigResult and shows the error for the
                // command's name.
                view.onConfigResult(true);
                MessageDispatcher.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }
}
