/*
 * Drives the alarm side of a device preview screen: it pages through one day's alarm records for a
 * device, merges in local call records and reports the day to an AlarmView, while also caching two
 * detection configs, answering feature checks and sending PTZ moves. A search starts with
 * searchAlarmByTime, and its replies come back through OnFunSDKResult. Each page is parsed into
 * alarmGroup, and while the page's last start time lies after midnight, a further search for the
 * earlier part of that day is sent with the same seq. Config requests go through the ConfigManager
 * and come back via onResult to onConfigResult. setChannel registers the ConfigManager with
 * whatever deviceId holds at that moment, so setDeviceId is expected to be called first.
 */
package app.preview.alarm;

import android.os.Message;
import android.util.Log;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallRecordNew;

import app.config.ConfigListener;
import app.config.ConfigManager;
import app.config.ability.AbilityChecker;
import app.listener.ResultListener;
import app.preview.callback.AlarmView;
import app.preview.callback.ShowCondition;
import app.camera.util.PlaybackRules;

import app.base.util.SharedPrefs;
import app.base.util.TimeUtils2;
import app.common.ByteUtils;
import common.data.local.alarm.dao.CallRecordDao;
import app.alarm.record.util.helper.AlarmRecordUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AlarmPresenter implements ShowCondition, IFunSDKResult, ResultListener, ConfigListener {
    public ConfigManager configManager;
    public AlarmView view;
    /**
     * Alarms gathered across every page of the current search. It is created on the first kept
     * record and set back to null once the result has been reported or a failure occurs, so the
     * next search starts empty.
     */
    public AlarmGroup alarmGroup = null;
    /**
     * Handle from FunSDK.GetId that routes SDK results for this presenter to OnFunSDKResult; it is
     * also passed to the PTZ and search calls.
     */
    public int funSdkId;
    public String deviceId;
    public int channel;
    /**
     * Multiplier set by loadTurnAroundSpeed; controlPtz sends four times this value as the speed
     * argument.
     */
    public double turnAroundSpeed;
    /**
     * Last pressed state sent by controlPtz; a call with the same state is dropped. Because it
     * starts at true, a press with clicking true is ignored until a release has been sent.
     */
    public boolean ptzIdle = true;
    public AbilityChecker capability;
    /**
     * Loaded per device from shared preferences in setDeviceId and read by isVrFollowEnabled.
     */
    public boolean vrFollowSupported;

    /**
     * Cached configs filled in by onConfigResult; both are cleared when the channel changes, so
     * the request methods fetch them again.
     */
    public HumanDetectionBean humanDetection;
    public DetectTrackBean priveVio;

    /**
     * Registers with FunSDK right away, so funSdkId is valid before any search or PTZ call.
     */
    public AlarmPresenter(AlarmView view) {
        // Instances created and discarded without use
        new HashMap<>();
        new HandleConfigData<>();
        this.view = view;
        initFunSdk();
    }

    /**
     * Handles only alarm search replies; every other message falls through and 0 is returned.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Alarm search result
            case EUIMSG.MC_SEARCH_ALARM_INFO: {
                try {
                    // arg3 is the number of records in this page. Zero or less ends the paging:
                    // whatever was gathered goes to DataCenter and the view, or the view gets a
                    // null date with no record support if nothing was kept.
                    if (msgContent.arg3 <= 0) {
                        if (alarmGroup != null) {
                            List<AlarmInfo> infoList = collectAlarmInfos();
                            DataCenter.getInstance().setAlarmInfos(infoList);
                            view.onAlarmInfoResult(alarmGroup.getDate(), AlarmRecordUtil.isRecordSupported(DataCenter.getInstance().getDevType(deviceId)), msgContent.seq);
                            alarmGroup = null;
                        } else {
                            view.onAlarmInfoResult(null, false, msgContent.seq);
                        }
                        break;
                    }

                    // pData holds arg3 strings back to back. readString reads one starting at
                    // offset and leaves its end position in index[0], which becomes the next
                    // offset.
                    int[] index = {0};
                    int offset = 0;
                    String alarmTime = "";
                    AlarmInfo info = null;
                    for (int i = 0; i < msgContent.arg3; i++) {
                        String jsonStr = ByteUtils.readString(msgContent.pData, offset, index);
                        offset = index[0];
                        info = new AlarmInfo();
                        // A record that fails to parse is retried with a leading brace added, and
                        // is skipped if that also fails.
                        if (!info.onParse(jsonStr)) {
                            if (!info.onParse("{" + jsonStr)) {
                                continue;
                            }
                        }
                        // Records whose ext info carries non-empty user data are left out of the
                        // group.
                        if (info.getExtInfo() != null) {
                            String extUserData = info.getExtUserData();
                            if (extUserData != null && extUserData.length() > 0) {
                                continue;
                            }
                        }
                        // The part of the start time before the first space names the group. Only
                        // the first kept record sets the group's date, and a record with no start
                        // time keeps the previous value.
                        if (TimeUtils2.isNotEmpty(info.getStartTime()) && info.getStartTime().split(" ").length > 0) {
                            alarmTime = info.getStartTime().split(" ")[0];
                        }
                        if (alarmGroup == null) {
                            alarmGroup = new AlarmGroup();
                            alarmGroup.setDate(alarmTime);
                        }
                        alarmGroup.getInfoList().add(info);
                    }

                    // The next page covers midnight up to one second before the start time of the
                    // last record read in this page, kept or skipped. A last start of 08:30:00
                    // gives a new range of 00:00:00 to 08:29:59. A last start of 00:00:00 or
                    // 00:00:01 gives a span of zero or less, so the gathered day is reported
                    // instead.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = sdf.parse(info.getStartTime());
                        Calendar ender = Calendar.getInstance();
                        ender.setTime(date);
                        ender.add(Calendar.SECOND, -1);
                        Calendar starter = Calendar.getInstance();
                        starter.setTime(date);
                        starter.set(Calendar.HOUR_OF_DAY, 0);
                        starter.set(Calendar.MINUTE, 0);
                        starter.set(Calendar.SECOND, 0);
                        long bt = ender.getTimeInMillis() - starter.getTimeInMillis();
                        if (bt > 0) {
                            searchAlarmByTime(starter, ender, msgContent.seq);
                        } else {
                            if (alarmGroup != null) {
                                List<AlarmInfo> infoList = collectAlarmInfos();
                                DataCenter.getInstance().setAlarmInfos(infoList);
                                view.onAlarmInfoResult(alarmGroup.getDate(), AlarmRecordUtil.isRecordSupported(DataCenter.getInstance().getDevType(deviceId)), msgContent.seq);
                                alarmGroup = null;
                            }
                        }
                    } catch (ParseException e1) {
                        Log.e("AlarmPresenter", "查询报警消息时，服务器返回的时间格式不对");
                        e1.printStackTrace();

                        // A start time that does not match yyyy-MM-dd HH:mm:ss drops everything
                        // gathered and reports failure to the view.
                        alarmGroup = null;
                        view.onAlarmInfoResult(null, false, msgContent.seq);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    alarmGroup = null;
                    view.onAlarmInfoResult(null, false, msgContent.seq);
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public boolean isAvailable() {
        boolean supportAlarm = PlaybackRules.isSupported(deviceId, channel);
        if (supportAlarm) {
            loadTurnAroundSpeed();
        }
        return supportAlarm && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    /**
     * Needs a non-null alarmGroup with at least one info; this holds where it is called, because
     * the group is only created while a record is being added. Local call records for the device
     * are queried with the last info's start time and matched to alarms by ID. A matched alarm
     * whose event is LocalAlarm is relabelled TYPE_RECEIVED_CALL, and the list is changed in place
     * and returned.
     */
    public final List<AlarmInfo> collectAlarmInfos() {
        List<AlarmInfo> infoList = alarmGroup.getInfoList();
        int infoSize = infoList.size();
        String startDate = infoList.get(infoSize - 1).getStartTime();
        List<CallRecordNew> list = CallRecordDao.queryRecords(view.getContext(), deviceId, startDate);
        for (int i = 0, len = list.size(); i < len; i++) {
            String alarmID = String.valueOf(list.get(i).getAlarmID());
            for (int j = 0; j < infoSize; j++) {
                boolean flag = false;
                // 遍历当前列表中的所有报警
                for (int k = 0, kLen = infoList.size(); k < kLen; k++) {
                    // 如果找到当前呼叫记录
                    if (StringUtils.contrast(alarmID, infoList.get(k).getId())) {
                        // 判断当前报警类型
                        if (StringUtils.contrast(infoList.get(k).getEvent(), "LocalAlarm")) {
                            infoList.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }
        }
        return infoList;
    }

    public int getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceMode() {
        return DataCenter.getInstance().getDevType(deviceId);
    }

    /**
     * Requests only when nothing is cached; onConfigResult stores the reply.
     */
    public void requestHumanDetection() {
        if (humanDetection == null) {
            configManager.requestConfig("Detect.HumanDetection", channel, HumanDetectionBean.class, false);
        }
    }

    /**
     * Uses the cached config if there is one and pushes it to the view while previewing. Otherwise
     * it requests the config under the bypass@ name, which onConfigResult also accepts.
     */
    public void requestPriveVio() {
        if (priveVio == null) {
            configManager.requestConfig("bypass@Detect.PriveVio", channel, DetectTrackBean.class, false);
        } else {
            if (view.isPreviewing()) {
                view.onPriveVio(priveVio);
            }
        }
    }

    public boolean supportsRecordSearch() {
        return false;
    }

    public AbilityChecker getCapability() {
        return capability;
    }

    /**
     * GetId is given the current id, zero on the first call, and the handle it returns is used for
     * all later SDK calls.
     */
    public final void initFunSdk() {
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    public void onResultCode(int code) {

    }

    @Override
    public void onResult(String name, int result) {
        // Results from the ConfigManager are handled exactly as in onConfigResult.
        onConfigResult(name, result);
    }

    @Override
    public void onFailed(String name, int result) {
    }

    @Override
    public void onMessage(Message msg, MsgContent msgContent) {
    }

    /**
     * Code 0 or 1 for either PriveVio name copies the cached DetectTrackBean and shows it while
     * previewing. Code 0 for HumanDetection caches that bean, and code 2 for SetPreset shows the
     * record controls while previewing. Other codes and names are ignored.
     */
    @Override
    public void onConfigResult(String type, int ret) {
        if (ret == 0) {
            if (StringUtils.contrast("Detect.PriveVio", type) || StringUtils.contrast("bypass@Detect.PriveVio", type)) {
                Object obj = configManager.getCachedConfig(type);
                if (obj instanceof DetectTrackBean) {
                    priveVio = (DetectTrackBean) obj;
                    if (view.isPreviewing()) {
                        view.onPriveVio(priveVio);
                    }
                }
            } else if (StringUtils.contrast("Detect.HumanDetection", type)) {
                Object obj = configManager.getCachedConfig(type);
                if (obj instanceof HumanDetectionBean) {
                    humanDetection = (HumanDetectionBean) obj;
                }
            }
        } else if (ret == 2) {
            if (StringUtils.contrast(type, "SetPreset")) {
                if (view.isPreviewing()) {
                    view.showRecordControls(true);
                }
            }
        } else if (ret == 1) {
            if (StringUtils.contrast("Detect.PriveVio", type) || StringUtils.contrast("bypass@Detect.PriveVio", type)) {
                Object obj = configManager.getCachedConfig(type);
                if (obj instanceof DetectTrackBean) {
                    priveVio = (DetectTrackBean) obj;
                    if (view.isPreviewing()) {
                        view.onPriveVio(priveVio);
                    }
                }
            }
        }
    }

    /**
     * Returns false until setCapability supplies a checker, and also needs config-modify
     * permission.
     */
    public boolean supportsBallTelescopic() {
        if (capability != null) {
            return capability.hasAbility(deviceId, channel, "OtherFunction/SupportBallTelescopic") && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
        }
        return false;
    }

    public boolean supportsPriveVioWatchPoint() {
        if (capability != null) {
            boolean b1 = capability.hasAbility(deviceId, channel, "OtherFunction/SupportSetPriveVioWatchPoint");
            boolean b2 = capability.hasAbility(deviceId, channel, "OtherFunction/SupportPriveVio");
            return DataCenter.getInstance().hasModifyConfigPermission(deviceId) && b2 && b1;
        }
        return false;
    }

    public boolean supportsIpcTalk() {
        if (capability != null) {
            return capability.hasAbility(deviceId, channel, "SupportIPCTalk") && DataCenter.getInstance().hasIntercomPermission(deviceId);
        }
        return false;
    }

    /**
     * True with config-modify permission and any one of six light-related abilities or functions.
     */
    public boolean supportsWhiteLight() {
        if (capability != null) {
            boolean b1 = capability.hasFunction(deviceId, channel, "SupportCameraWhiteLight", true);
            boolean b3 = capability.hasFunction(deviceId, channel, "SupportDoubleLightBoxCamera", true);
            boolean intellAlert = capability.hasAbility(deviceId, channel, "IntellAlertAlarm");
            boolean flag1 = capability.hasAbility(deviceId, channel, "OtherFunction/LP4GSupportDoubleLightSwitch");
            boolean otherDoubleLight = capability.hasAbility(deviceId, channel, "OtherFunction/SupportDoubleLightBoxCamera");
            boolean otherWhiteLight = capability.hasAbility(deviceId, channel, "OtherFunction/SupportCameraWhiteLight");
            return DataCenter.getInstance().hasModifyConfigPermission(deviceId) && (b1 || b3 || otherWhiteLight || otherDoubleLight || intellAlert || flag1);
        }
        return false;
    }

    public boolean isVrFollowEnabled() {
        return vrFollowSupported && view.isLive() && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    /**
     * Sends only changes of pressed state: clicking true sends 1 and false sends 0. The speed is
     * turnAroundSpeed times four, so modes 0, 1 and 2 give 2, 4 and 8.
     */
    public void controlPtz(int ptzId, boolean clicking) {
        if (ptzIdle == clicking) {
            return;
        }
        ptzIdle = clicking;
        int param1 = clicking ? 1 : 0;
        int param2 = (int) (turnAroundSpeed * 4);
        FunSDK.DevPTZControl(funSdkId, deviceId, channel, ptzId, param1, param2, 0);
    }

    /**
     * 按时间查询报警
     */
    public final void searchAlarmByTime(Calendar starter, Calendar ender, int msgContentSeq) {
        XPMS_SEARCH_ALARMINFO_REQ item = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.writeString(item.st_00_Uuid, deviceId);
        item.st_02_StarTime.st_0_year = starter.get(Calendar.YEAR);
        // Calendar months start at zero, hence the plus one here and for the end time.
        item.st_02_StarTime.st_1_month = starter.get(Calendar.MONTH) + 1;
        item.st_02_StarTime.st_2_day = starter.get(Calendar.DAY_OF_MONTH);
        item.st_02_StarTime.st_4_hour = starter.get(Calendar.HOUR_OF_DAY);
        item.st_02_StarTime.st_5_minute = starter.get(Calendar.MINUTE);
        item.st_02_StarTime.st_6_second = starter.get(Calendar.SECOND);
        item.st_03_EndTime.st_0_year = ender.get(Calendar.YEAR);
        item.st_03_EndTime.st_1_month = ender.get(Calendar.MONTH) + 1;
        item.st_03_EndTime.st_2_day = ender.get(Calendar.DAY_OF_MONTH);
        item.st_03_EndTime.st_4_hour = ender.get(Calendar.HOUR_OF_DAY);
        item.st_03_EndTime.st_5_minute = ender.get(Calendar.MINUTE);
        item.st_03_EndTime.st_6_second = ender.get(Calendar.SECOND);
        // The seq is written into st_04_Channel and is also passed as the call's own seq. Replies
        // are handled in OnFunSDKResult as MC_SEARCH_ALARM_INFO.
        item.st_04_Channel = msgContentSeq;
        item.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(funSdkId, ByteUtils.toBytes(item), msgContentSeq);
    }

    public void setChannel(int channel) {
        // A new channel drops both cached configs, so the request methods fetch the new channel's
        // values.
        if (this.channel != channel) {
            priveVio = null;
            humanDetection = null;
        }
        this.channel = channel;
        // Re-registers the ConfigManager with the current deviceId, then asks the device for its
        // SystemFunction config on the new channel.
        configManager = ConfigManager.registerWithMessages(view.getContext(), AlarmPresenter.class.getName(), deviceId, this);
        FunSDK.DevGetConfigByJson(funSdkId, deviceId, "SystemFunction", 1024, channel, 8000, 0);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        configManager = ConfigManager.registerWithMessages(view.getContext(), AlarmPresenter.class.getName(), deviceId, this);
        // The VR-follow flag is stored per device under the pref name plus deviceId and defaults
        // to false.
        this.vrFollowSupported = SharedPrefs.getInstance(view.getContext()).getBoolean("is_support_vr_follow" + deviceId, false);
    }

    public void setCapability(AbilityChecker capability) {
        this.capability = capability;
    }

    /**
     * Reads the per-device speed mode, which defaults to 1. Mode 0 gives 0.5, 1 gives 1 and 2
     * gives 2. Any other value leaves 0, which controlPtz sends as speed 0.
     */
    public void loadTurnAroundSpeed() {
        SharedPrefs sp = SharedPrefs.getInstance(view.getContext());
        int mode = sp.getInt("turn_around_speed" + deviceId, 1);
        turnAroundSpeed = 0d;
        switch (mode) {
            case 0:
                turnAroundSpeed = 0.5;
                break;
            case 1:
                turnAroundSpeed = 1;
                break;
            case 2:
                turnAroundSpeed = 2;
                break;
        }
    }
}
