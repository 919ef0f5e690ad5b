/*
 * Filters DataCenter's alarm list by channel into alarms and passes that list to the adapter, so
 * setChannel must come before setAdapter. deleteSelected only sends the SDK request, and its
 * outcome arrives as onDeleteResult. deleteItems separately removes items from this list and from
 * DataCenter's. downloadItems sends one SDK download per alarm with a picture and counts replies
 * into finished against total; cancelTasks stops further requests and counting. Deletes and
 * downloads share one SDK user id.
 */
package app.core.module.alarm.presenter;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.module.alarm.adapter.AlarmPicAdapter;
import app.core.module.alarm.contract.AlarmPicCallback;
import app.core.widget.recycler.select.ViewItem;

/**
 * The alarms of a device channel that the alarm search left in DataCenter: lists them in the
 * adapter, deletes the selected ones and downloads their pictures to the device's snapshot folder,
 * through the SDK.
 */
public class AlarmPicPresenter implements IFunSDKResult {

    public final AlarmPicCallback callback;
    public final int userId;
    public final List<AlarmInfo> alarms = new ArrayList<>();
    public String devId;
    public int channel;
    /**
     * total, finished and cancelled are shared between downloadItems and the SDK result callback,
     * which AlarmPicCallback notes may run on a worker thread.
     */
    public volatile int total;
    public volatile int finished;
    public volatile boolean cancelled;

    public AlarmPicPresenter(AlarmPicCallback callback) {
        this.callback = callback;
        userId = FunSDK.GetId(0, this);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setAdapter(AlarmPicAdapter adapter) {
        alarms.clear();
        // Uses the channel set earlier; without setChannel, the default 0 selects channel 0's
        // alarms.
        for (AlarmInfo alarm : DataCenter.getInstance().getAlarmInfos()) {
            if (alarm.getChannel() == channel) {
                alarms.add(alarm);
            }
        }
        adapter.setAlarms(alarms);
    }

    /** Asks the cloud to delete the selected alarms; how many were asked for. */
    public int deleteSelected(List<ViewItem> selected) {
        List<String> ids = new ArrayList<>();
        for (ViewItem item : selected) {
            ids.add(((AlarmInfo) item.getData()).getId());
        }
        // An empty selection sends nothing and returns 0, so no onDeleteResult follows.
        if (!ids.isEmpty()) {
            FunSDK.DeleteAlarmInfos(userId, devId, ids, 0);
        }
        return ids.size();
    }

    /** Drops deleted alarms from the list; how many are left. */
    public int deleteItems(List<ViewItem> deleted) {
        for (ViewItem item : deleted) {
            // remove goes by the AlarmInfo's equals and takes out the first match from each list.
            alarms.remove(item.getData());
            DataCenter.getInstance().getAlarmInfos().remove(item.getData());
        }
        return alarms.size();
    }

    /** Downloads the pictures of the items (those that have one); progress goes to the callback. */
    public void downloadItems(List<ViewItem> items) {
        List<AlarmInfo> withPicture = new ArrayList<>();
        for (ViewItem item : items) {
            if (((AlarmInfo) item.getData()).isHavePic()) {
                withPicture.add((AlarmInfo) item.getData());
            }
        }
        // The counters are reset before any request, so this batch's replies count from 0. For
        // example, 5 items of which 3 have a picture give total 3 and progress (…, 3, 1), (…, 3,
        // 2), (…, 3, 3).
        cancelled = false;
        finished = 0;
        total = withPicture.size();
        // With nothing to fetch no SDK reply will come, so the callback gets total 0 at once.
        if (total == 0) {
            callback.onDownloadProgress(false, 0, 0);
        }
        for (AlarmInfo alarm : withPicture) {
            // cancelled is read for every alarm, so cancelTasks from another thread stops the
            // requests not yet sent.
            if (!cancelled) {
                String path = new File(MyApplication.getSnapshotPath(devId), "alarm_" + alarm.getId() + ".jpg").getPath();
                FunSDK.DownloadAlarmImage(userId, devId, path, alarm.getId(), 0, 0, 0);
            }
        }
    }

    public void cancelTasks() {
        cancelled = true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Both request kinds share one SDK id, so msg.what tells their replies apart; arg1 >= 0
        // means success for both.
        if (msg.what == EUIMSG.DELETE_ALARM_INFO) {
            callback.onDeleteResult(msg.arg1 >= 0);
        } else if (msg.what == EUIMSG.DOWNLOAD_ALARM_IMAGE && !cancelled) {
            finished++;
            callback.onDownloadProgress(msg.arg1 >= 0, total, finished);
        }
        return 0;
    }
}
