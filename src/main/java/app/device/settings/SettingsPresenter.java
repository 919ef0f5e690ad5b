/*
 * Loads a device's advanced settings in two phases and writes changed values back. load requests
 * the system function and system info beans at the same time. When both succeed, fetchSettings
 * sends one request per setting, adding some only when the function bean's flags allow them, and
 * pushes each result to the view. The shared pendingLoads counter and the failed and ready flags
 * decide when loading is finished, and saveSettings refuses to run until ready is set.
 * applySettings compares the form values with the cached beans, changes those beans in place, and
 * sends saves counted by pendingSaves.
 */
package app.device.settings;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.mobile.main.DataCenter;

import app.alarm.record.util.helper.AlarmRecordUtil;
import app.camera.settings.SettingsRepository;
import app.camera.ui.mvp.RequestCallback;
import app.common.ByteUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Caches every loaded bean in fields so that applySettings can change and resend the same objects
 * instead of building new ones.
 */
public class SettingsPresenter implements AdvancedPresenterBase {

    private SettingsRepository repository;

    /**
     * Used only when saving, to store the low-battery push choice locally through AlarmRecordUtil.
     */
    private Context context;

    /**
     * Capability flags from the first load phase; fetchSettings and applySettings read
     * OtherFunction from it, so it must be set before either runs.
     */
    private SystemFunctionBean systemFunction;

    /**
     * Number of load requests still outstanding.
     */
    private AtomicInteger pendingLoads;

    /**
     * Set once a load request has failed.
     */
    private boolean failed = false;

    /**
     * Set once a save request has failed.
     */
    private boolean saveFailed = false;

    /**
     * Set once all settings have been loaded.
     */
    private boolean ready = false;

    private AdvancedView view;

    /**
     * Stored by the first load phase; its arrival is one of the two events that starts
     * fetchSettings.
     */
    private SystemInfoBean systemInfo;

    /**
     * Indexed by channel; the device stores qualities 1-based, while the view works with 0-based
     * indexes.
     */
    private List<SimplifyEncodeBean> encodes;

    private EncodeCapabilityBean encodeCapability;

    /**
     * Indexed by channel; the summed partition sizes decide hasStorage.
     */
    private List<StorageInfoBean> storageInfos;
    /**
     * Requested only when storage is present, so it stays null on devices without a card.
     */
    private List<RecordParamBean> recordParams;

    /**
     * A null value in any optional bean below means it was not loaded or not supported, and
     * applySettings then skips that setting.
     */
    private NetworkPmsBean networkPms;

    private CapturePriorityBean capturePriority;

    private WifiWakeupBean wifiWakeup;

    private NetWorkPushMsg pushMsg;

    private ForceShutDownModeBean forceShutDown;

    private NotifyLightBean notifyLight;

    private AlarmInfoBean alarmInfo;

    private NetWorkSetEnableVideo enableVideo;

    /**
     * Indexed by channel; SnapMode "ManualSnap" means local capture saving is on.
     */
    private List<StorageSnapshot> snapshots;

    private ChargeNoShutdownBean chargeNoShutdown;

    /**
     * True when the selected channel's partitions report a total size above zero.
     */
    private boolean hasStorage;

    /**
     * Counts save requests still in flight; it is reset at the start of each applySettings call.
     */
    private AtomicInteger pendingSaves;


    /**
     * Instantiates a new settings presenter.
     *
     * @param context the context
     * @param view    the view
     */
    public SettingsPresenter(Context context, AdvancedView view) {
        this.context = context;
        this.view = view;
        // Each presenter owns its own repository, so cancelRequests only affects requests made
        // here.
        this.repository = new SettingsRepository();
        this.pendingLoads = new AtomicInteger();
        this.pendingSaves = new AtomicInteger();
    }

    /**
     * Load.
     *
     * @param devId   the device id
     * @param channel the channel
     */

