/*
 * Loads a camera's settings through a repository and writes edited ones back, pushing each result
 * to the view. loadSettings starts several independent requests, each wrapped in a LoadCallback
 * that decrements the shared pendingLoads counter, so the loading indicator hides only when the
 * count reaches zero with no failure. The fetched beans are cached in fields, then mutated in
 * place and resent by applySettings, which counts outstanding writes in pendingSaves the same way
 * through SaveCallback. saveSettings therefore needs an earlier successful load of the widget,
 * title list and shutdown config, and may first wake the device.
 */
package app.camera.settings;

import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;

import app.camera.ui.mvp.RequestCallback;
import app.log.AppLogger;
import app.camera.util.PlaybackRules;
import app.common.ByteUtils;
import app.base.util.SharedPrefs;
import app.alarm.record.util.helper.AlarmRecordUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SettingsPresenter implements SettingsModel {

        public SettingsView view;
        public SettingsRepository repository;
        /**
         * Number of load requests still outstanding: incremented before each request is issued and
         * decremented by LoadCallback.onSuccess. A failed request never decrements it, so after a
         * failure it stays above zero.
         */
        public AtomicInteger pendingLoads;
        /**
         * Outstanding writes for the current save pass; set to zero at the start of applySettings
         * and decremented by SaveCallback.onSuccess.
         */
        public AtomicInteger pendingSaves;
        /**
         * Set by any LoadCallback failure and cleared at the start of each load; it stops the
         * success path from hiding the indicator after an error was shown.
         */
        public boolean loadFailed = false;
        /**
         * Same role for saves: once set, no later SaveCallback success reports completion.
         */
        public boolean saveFailed = false;

        /**
         * Beans cached from the last load; applySettings edits these objects in place and sends
         * them back. A null field means that setting's write is skipped, or, for videoWidget,
         * channelTitles and shutDown, that the whole save is refused.
         */
        public VideoWidgetBean videoWidget;
        public List<String> channelTitles;
        public SystemManageShutDown shutDown;
        public String[] channelNames;
        public FbExtraStateCtrlBean ledState;
        public LP4GLedParameterBean lightParam;
        public DevVolumeBean volume;
        public DevVolumeBean audioVolume;
        public CameraParamBean cameraParam;

    public SettingsPresenter(SettingsView view) {
        this.view = view;
        this.repository = new SettingsRepository();
        this.pendingLoads = new AtomicInteger(0);
        this.pendingSaves = new AtomicInteger(0);
    }

    @Override
    public void loadSettings(String devId, int channelIndex) {
        // The indicator is shown and the failure flag cleared before any request, so a failure in
        // an earlier load does not keep this one from hiding the indicator.
        view.showLoading(true, null);
        loadFailed = false;
        // Each request is counted before it is issued, so its own callback always finds it already
        // counted.
        pendingLoads.incrementAndGet();
        repository.getVideoWidget(devId, channelIndex, new LoadCallback<VideoWidgetBean>() {
            @Override
            public void onSuccess(VideoWidgetBean bean) {
                // The base onSuccess runs first, so the counter drops before the bean is stored.
                super.onSuccess(bean);
                AppLogger.d("dbg", "获取VideoWidgetBean成功，title = " + bean.getChannelTitle().getName());
                videoWidget = bean;
            }
        });
        pendingLoads.incrementAndGet();
        repository.getChannelTitles(devId, new LoadCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> channelTitles) {
                super.onSuccess(channelTitles);
                AppLogger.d("dbg","获取ChannelTitle成功，size = " + channelTitles.size() + ";str = " + channelTitles.get(channelIndex));
                SettingsPresenter.this.channelTitles = channelTitles;
                // An empty title for this channel falls back to the device name from DataCenter's
                // device info; if that info is absent, no title is shown.
                if (TextUtils.isEmpty(channelTitles.get(channelIndex))) {
                    SDBDeviceInfo st = DataCenter.getInstance().getDevInfo(devId);
                    if (st != null) {
                        view.showChannelTitle(ByteUtils.bytesToString(st.st_1_Devname));
                    }
                } else {
                    view.showChannelTitle(channelTitles.get(channelIndex));
                }
            }
        });
        pendingLoads.incrementAndGet();
        repository.getShutDown(devId, -1, new LoadCallback<SystemManageShutDown>() {
            @Override
            public void onSuccess(SystemManageShutDown shutDown) {
                super.onSuccess(shutDown);
                AppLogger.d("dbg", "获取SystemManageShutDown成功，time = " + shutDown.ShutDownMode);
                SettingsPresenter.this.shutDown = shutDown;
                view.showShutDownMode(shutDown.ShutDownMode);
            }
        });
        pendingLoads.incrementAndGet();
        repository.getChannelNameList(devId, -1, new LoadCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> names) {
                // Counts the nested getChannelName request before the base decrement, so the
                // counter cannot reach zero between this callback and the nested one. For example,
                // if this is the last pending load, the counter goes 1 to 2 to 1 here and reaches
                // 0 only when the channel name arrives.
                pendingLoads.incrementAndGet();
                super.onSuccess(names);

                if (names != null && names.size() > 0) {
                    // Builds parallel arrays for the view: position i holds index i and the
                    // translated form of channelNames[i]. The untranslated names stay in
                    // channelNames for matching and saving.
                    int[] index = new int[names.size()];
                    channelNames = new String[names.size()];
                    channelNames = names.toArray(channelNames);

                    String[] nameStrs = new String[names.size()];
                    for (int i = 0; i < channelNames.length; i++) {
                        index[i] = i;
                         nameStrs[i]= FunSDK.TS(channelNames[i]);
                    }

                    view.showChannelList(nameStrs, index);
                }

                repository.getChannelName(devId, -1, new LoadCallback<String>() {
                    @Override
                    public void onSuccess(String chnelName) {
                        super.onSuccess(chnelName);
                        // Selects the first entry whose untranslated name equals the device's
                        // current name; with no match or no list, nothing is selected.
                        if (channelNames != null) {
                            for (int i = 0; i < channelNames.length; i++) {
                                if (channelNames[i].equals(chnelName)) {
                                    view.selectChannel(i);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });

        // Status LED state is requested only when the device reports the SupportStatusLed ability
        // above zero; otherwise ledState is left unchanged.
        if(FunSDK.GetDevAbility(devId,
                "OtherFunction/SupportStatusLed") > 0) {
            pendingLoads.incrementAndGet();
            repository.getLedState(devId, -1, new LoadCallback<FbExtraStateCtrlBean>() {
                @Override
                public void onSuccess(FbExtraStateCtrlBean bean) {
                    super.onSuccess(bean);
                    ledState = bean;
                    view.showLedStatus(bean.getIson());
                }
            });
        }

        // The light type is requested only when the device reports the
        // LP4GSupportDoubleLightSwitch ability above zero.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            pendingLoads.incrementAndGet();
            repository.getLightParam(devId, -1, new LoadCallback<LP4GLedParameterBean>() {

                @Override
                public void onSuccess(LP4GLedParameterBean lp4GLedParameterBean) {
                    super.onSuccess(lp4GLedParameterBean);
                    lightParam = lp4GLedParameterBean;
                    view.showLightType(lp4GLedParameterBean.getType());


                }
            });

        }

        //systeminfo
        pendingLoads.incrementAndGet();
        // The system info is stored in DataCenter for this device. When PlaybackRules then reports
        // support for channel 0, the view is asked to refresh the device.
        repository.getSystemInfo(devId, 0, new LoadCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean systemInfoBean) {
                super.onSuccess(systemInfoBean);
                if (systemInfoBean != null) {
                    DataCenter.getInstance().setSystemInfo(devId, systemInfoBean);

                    if (PlaybackRules.isSupported(devId, 0)) {
                        view.refreshDevice();
                    }
                }
            }
        });

        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportSetVolume") > 0) {
            pendingLoads.incrementAndGet();
            repository.getVolume(devId, 0, new LoadCallback<DevVolumeBean>() {
                @Override
                public void onSuccess(DevVolumeBean volumeBean) {
                    // Same nested-count pattern as the channel name list: the audio volume request
                    // is counted before the base decrement.
                    pendingLoads.incrementAndGet();
                    super.onSuccess(volumeBean);
                    volume = volumeBean;
                    view.showVolume(volumeBean);

                    repository.getAudioVolume(devId, 0, new LoadCallback<DevVolumeBean>() {
                        @Override
                        public void onSuccess(DevVolumeBean audioVolumeBean) {
                            super.onSuccess(audioVolumeBean);
                            audioVolume = audioVolumeBean;
                            view.showAudioVolume(audioVolumeBean);
                        }
                    });
                }
            });

        }

        // Camera mirror and flip parameters are loaded unless the device type is 10 or 17, or the
        // preference keyed by "is_fish_sw_360" plus the device id plus "0" is true. The preference
        // is read through the view's Context.
        if (DataCenter.getInstance().getDevType(devId) != 10 && DataCenter.getInstance().getDevType(devId) != 17
                && !SharedPrefs.getInstance(view.getContext()).getBoolean("is_fish_sw_360" + devId+"0",
                false)) {
            pendingLoads.incrementAndGet();
            repository.getCameraParam(devId, 0, new LoadCallback<CameraParamBean>(){
                @Override
                public void onSuccess(CameraParamBean cameraParamBean) {
                    super.onSuccess(cameraParamBean);
                    cameraParam = cameraParamBean;
                    view.showCameraParam(cameraParamBean);
                }
            });
        }
    }

    @Override
    public void cancelRequests() {
        // Delegates to the repository only; counters and failure flags are left as they are.
        repository.cancel();
    }

    private void applySettings(final String devId, int channelIndex,String strAlias,
                               int shutDownTime,SDK_TitleDot titleDot,
                               int ledOn,int currentVolume,int lightType,
                               int preMirror,int preFlip) {
        saveFailed = false;
        // The counter is set rather than assumed to be zero, because a failed earlier pass leaves
        // it above zero.
        pendingSaves.set(0);
        // The alias is written into the cached title list in place and the whole list is sent; if
        // the channel's entry already equals the alias, nothing is sent.
        if (!channelTitles.get(channelIndex).equals(strAlias)) {
            pendingSaves.incrementAndGet();
            channelTitles.set(channelIndex, strAlias);
            repository.setChannelTitles(devId, channelTitles, new SaveCallback<>());
        }

        // The channel title inside the video widget config is updated separately, again only when
        // it differs from the alias.
        if (!videoWidget.getChannelTitle().getName().equals(strAlias)) {
            pendingSaves.incrementAndGet();
            videoWidget.getChannelTitle().setName(strAlias);
            repository.setVideoWidget(devId, channelIndex, videoWidget, new SaveCallback<>());
        }

        // A title dot is sent whenever one is given, with no comparison to the device's current
        // state.
        if (titleDot != null) {
            pendingSaves.incrementAndGet();
            repository.setTitleDot(devId, titleDot, new SaveCallback<>());
        }

        // Shutdown mode is written only when it differs from the loaded value.
        if (shutDown.ShutDownMode != shutDownTime) {
            pendingSaves.incrementAndGet();
            shutDown.ShutDownMode = shutDownTime;
            repository.setShutDown(devId, -1, shutDown, new SaveCallback<>());
        }

        // counts the device info save below
        pendingSaves.incrementAndGet();
        // The device info write and every write after it run only when DataCenter has info for the
        // device and the alias is non-empty.
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
        if (info != null && !TextUtils.isEmpty(strAlias)){
            ByteUtils.setString(info.st_1_Devname, strAlias);
            repository.saveDevInfo(info, new SaveCallback<>());
            if (ledState != null) {
                ledState.setIson(ledOn);
                pendingSaves.incrementAndGet();
                repository.setLedState(devId, -1, ledState, new SaveCallback<>());
            }

            // currentVolume is used as an index into channelNames; a value at or beyond its length
            // skips the channel name save.
            if (channelNames != null && currentVolume < channelNames.length) {
                pendingSaves.incrementAndGet();
                repository.setChannelName(devId, -1, channelNames[currentVolume], new SaveCallback<>());
            }

            if (lightParam != null) {
                lightParam.setType(lightType);
                pendingSaves.incrementAndGet();
                repository.setLightParam(devId, -1, lightParam, new SaveCallback<>());
            }

            if (volume != null) {
                // Both volume beans get audio mode "Single" before being resent.
                volume.setAudioMode("Single");
                pendingSaves.incrementAndGet();
                repository.setVolume(devId, -1, volume, new SaveCallback<>());
            }

            if (audioVolume != null) {
                audioVolume.setAudioMode("Single");
                pendingSaves.incrementAndGet();
                repository.setAudioVolume(devId, -1, audioVolume, new SaveCallback<>());
            }

            if (cameraParam != null) {
                // Mirror and flip come from preMirror and preFlip, passed through
                // ByteUtils.formatInt.
                cameraParam.PictureMirror = ByteUtils.formatInt(preMirror);
                cameraParam.PictureFlip = ByteUtils.formatInt(preFlip);
                pendingSaves.incrementAndGet();
                repository.setCameraParam(devId, 0, cameraParam, new SaveCallback<>());
            }

            // The counter is zero here only if every write counted above has already called back;
            // otherwise the last SaveCallback reports completion.
            if (pendingSaves.get() == 0) {
                view.hideLoading();
                view.onLoadComplete();
            }
        }  else if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
            view.hideLoading();
            view.onLoadComplete();
        }
    }

    @Override
    public void saveSettings(String devId,int channelIndex,String strAlias,
                             int shutDownTime,SDK_TitleDot titleDot,
                             int ledOn,int currentVolume,int lightType,
                             int preMirror,int preFlip) {
        // A save needs the widget, title list and shutdown config from a successful load; if any
        // of them is missing, the save fails at once without contacting the device.
        if (videoWidget == null || channelTitles == null || shutDown == null) {
            view.onError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));

        // some device types have to be woken up before they accept settings
        if (AlarmRecordUtil.needsWakeUp(DataCenter.getInstance().getDevType(devId))) {
            repository.wakeUpDevice(devId, new RequestCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    applySettings(devId, channelIndex, strAlias,
                            shutDownTime, titleDot,
                            ledOn, currentVolume,lightType,
                            preMirror, preFlip);
                }
                @Override
                public void onFailure(Message msg, MsgContent ex, String message) {
                    view.hideLoading();
                    view.onError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            applySettings(devId, channelIndex, strAlias,
                    shutDownTime, titleDot,
                    ledOn, currentVolume,lightType,
                    preMirror, preFlip);
        }
    }

    /**
     * Base for load callbacks: subclasses override onSuccess and call super to count the response.
     * The indicator hides when the count reaches zero and no load has failed. Any failure hides it
     * at once and forwards the error, leaving the counter above zero.
     */
    public abstract class LoadCallback<T> implements RequestCallback<T> {
        @Override
        public void onSuccess(T response) {
            pendingLoads.decrementAndGet();
            if (pendingLoads.get() == 0 && !loadFailed) {
                view.hideLoading();
            }
        }
        @Override
        public void onFailure(Message msg, MsgContent ex, String message) {
            loadFailed = true;
            view.hideLoading();
            view.onError(msg, ex, message);
        }
    }

    /**
     * Counts down pendingSaves, and the callback that brings it to zero with no failure reports
     * completion. Any failure reports the error and marks the pass failed, so no later success
     * reports completion.
     */
    public class SaveCallback<T> implements RequestCallback<T> {
        @Override
        public void onSuccess(T response) {
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.hideLoading();
                view.onLoadComplete();
            }
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String message) {
            saveFailed = true;
            view.hideLoading();
            view.onError(msg, ex, message);
        }
    }
}
