/*
 * Each search builds a fresh month and registers this object with FunSDK for one answer. It then
 * starts one of three SDK searches, chosen by file type and format. OnFunSDKResult releases the
 * id, fills the month's day map from the JSON answer and reports it. month and userId are
 * overwritten on every call, so a search should finish before the next one starts.
 */
package core.xworld.function.calendar;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.Mps.MpsClient;
import com.lib.sdk.bean.OPSCalendarMonth;

import java.util.Calendar;

/** Asks the SDK which days of a month have recordings (or pictures) of a device channel, in the cloud or on its SD card. */
public class RecordCalendarLoader implements IFunSDKResult {

    public interface OnCalendarListener {
        void onResult(boolean success, OPSCalendarMonth month);
    }

    public final String devId;
    public final int chnId;
    public OnCalendarListener listener;
    /** The kind of the SD card's files: "h264" recordings, "jpg" pictures. */
    public String format = "h264";
    public OPSCalendarMonth month;
    public int userId;

    public RecordCalendarLoader(String devId, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
    }

    public void setListener(OnCalendarListener listener) {
        this.listener = listener;
    }

    /** The month of date; fileType 0 the SD card's, 1 (cloud) and streamType 0 (main) the kinds the cloud keeps. */
    public void search(Calendar date, int fileType, int streamType) {
        month = new OPSCalendarMonth();
        month.year = date.get(Calendar.YEAR);
        // Calendar counts months from 0, so a date in March gives 3.
        month.month = date.get(Calendar.MONTH) + 1;
        userId = FunSDK.GetId(0, this);
        // fileType 0 searches the device's card using format, and any other fileType searches the
        // cloud.
        if (fileType == 0) {
            FunSDK.SearchDevCalendar(userId, devId, chnId, format, month.year, month.month, 0);
        } else if ("jpg".equals(format)) {
            MpsClient.SearchAlarmByMonth(userId, devId, chnId, month.year, month.month, 0);
        } else {
            FunSDK.SearchCloudCalendar(userId, devId, chnId, month.year, month.month, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The id is released first, so it is freed even if parsing the answer throws.
        FunSDK.UnRegUser(userId);
        if (msg.arg1 >= 0) {
            // On failure, recordMap keeps the default of the newly built month.
            month.recordMap = JSON.parseObject(msgContent.str);
        }
        // listener must be set before search, because it is called on every answer, including
        // failed ones.
        listener.onResult(msg.arg1 >= 0, month);
        return 0;
    }
}