    @Override
    public void load(final String devId, final int channel) {
        view.showLoading(true, null);
        failed = false;
        ready = false;
        // Two first-phase requests follow, so the callback that brings the count to zero is the
        // second one to succeed.
        pendingLoads.set(2);
        repository.getSystemFunction(devId, new RequestCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean result) {
                systemFunction = result;
                // For example, if systemFunction arrives first, the count goes from 2 to 1 and
                // nothing happens; systemInfo then takes it to 0 and starts fetchSettings.
                if (pendingLoads.decrementAndGet() == 0 && !failed)
                    fetchSettings(devId, channel);
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                // Setting failed stops the other success callback from starting the second phase.
                // Each failing request reports its own error.
                failed = true;
                view.hideLoading();
                view.onError(msg, ex, message);
            }
        });
        repository.getSystemInfo(devId, channel, new RequestCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean result) {
                systemInfo = result;
                if (pendingLoads.decrementAndGet() == 0 && !failed)
                    fetchSettings(devId, channel);
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                failed = true;
                view.hideLoading();
                view.onError(msg, ex, message);
            }
        });
    }

    /**
     * Cancel.
     */
    @Override
    public void cancelRequests() {
        repository.cancel();
    }

    /**
     * Load details.
     *
     * @param devId   the dev id
     * @param channel the channel
     */
    private void fetchSettings(final String devId, final int channel) {
        // Reset because the first phase left the counter at zero; every request below increments
        // it just before it is issued.
        pendingLoads.set(0);
        failed = false;

        pendingLoads.incrementAndGet();
        repository.getEncodes(devId, new LoadCallback<List<SimplifyEncodeBean>>() {
            @Override
            public void onSuccess(List<SimplifyEncodeBean> result) {
                super.onSuccess(result);
                encodes = result;
                // The device quality is 1-based, so a stored Quality of 3 selects view index 2.
                int mainFormat = encodes.get(channel).MainFormat.Video.Quality;
                view.setRecordQuality(mainFormat - 1);

                // systemFunction is non-null here because the second phase only starts after it
                // has been received.
                if (systemFunction.OtherFunction.SupportSetSnapFormat) {
                    int snapFormat = encodes.get(channel).SnapFormat.Video.Quality;
                    view.setCaptureQuality(snapFormat - 1);
                }
            }
        });

        pendingLoads.incrementAndGet();
        repository.getEncodeCapability(devId, new LoadCallback<EncodeCapabilityBean>() {
            @Override
            public void onSuccess(EncodeCapabilityBean result) {
                super.onSuccess(result);
                encodeCapability = result;
            }
        });

        pendingLoads.incrementAndGet();
        repository.getStorageInfos(devId, new LoadCallback<List<StorageInfoBean>>() {
            @Override
            public void onSuccess(List<StorageInfoBean> result) {
                // super.onSuccess is not called at once; the storage request's slot is released
                // either by the nested record-params callback or by the no-storage branch.
                storageInfos = result;
                StorageInfoBean storageInfo = result.get(channel);
                int storageTotal = 0;
                if (storageInfo != null) {
                    // The loop is bounded by both PartNumber and the list size, so a count larger
                    // than the list cannot index past its end.
                    for (int i = 0; i < storageInfo.PartNumber && i < storageInfo.Partition.size(); i++)
                        storageTotal += ByteUtils.toUnsigned(storageInfo.Partition.get(i).TotalSpace);
                }
                hasStorage = storageTotal > 0;
                view.onSdCardStatus(storageTotal);
                if (hasStorage) {
                    // The nested LoadCallback decrements the same counter, so its success stands
                    // in for the storage request's own completion.
                    repository.getRecordParams(devId, new LoadCallback<List<RecordParamBean>>() {
                        @Override
                        public void onSuccess(List<RecordParamBean> result) {
                            super.onSuccess(result);
                            recordParams = result;
                            if (recordParams.get(channel).RecordMode.equals("ConfigRecord")) {
                                // Under ConfigRecord, a first mask byte of 7 gives recordMode 1,
                                // and the XOR makes the view type 0, the same as ManualRecord. Any
                                // other mask value gives type 1.
                                int recordMode = ByteUtils.toUnsigned(recordParams.get(channel).Mask[0][0]) == 7 ? 1 : 0;
                                view.setRecordType(recordMode ^ 1);
                            } else {
                                // Any mode other than ConfigRecord or ManualRecord is shown as
                                // type 1.
                                if (recordParams.get(channel).RecordMode.equals("ManualRecord"))
                                    view.setRecordType(0);
                                else
                                    view.setRecordType(1);
                            }
                        }
                    });
                } else {
                    super.onSuccess(result);
                }
            }
        });

        pendingLoads.incrementAndGet();
        repository.getNetworkPms(devId, new LoadCallback<NetworkPmsBean>() {
            @Override
            public void onSuccess(NetworkPmsBean result) {
                super.onSuccess(result);
                networkPms = result;
                view.setPushInterval(networkPms.PushInterval);
            }
        });

        // Optional requests are issued and counted only when the device advertises support, so
        // unsupported features never hold up loading.
        if (systemFunction.OtherFunction.SupportCapturePriority) {
            pendingLoads.incrementAndGet();
            repository.getCapturePriority(devId, new LoadCallback<CapturePriorityBean>() {
                @Override
                public void onSuccess(CapturePriorityBean result) {
                    super.onSuccess(result);
                    capturePriority = result;
                    //抓拍优先级选择
                    view.setCapturePriority(capturePriority.Type);
                }
            });
        }

        if (systemFunction.OtherFunction.SupportWifiSmartWakeup) {
            pendingLoads.incrementAndGet();
            repository.getWifiWakeup(devId, new LoadCallback<WifiWakeupBean>() {
                @Override
                public void onSuccess(WifiWakeupBean result) {
                    super.onSuccess(result);
                    wifiWakeup = result;
                    view.setWifiWake(wifiWakeup.Type);
                }
            });
        }

        if (systemFunction.OtherFunction.SupportPushLowBatteryMsg) {
            pendingLoads.incrementAndGet();
            repository.getPushMsg(devId, new LoadCallback<NetWorkPushMsg>() {
                @Override
                public void onSuccess(NetWorkPushMsg result) {
                    super.onSuccess(result);
                    pushMsg = result;
                    view.setLowBatteryPush(pushMsg.BatteryLow.Enable);
                }
            });
        }

        if (systemFunction.OtherFunction.SupportForceShutDownControl) {
            pendingLoads.incrementAndGet();
            repository.getForceShutDown(devId, new LoadCallback<ForceShutDownModeBean>() {
                @Override
                public void onSuccess(ForceShutDownModeBean result) {
                    super.onSuccess(result);
                    // A null result still releases the request's slot through super, but it leaves
                    // the field null, so saving skips that setting.
                    if (result != null) {
                        forceShutDown = result;
                        view.setForceShutDown(forceShutDown.getShutDownMode());
                    }
                }
            });
        }

        if (systemFunction.OtherFunction.SupportNotifyLight) {
            pendingLoads.incrementAndGet();
            repository.getNotifyLight(devId, new LoadCallback<NotifyLightBean>() {
                @Override
                public void onSuccess(NotifyLightBean result) {
                    super.onSuccess(result);
                    if (result != null) {
                        notifyLight = result;
                        view.setBreathLampState(notifyLight.isEnable());
                    }
                }
            });
        }

        if (systemFunction.OtherFunction.SupportPirAlarm) {
            pendingLoads.incrementAndGet();
            // Alarm info is always read from channel 0, whatever channel is being configured.
            repository.getAlarmInfo(devId, 0, new LoadCallback<AlarmInfoBean>() {
                @Override
                public void onSuccess(AlarmInfoBean result) {
                    super.onSuccess(result);
                    alarmInfo = result;
                    view.setPirRecordLength(alarmInfo.EventHandler.RecordLatch);
                }
            });
        }

        pendingLoads.incrementAndGet();
        repository.getEnableVideo(devId, new LoadCallback<NetWorkSetEnableVideo>() {
            @Override
            public void onSuccess(NetWorkSetEnableVideo result) {
                super.onSuccess(result);
                enableVideo = result;
                view.setRecordLocalSave(enableVideo.Enable);
            }
        });

        pendingLoads.incrementAndGet();
        repository.getSnapshots(devId, new LoadCallback<List<StorageSnapshot>>() {
            @Override
            public void onSuccess(List<StorageSnapshot> result) {
                super.onSuccess(result);
                snapshots = result;
                // The switch shows on only when SnapMode is exactly "ManualSnap".
                view.setCaptureLocalSave(snapshots.get(channel).SnapMode.equals("ManualSnap"));
            }
        });

        if (systemFunction.OtherFunction.SupportChargeNoShutdown) {
            pendingLoads.incrementAndGet();
            repository.getChargeNoShutdown(devId, new LoadCallback<ChargeNoShutdownBean>() {
                @Override
                public void onSuccess(ChargeNoShutdownBean result) {
                    super.onSuccess(result);
                    if (result != null) {
                        chargeNoShutdown = result;
                        view.setChargingSleep(chargeNoShutdown.isEnable());
                    }
                }
            });
        }
    }

    private void applySettings(String devId, int channel, AdvancedConfig value) {
        // Clears state left by a previous save so that an old failure cannot block the success
        // report.
        saveFailed = false;
        pendingSaves.set(0);
        boolean needEncodeSave = false;
        // The view index is converted back to 1-based before comparing; index 2 becomes Quality 3.
        // The extra stream is kept at the main stream's quality.
        if (encodes != null && encodes.get(channel).MainFormat.Video.Quality != value.recordConfig.quality + 1) {
            encodes.get(channel).MainFormat.Video.Quality = value.recordConfig.quality + 1;
            encodes.get(channel).ExtraFormat.Video.Quality = encodes.get(channel).MainFormat.Video.Quality;
            needEncodeSave = true;
        }
        if (encodes != null && systemFunction != null && systemFunction.OtherFunction.SupportSetSnapFormat && encodes.get(channel).SnapFormat.Video.Quality != value.captureConfig.quality + 1) {
            encodes.get(channel).SnapFormat.Video.Quality = value.captureConfig.quality + 1;
            needEncodeSave = true;
        }
        // Both quality changes share one setEncodes call, because they edit the same list.
        if (needEncodeSave) {
            pendingSaves.incrementAndGet();
            repository.setEncodes(devId, encodes, new SaveCallback<List<SimplifyEncodeBean>>());
        }

        if (alarmInfo != null && (alarmInfo.EventHandler.RecordLatch != value.recordConfig.pirLength)) {
            alarmInfo.EventHandler.RecordLatch = value.recordConfig.pirLength;
            pendingSaves.incrementAndGet();
            // Written back to channel 0, matching how it was loaded.
            repository.setAlarmInfo(devId, 0, alarmInfo, new SaveCallback<>());
        }

        if (enableVideo != null && (enableVideo.Enable != value.recordConfig.localSave)) {
            enableVideo.Enable = value.recordConfig.localSave;
            pendingSaves.incrementAndGet();
            repository.setEnableVideo(devId, enableVideo, new SaveCallback<>());
        }

        if (capturePriority != null && (capturePriority.Type != value.captureConfig.priority)) {
            capturePriority.Type = value.captureConfig.priority;
            pendingSaves.incrementAndGet();
            repository.setCapturePriority(devId, capturePriority, new SaveCallback<>());
        }

        // The boolean maps to "ManualSnap" or "ClosedSnap"; a save is sent only when the stored
        // mode differs.
        if (snapshots != null && !snapshots.get(channel).SnapMode.equals(value.captureConfig.localSave ? "ManualSnap" : "ClosedSnap")) {
            snapshots.get(channel).SnapMode = value.captureConfig.localSave ? "ManualSnap" : "ClosedSnap";
            pendingSaves.incrementAndGet();
            repository.setSnapshots(devId, snapshots, new SaveCallback<>());
        }

        if (networkPms != null && networkPms.PushInterval != value.systemConfig.pushInterval) {
            networkPms.PushInterval = value.systemConfig.pushInterval;
            pendingSaves.incrementAndGet();
            repository.setNetworkPms(devId, networkPms, new SaveCallback<>());
        }

        if (wifiWakeup != null && (wifiWakeup.Type != value.systemConfig.wifiWake)) {
            wifiWakeup.Type = value.systemConfig.wifiWake;
            pendingSaves.incrementAndGet();
            repository.setWifiWakeup(devId, wifiWakeup, new SaveCallback<>());
        }

        if (pushMsg != null && pushMsg.BatteryLow.Enable != value.systemConfig.lowBatteryPush) {
            pushMsg.BatteryLow.Enable = value.systemConfig.lowBatteryPush;
            // The local push preference is updated before the device save and does not depend on
            // whether that save succeeds.
            AlarmRecordUtil.setPushLowBattery(context, devId, pushMsg.BatteryLow.Enable);
            pendingSaves.incrementAndGet();
            repository.setPushMsg(devId, pushMsg, new SaveCallback<>());
        }

        // Unlike the settings above, this one and the two after it are sent whenever they were
        // loaded, without comparing old and new values.
        if (forceShutDown != null) {
            forceShutDown.setShutDownMode(value.systemConfig.forceShutDown);
            pendingSaves.incrementAndGet();
            repository.setForceShutDown(devId, forceShutDown, new SaveCallback<>());
        }

        if (notifyLight != null) {
            notifyLight.setEnable(value.systemConfig.breathLamp);
            pendingSaves.incrementAndGet();
            repository.setNotifyLight(devId, notifyLight, new SaveCallback<>());
        }

        if (chargeNoShutdown != null) {
            chargeNoShutdown.setEnable(value.systemConfig.chargingSleep);
            pendingSaves.incrementAndGet();
            repository.setChargeNoShutdown(devId, chargeNoShutdown, new SaveCallback<>());
        }

        // When nothing differed, no callback will ever report completion, so success is reported
        // here.
        if (pendingSaves.get() == 0) {
            view.hideLoading();
            view.onSaveSuccess();
        }
    }

    @Override
    public void saveSettings(final String devId, final int channel, final AdvancedConfig value) {
        // Saving needs a complete load; otherwise unloaded beans would be null and the matching
        // settings silently skipped.
        if (failed || !ready) {
            view.onError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // Some device types must be woken first; the settings are applied only after the wake-up
        // succeeds.
        if (AlarmRecordUtil.needsWakeUp(DataCenter.getInstance().getDevType(devId))) {
            repository.wakeUpDevice(devId, new RequestCallback<Object>() {
                @Override
                public void onFailure(Message msg, MsgContent ex, String message) {
                    view.hideLoading();
                    view.onError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(Object result) {
                    applySettings(devId, channel, value);
                }
            });
        } else {
            applySettings(devId, channel, value);
        }
    }

    /**
     * Shared completion logic for second-phase loads; subclasses must call super.onSuccess so that
     * their slot in pendingLoads is released.
     */
    private class LoadCallback<T> implements RequestCallback<T> {

        @Override
        public void onFailure(Message msg, MsgContent ex, String message) {
            //错误码 -400009、-11406 不视为加载失败
            if (!failed && msg.arg1 != -400009 && msg.arg1 != -11406) {
                // A failure with any other code is reported once, and it never decrements the
                // counter, so ready stays false and saving is refused.
                failed = true;
                view.hideLoading();
                view.onError(msg, ex, message);
            }
            // Both -400009 and -11406 count the request as finished, so ready can still be set
            // through this path.
            if ((msg.arg1 == -11406 || msg.arg1 == -400009) && pendingLoads.decrementAndGet() == 0 && !failed) {
                // Reached when a tolerated error was the last outstanding request; loading then
                // finishes as if that request had succeeded.
                ready = true;
                view.hideLoading();
            }
        }

        @Override
        public void onSuccess(T result) {
            // Loading finishes only when the last outstanding request succeeds and no failure has
            // been recorded.
            if (pendingLoads.decrementAndGet() == 0 && !failed) {
                ready = true;
                view.hideLoading();
            }
        }
    }

    /**
     * Save completion logic, sharing pendingSaves and saveFailed across every save sent by one
     * applySettings call.
     */
    private class SaveCallback<T> implements RequestCallback<T> {

        @Override
        public void onFailure(Message msg, MsgContent ex, String message) {
            // Only the first failed save is reported. A failure does not decrement the counter, so
            // the success branch below can no longer run.
            if (!saveFailed) {
                saveFailed = true;
                view.hideLoading();
                view.onError(msg, ex, message);
            }
        }

        @Override
        public void onSuccess(T result) {
            // Success is reported once, by whichever save brings the count to zero, and only if no
            // save failed.
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.hideLoading();
                view.onSaveSuccess();
            }
        }
    }
}
