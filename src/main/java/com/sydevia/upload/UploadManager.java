package com.sydevia.upload;

import android.content.Context;

import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import java.io.File;

import app.base.util.SharedPrefs;

/** The cloud-disk upload queue (the LocalUploadRecord table). */
public class UploadManager {

    public static class Companion {

        /** Queues a new snapshot (file type 1) or clip (2) when the user has auto upload on. */
        public static void uploadMedia(Context context, boolean isVideo, File file) {
            if (!SharedPrefs.getInstance(context).getBoolean("cloud_auto_upload", false)) {
                return;
            }
            long now = System.currentTimeMillis();
            LocalUploadRecord record = new LocalUploadRecord(file.getPath(), 0, 0, isVideo, 0L, now, now, isVideo ? 2 : 1);
            LocalUploadRecordDataBase.executor.execute(() ->
                    LocalUploadRecordDataBase.getInstance(context).getUploadRecordDao().insert(record));
        }
    }
}
