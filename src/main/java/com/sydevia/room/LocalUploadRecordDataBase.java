/*
 * Lazily builds one process-wide Room database stored under the name t_local_upload_record and
 * exposes its upload-record DAO; a shared four-thread pool is offered for database work off the
 * main thread.
 */
package com.sydevia.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.upload.LocalUploadRecordDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LocalUploadRecordDataBase extends RoomDatabase {
    public static volatile LocalUploadRecordDataBase instance;
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Double-checked locking on the volatile field builds the database once; the application
     * context keeps the singleton from holding the caller's activity.
     */
    public static LocalUploadRecordDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalUploadRecordDataBase.class) {
                if (instance == null) {
                    instance = Room
                            .databaseBuilder(context.getApplicationContext(), LocalUploadRecordDataBase.class, "t_local_upload_record")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract LocalUploadRecordDao getUploadRecordDao();

}
