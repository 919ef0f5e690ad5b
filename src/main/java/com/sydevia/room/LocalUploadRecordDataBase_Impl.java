/*
 * Implements the upload-record database for one table, LocalUploadRecord, at schema version 1.
 * createOpenHelper wraps a delegate that creates the table and the master hash table on first
 * open, drops the table on destructive migration, checks the on-disk columns against the expected
 * ones, and on open stores the database and starts the invalidation tracker. Callbacks registered
 * on the base class are notified at create, open and destructive-migration time. The DAO is built
 * lazily once per database and then shared.
 */
package com.sydevia.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.upload.LocalUploadRecordDao;
import app.upload.LocalUploadRecordDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalUploadRecordDataBase_Impl extends LocalUploadRecordDataBase {
    // Volatile together with the synchronized block in getUploadRecordDao ensures a single DAO per
    // database instance.
    public volatile LocalUploadRecordDao uploadRecordDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty and the tracker watches only
        // LocalUploadRecord.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocalUploadRecord");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 1; RoomOpenHelper compares the identity_hash stored
        // in the file with the two strings after the delegate, the first being the one written in
        // createAllTables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // path is the primary key, so each file path has at most one row; offset and uid
                // may be null, every other column is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalUploadRecord` (`path` TEXT NOT NULL, `state` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `isBigFile` INTEGER NOT NULL, `offset` INTEGER, `fileType` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `uid` TEXT, PRIMARY KEY(`path`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single master row for that id, so reopening never
                // duplicates it.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6655a3c1e7045e824b3128b8e69fcfc7')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `LocalUploadRecord`");
                // mCallbacks is null when no callback was added; otherwise each one hears of the
                // drop in registration order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised so the tracker and later
                // queries use this opened database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS content-sync triggers before a migration runs; this schema
                // declares no FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The notNull flags and the primary-key position (1 for path, 0 elsewhere) mirror
                // the CREATE TABLE statement above.
                final HashMap<String, TableInfo.Column> _columnsLocalUploadRecord = new HashMap<String, TableInfo.Column>(9);
                _columnsLocalUploadRecord.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                _columnsLocalUploadRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("isBigFile", new TableInfo.Column("isBigFile", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("offset", new TableInfo.Column("offset", "INTEGER", false, 0, null, 1));
                _columnsLocalUploadRecord.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                _columnsLocalUploadRecord.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocalUploadRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocalUploadRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocalUploadRecord = new TableInfo("LocalUploadRecord", _columnsLocalUploadRecord, _foreignKeysLocalUploadRecord, _indicesLocalUploadRecord);
                final TableInfo _existingLocalUploadRecord = TableInfo.read(_db, "LocalUploadRecord");
                // Any difference in columns, types, nullability or keys yields a failed result
                // listing expected and found, which makes opening the database fail.
                if (!_infoLocalUploadRecord.equals(_existingLocalUploadRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "LocalUploadRecord(com.sydevia.data.LocalUploadRecord).\n"
                            + " Expected:\n" + _infoLocalUploadRecord + "\n"
                            + " Found:\n" + _existingLocalUploadRecord);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6655a3c1e7045e824b3128b8e69fcfc7", "8719ac419d4533ae72754ba4240a7f8f");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        // The factory comes from the builder configuration and receives the database name together
        // with the callback above.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override
    public void clearAllTables() {
        // Must not run on the main thread; the delete runs in a transaction, and if it throws,
        // setTransactionSuccessful is skipped and endTransaction rolls it back.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LocalUploadRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations are declared, and none need a spec.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO's converter list is registered so the base class can check that every required
        // type converter was supplied.
        _typeConvertersMap.put(LocalUploadRecordDao.class, LocalUploadRecordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public LocalUploadRecordDao getUploadRecordDao() {
        // Fast path without locking once the DAO exists; the synchronized branch re-checks so two
        // threads never both create one.
        if (uploadRecordDao != null) {
            return uploadRecordDao;
        } else {
            synchronized (this) {
                if (uploadRecordDao == null) {
                    uploadRecordDao = new LocalUploadRecordDaoImpl(this);
                }
                return uploadRecordDao;
            }
        }
    }
}
