/*
 * Keeps call records in a static in-memory list for the life of the process. add and queryRecords
 * lock the class, so neither sees the other half done.
 */
package common.data.local.alarm.dao;

import android.content.Context;

import com.xm.device.idr.entity.CallRecordNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The doorbells' call records kept on the phone (for the app's run).
 */
public class CallRecordDao {

    public static final List<CallRecordNew> records = new ArrayList<>();

    public static synchronized void add(CallRecordNew record) {
        records.add(record);
    }

    /** The device's calls at or after the time ("yyyy-MM-dd HH:mm:ss"). */
    public static synchronized List<CallRecordNew> queryRecords(Context context, String devId, String startTime) {
        List<CallRecordNew> list = new ArrayList<>();
        for (CallRecordNew record : records) {
            // Times compare as strings. The fixed-width yyyy-MM-dd HH:mm:ss form sorts in time
            // order, so compareTo >= 0 keeps records at or after startTime. Each call returns a
            // new list.
            if (record.devId.equals(devId) && record.time.compareTo(startTime) >= 0) {
                list.add(record);
            }
        }
        return list;
    }
}
