/*
 * Finds the files one level inside each device folder under the old snapshot and record folders,
 * and moves each to the app folder for the same device and kind. hasFilesToMove and moveFiles each
 * scan anew, so each sees the disk as it is then; both run on the caller's thread. The instance
 * lives for the process, so oldRoot is fixed by the app name read at first creation.
 */
package common.core.manager.media;

import android.content.Context;
import android.os.Environment;

import com.cofe.iclear.R;
import com.mobile.main.MyApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves the pictures and videos that older versions kept in the shared storage
 * (&lt;storage&gt;/&lt;app name&gt;/snapshot|record/&lt;device&gt;/) into the app's own folders
 * (MyApplication.getSnapshotPath / getRecordPath).
 */
public class MediaPathMigrator {

    public static MediaPathMigrator instance;

    public final File oldRoot;

    public MediaPathMigrator(Context context) {
        oldRoot = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
    }

    public static synchronized MediaPathMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPathMigrator(context.getApplicationContext());
        }
        return instance;
    }

    public boolean hasFilesToMove(Context context) {
        return !oldFiles().isEmpty();
    }

    /** Moves each old file into its device's folder of its kind; then runs done, if any. */
    public void moveFiles(Context context, Runnable done) {
        for (File file : oldFiles()) {
            String devId = file.getParentFile().getName();
            boolean picture = "snapshot".equals(file.getParentFile().getParentFile().getName());
            File target = new File(picture ? MyApplication.getSnapshotPath(devId) : MyApplication.getRecordPath(devId), file.getName());
            try {
                // REPLACE_EXISTING overwrites a same-named file at the target. A failed move is
                // printed and the file left in place, so the loop goes on and hasFilesToMove still
                // sees it.
                Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // done runs on this thread once every file was tried, failures included.
        if (done != null) {
            done.run();
        }
    }

    public List<File> oldFiles() {
        List<File> files = new ArrayList<>();
        for (String kind : new String[]{"snapshot", "record"}) {
            // listFiles gives null when a folder is missing or unreadable, and that counts as no
            // devices or no files. Only regular files directly in a device folder are collected;
            // deeper folders are skipped.
            File[] devices = new File(oldRoot, kind).listFiles(File::isDirectory);
            for (File device : devices == null ? new File[0] : devices) {
                File[] found = device.listFiles(File::isFile);
                files.addAll(Arrays.asList(found == null ? new File[0] : found));
            }
        }
        return files;
    }
}
