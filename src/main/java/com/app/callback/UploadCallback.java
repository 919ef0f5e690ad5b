/*
 * Three callbacks the upload queue drives: progress for all active files at once as one map, and
 * removal or error for a single record.
 */
package com.app.callback;

import com.sydevia.data.LocalUploadRecord;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What the upload queue tells its screens, on the main thread.
 */
public interface UploadCallback {

    /** Percent uploaded by file path, for the files uploading now. */
    void onProgress(ConcurrentHashMap<String, Integer> map);

    /** The file is on the cloud disk; its record left the queue. */
    void onRecordRemoved(LocalUploadRecord localUploadRecord);

    void onRecordError(LocalUploadRecord localUploadRecord);
}
