/*
 * It shows the caller's list of SD-card file records, one TextView per row: the start time as
 * HH:mm:ss and the file name decoded from bytes. After the list changes, refresh must be called.
 * It switches the list view's pull-to-load on only when rows exist, then redraws. channel and
 * fishEye are only stored here.
 */
package app.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.widget.MyListView;

import java.util.List;

import app.base.util.TimeUtils2;
import app.common.ByteUtils;

/**
 * Rows of the pictures on a device's SD card: time and file name. Older pictures can be loaded
 * once the list has some.
 */
public class DeviceMediaAdapter extends BaseAdapter {

    public final Context context;
    public final MyListView listView;
    public final List<H264_DVR_FILE_DATA> files;
    public int channel;
    public boolean fishEye;

    public DeviceMediaAdapter(Context context, MyListView listView, List<H264_DVR_FILE_DATA> files) {
        this.context = context;
        this.listView = listView;
        this.files = files;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setFishEye(boolean fishEye) {
        this.fishEye = fishEye;
    }

    public void refresh() {
        // With zero files pull-to-load is off; one file or more turns it on.
        listView.setPullLoadEnable(!files.isEmpty());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(32, 24, 32, 24);
        H264_DVR_FILE_DATA file = files.get(position);
        // Only the time of day is shown, so files from different days look alike by date. The name
        // bytes go through ByteUtils.bytesToString.
        row.setText(TimeUtils2.formatDate("HH:mm:ss", file.st_3_beginTime.getTime()) + "  " + ByteUtils.bytesToString(file.st_2_fileName));
        return row;
    }
}
