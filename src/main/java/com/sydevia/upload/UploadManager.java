/*
 * UploadHelper holds the shared state: a listener list, a map from path to percent, one worker
 * thread for uploads and a main-thread handler. Record changes go through db(), which runs them on
 * the database executor under the UploadHelper.class lock. The upload loop takes the same lock
 * each time it rereads and saves its record, so a pause or cancel lands between parts.
 * Companion.upload and resume write the record before queueing the upload, inside the same db()
 * task, because upload() sends nothing unless it finds the record in STATE_UPLOAD.
 */
package com.sydevia.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.callback.UploadCallback;
import com.app.model.UploadState;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.util.SharedPrefs;
import app.network.HttpClientFactory;
import app.upload.LocalUploadRecordDao;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The cloud-disk upload queue over the Room records (LocalUploadRecord): each file whose record is
 * in STATE_UPLOAD goes to the cloud-disk server (preference "cloud_disk_server") in parts from the
 * record's offset, one file at a time; listeners hear of it on the main thread. Pausing or
 * cancelling changes the record, and the upload stops before its next part.
 */
public class UploadManager {

    public static final String SERVER_KEY = "cloud_disk_server";
    /**
     * Bytes per request, 65536. A file of 204800 bytes goes as three full parts and a final part
     * of 8192.
     */
    public static final int PART = 64 * 1024;

    public static class UploadHelper {
        public static final List<UploadCallback> listeners = new CopyOnWriteArrayList<>();
        /**
         * Percent per path for uploads in progress. Listeners receive the whole map, and a path
         * leaves it when its upload finishes, fails or is cancelled.
         */
        public static final ConcurrentHashMap<String, Integer> progress = new ConcurrentHashMap<>();
        /**
         * A single thread, so queued uploads run one after another in the order they were queued.
         */
        public static final ExecutorService worker = Executors.newSingleThreadExecutor();
        public static final Handler main = new Handler(Looper.getMainLooper());
        public static final OkHttpClient client = HttpClientFactory.createOkHttpClient();

        public static void addListener(UploadCallback listener) {
            listeners.add(listener);
        }

        public static void removeListener(UploadCallback listener) {
            listeners.remove(listener);
        }

        public static LocalUploadRecordDao dao() {
            return LocalUploadRecordDataBase.getInstance(MyApplication.getContext()).getUploadRecordDao();
        }

        public static HttpUrl.Builder url(Context context, String path) {
            // The server base comes from the preference, with a built-in default when it is unset.
            // The current user id is added to every request.
            String server = SharedPrefs.getInstance(context).getString(SERVER_KEY, "https://cloud-disk.example/");
            return HttpUrl.get(server).newBuilder().addPathSegments(path)
                    .addQueryParameter("userId", DataCenter.getInstance().getUserId());
        }

        /** Record changes run one at a time on the database's threads. */
        public static void db(Runnable change) {
            LocalUploadRecordDataBase.executor.execute(() -> {
                // The same lock the upload loop holds while it checks and saves its record.
                synchronized (UploadHelper.class) {
                    change.run();
                }
            });
        }

        public static void pause(LocalUploadRecord record) {
            // A running upload notices the new state once its current part is sent, and stops with
            // its offset saved for resume.
            db(() -> dao().updateState(record.getPath(), UploadState.STATE_STOP.getValue()));
        }

        public static void resume(LocalUploadRecord record) {
            db(() -> {
                dao().updateState(record.getPath(), UploadState.STATE_UPLOAD.getValue());
                worker.execute(() -> upload(record.getPath()));
            });
        }

        public static void cancel(LocalUploadRecord record) {
            db(() -> dao().deleteByPath(record.getPath()));
            progress.remove(record.getPath());
        }

        public static void pauseAll() {
            db(() -> {
                // Records in states 0, 1 and 2 are stopped; resumeAll also picks up state 3.
                for (LocalUploadRecord record : dao().queryByStates(0, 1, 2)) {
                    dao().updateState(record.getPath(), UploadState.STATE_STOP.getValue());
                }
            });
        }

        /** Every queued record goes back to uploading; onResumed runs on the main thread then. */
        public static void resumeAll(Function0<Unit> onResumed) {
            db(() -> {
                for (LocalUploadRecord record : dao().queryByStates(0, 1, 2, 3)) {
                    dao().updateState(record.getPath(), UploadState.STATE_UPLOAD.getValue());
                    worker.execute(() -> upload(record.getPath()));
                }
                // Posted after every record has been updated and queued, so onResumed runs once
                // the states are written. The uploads themselves may still be waiting for the
                // worker.
                main.post(onResumed::invoke);
            });
        }

