/*
 * Keeps one FunSDK user id tied to this object for results. load looks for the alarm's picture as
 * alarm_<id>.jpg in the device's snapshot folder and answers at once if the file exists. Otherwise
 * it files the callback and alarm under the id's hash and asks FunSDK to download to that path,
 * using the hash as the sequence number. OnFunSDKResult takes both back by that sequence, and
 * release forgets the callbacks and unregisters the id.
 */
package common.app.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Downloads alarm pictures from the cloud to the device's folder, once each, and decodes them. */
public class PicLoader implements IFunSDKResult {

    public interface PicLoadCallback {
        /** key: the alarm id's hash the picture belongs to. */
        void onPicLoaded(boolean success, String picFile, Bitmap bitmap, int channel, int key);
    }

    /**
     * Registers this object as the receiver for the id's results, which arrive in OnFunSDKResult.
     */
    public final int userId = FunSDK.GetId(0, this);
    public final Map<Integer, PicLoadCallback> pending = new HashMap<>();
    public final Map<Integer, AlarmInfo> alarms = new HashMap<>();

    public static String getPicPath(String devId, AlarmInfo info) {
        return new File(MyApplication.getSnapshotPath(devId), "alarm_" + info.getId() + ".jpg").getPath();
    }

    public void load(String devId, AlarmInfo info, PicLoadCallback callback) {
        String path = getPicPath(devId, info);
        // Two alarms whose ids share a hash share a key, so the later request replaces the earlier
        // callback.
        int key = info.getId().hashCode();
        if (new File(path).exists()) {
            // For a cached file the callback runs synchronously on the caller's thread, and the
            // file is decoded there too.
            callback.onPicLoaded(true, path, BitmapFactory.decodeFile(path), info.getChannel(), key);
            return;
        }
        pending.put(key, callback);
        alarms.put(key, info);
        FunSDK.DownloadAlarmImage(userId, devId, path, info.getId(), 0, 0, key);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Both entries are removed before the what check, so any message with this seq clears
        // them.
        PicLoadCallback callback = pending.remove(msgContent.seq);
        AlarmInfo info = alarms.remove(msgContent.seq);
        if (msg.what == EUIMSG.DOWNLOAD_ALARM_IMAGE && callback != null) {
            // A negative arg1 is a failure: the callback then gets a null path and bitmap but
            // still the alarm's channel.
            boolean ok = msg.arg1 >= 0;
            callback.onPicLoaded(ok, ok ? msgContent.str : null, ok ? BitmapFactory.decodeFile(msgContent.str) : null,
                    info.getChannel(), msgContent.seq);
        }
        return 0;
    }

    public void release() {
        pending.clear();
        FunSDK.UnRegUser(userId);
    }
}
