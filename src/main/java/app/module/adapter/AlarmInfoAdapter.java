/*
 * The caller's list is kept, not copied, so changes show after notifyDataSetChanged. Each row is a
 * plain TextView with the start time and the event translated through FunSDK.TS.
 */
package app.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.List;

/**
 * Rows of alarm messages: time and event.
 */
public class AlarmInfoAdapter extends BaseAdapter {

    public final Context context;
    public final List<AlarmInfo> alarmInfos;

    public AlarmInfoAdapter(Context context, List<AlarmInfo> alarmInfos) {
        this.context = context;
        this.alarmInfos = alarmInfos;
    }

    @Override
    public int getCount() {
        return alarmInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is built, and
        // padding is set on every bind.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(32, 24, 32, 24);
        AlarmInfo info = alarmInfos.get(position);
        row.setText(info.getStartTime() + "  " + FunSDK.TS(info.getEvent()));
        return row;
    }
}