        /** The record while it is to be uploaded; null once paused, failed or cancelled. */
        public static LocalUploadRecord uploading(String path) {
            List<LocalUploadRecord> rows = dao().queryByPath(path);
            // Only the first row for the path is checked. No row, or any state other than
            // STATE_UPLOAD, means stop.
            return rows.isEmpty() || rows.get(0).getState() != UploadState.STATE_UPLOAD.getValue() ? null : rows.get(0);
        }

        public static void upload(String path) {
            LocalUploadRecord record = uploading(path);
            if (record == null) {
                return;
            }
            File file = new File(path);
            byte[] part = new byte[PART];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                // A null offset starts at 0. A saved offset resumes after the parts already sent.
                long offset = record.getOffset() == null ? 0 : record.getOffset();
                while (offset < file.length()) {
                    in.seek(offset);
                    // The last part may be short: with 204800 bytes and offset 196608 it reads
                    // 8192. The cast cannot overflow because the value never exceeds PART.
                    int n = in.read(part, 0, (int) Math.min(PART, file.length() - offset));
                    // The part is sent before the state check below, so a pause during a send
                    // still lets that part go and counts it.
                    send(file, offset, part, n);
                    offset += n;
                    synchronized (UploadHelper.class) {
                        // Rereading and saving under the lock stops a pause or cancel from landing
                        // between the check and the insert. A record that is gone, or no longer in
                        // STATE_UPLOAD, ends the loop with its last saved offset.
                        if ((record = uploading(path)) == null) {
                            return;
                        }
                        record.offset = offset;
                        // Whole percent, rounded down: 65536 of 204800 bytes gives 32, 196608
                        // gives 96 and the end gives 100.
                        record.progress = (int) (offset * 100 / file.length());
                        dao().insert(record);
                    }
                    progress.put(path, record.getProgress());
                    // Listeners run on the main thread and receive the shared map itself, so they
                    // may see values written after this post.
                    main.post(() -> listeners.forEach(listener -> listener.onProgress(progress)));
                }
                synchronized (UploadHelper.class) {
                    // A finished upload leaves no row behind. An empty file skips the loop and is
                    // removed at once, and listeners get the last record read.
                    dao().deleteByPath(path);
                }
                progress.remove(path);
                LocalUploadRecord done = record;
                main.post(() -> listeners.forEach(listener -> listener.onRecordRemoved(done)));
            } catch (IOException e) {
                synchronized (UploadHelper.class) {
                    // Any IOException, whether from reading or from a failed or refused request,
                    // marks the record STATE_ERROR. The saved offset is kept, so a resume
                    // continues after the last saved part.
                    dao().updateState(path, UploadState.STATE_ERROR.getValue());
                }
                progress.remove(path);
                LocalUploadRecord failed = record;
                main.post(() -> listeners.forEach(listener -> listener.onRecordError(failed)));
            }
        }

        public static void send(File file, long offset, byte[] part, int n) throws IOException {
            HttpUrl url = url(MyApplication.getContext(), "api/disk/upload").addQueryParameter("name", file.getName())
                    .addQueryParameter("offset", String.valueOf(offset))
                    .addQueryParameter("total", String.valueOf(file.length())).build();
            // Only the first n bytes of the reused buffer are sent, so leftover bytes from an
            // earlier, longer part never go out.
            RequestBody body = RequestBody.create(part, MediaType.get("application/octet-stream"), 0, n);
            try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                // A non-2xx status becomes an IOException, which upload() turns into STATE_ERROR.
                if (!response.isSuccessful()) {
                    throw new IOException("upload refused: " + response.code());
                }
            }
        }
    }

    public static class Companion {

        /** Queues a new snapshot (file type 1) or clip (2) when the user has auto upload on. */
        public static void uploadMedia(Context context, boolean isVideo, File file) {
            // Auto upload stays off until the preference is set.
            if (SharedPrefs.getInstance(context).getBoolean("cloud_auto_upload", false)) {
                upload(context, isVideo, file);
            }
        }

        /** Queues a picture (file type 1) or video (2) and sends it in its turn. */
        public static void upload(Context context, boolean isVideo, File file) {
            long now = System.currentTimeMillis();
            // The record starts in STATE_UPLOAD, with the current time passed for two fields and
            // file type 2 for a video or 1 for a picture as the last argument.
            LocalUploadRecord record = new LocalUploadRecord(file.getPath(), UploadState.STATE_UPLOAD.getValue(), 0, isVideo, 0L, now, now, isVideo ? 2 : 1);
            UploadHelper.db(() -> {
                // Uses the context passed in to reach the database, while dao() uses the
                // application context.
                LocalUploadRecordDataBase.getInstance(context).getUploadRecordDao().insert(record);
                UploadHelper.worker.execute(() -> UploadHelper.upload(file.getPath()));
            });
        }
    }
}
