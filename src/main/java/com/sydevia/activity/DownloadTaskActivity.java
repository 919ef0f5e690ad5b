/*
 * Queues recording downloads and shows their progress. download() registers one shared SDK handler
 * on first use and appends a Task. That task's list index becomes the request's sequence number,
 * and the request is either a device-file or a cloud download into the device's record folder. The
 * handler finds the task by that number, marks it, and refreshes the open screen, if any. The list
 * and handler are static and outlive any screen, which registers itself in shownList and clears it
 * on destroy.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.ByteUtils;
import app.permission.BaseActivity;

/**
 * The list of recording downloads (from the cloud, or a named file from the device's SD card) and
 * how each went; the downloads run through the SDK into the device's record folder.
 */
public class DownloadTaskActivity extends BaseActivity {

    public static class Task {
        public String path;
        /** 0 waiting, 1 done, -1 failed. */
        public int state;
    }

    public static final List<Task> tasks = new ArrayList<>();
    public static DownloadTaskActivity shownList;
    public static int downloadsId;
    public static final IFunSDKResult downloads = (msg, msgContent) -> {
        // msgContent.seq is the index passed at start, so tasks must only ever be appended, never
        // removed or reordered; a non-negative arg1 counts as success.
        tasks.get(msgContent.seq).state = msg.arg1 >= 0 ? 1 : -1;
        if (shownList != null) {
            shownList.refresh();
        }
        return 0;
    };

    public static void download(String devId, int chnId, H264_DVR_FILE_DATA file) {
        if (downloadsId == 0) {
            downloadsId = FunSDK.GetId(0, downloads);
        }
        Task task = new Task();
        // The name is the device id, an underscore and the start time, so two recordings with one
        // start time on one device share a path.
        task.path = new File(MyApplication.getRecordPath(devId), devId + "_" + file.startTime + ".mp4").getPath();
        tasks.add(task);
        // A non-zero first byte of the file name marks a file on the device's SD card, sent whole
        // as bytes; otherwise the start and end times select a cloud recording.
        if (file.st_2_fileName[0] != 0) {
            FunSDK.DevDowonLoadByFile(downloadsId, devId, ByteUtils.toBytes(file), task.path, tasks.size() - 1);
        } else {
            FunSDK.DownloadCloudMedia(downloadsId, devId, chnId, file.startTime, file.endTime, task.path, tasks.size() - 1);
        }
    }

    public ListView listView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        listView = new ListView(this);
        setContentView(listView);
        shownList = this;
        refresh();
    }

    @Override
    protected void onDestroy() {
        shownList = null;
        super.onDestroy();
    }

    public void refresh() {
        List<String> rows = new ArrayList<>();
        for (Task task : tasks) {
            rows.add(new File(task.path).getName() + "  " + FunSDK.TS(task.state == 0 ? "download_waiting"
                    : task.state == 1 ? "download_completed" : "download_failed"));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
