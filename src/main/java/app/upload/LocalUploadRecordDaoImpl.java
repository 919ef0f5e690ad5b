/*
 * Carries out the upload record DAO on a Room database. Every write runs one SQL statement in its
 * own transaction, and both queries turn cursor rows into LocalUploadRecord objects. The
 * constructor prepares one insertion adapter and six shared statements. Each write method acquires
 * its statement, binds any arguments, executes it and releases it in a finally block, so the next
 * caller can reuse it. The bulk methods move rows between the state values 0, 1 and 2 with no
 * arguments, while per-path methods bind the path, or SQL NULL when it is null.
 */
package app.upload;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sydevia.data.LocalUploadRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalUploadRecordDaoImpl implements LocalUploadRecordDao {
  /**
   * Database that every statement and query runs against; transactions are begun and ended on it.
   */
  public final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that conflicts with a unique key is replaced instead of
   * raising an error.
   */
  public final EntityInsertionAdapter<LocalUploadRecord> __insertionAdapterOfLocalUploadRecord;

  /**
   * A SharedSQLiteStatement compiles its SQL once and hands the statement out through acquire();
   * each use must be followed by release() so later calls can take it again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

  public final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  public final SharedSQLiteStatement __preparedStmtOfUpdateState;

  public final SharedSQLiteStatement __preparedStmtOfResetUploadingStates;

  public final SharedSQLiteStatement __preparedStmtOfMarkWaitingAsUploading;

  public final SharedSQLiteStatement __preparedStmtOfMarkWaitingAsFailed;

  public LocalUploadRecordDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalUploadRecord = new EntityInsertionAdapter<LocalUploadRecord>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders in column order; bind() below must fill indexes 1 to 9 in exactly this
        // order.
        return "INSERT OR REPLACE INTO `LocalUploadRecord` (`path`,`state`,`progress`,`isBigFile`,`offset`,`fileType`,`createTime`,`updateTime`,`uid`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LocalUploadRecord entity) {
        // Path, offset and uid may be null, so they use bindNull and are stored as SQL NULL;
        // bindString or an unboxed bindLong would throw on a null value.
        if (entity.getPath() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPath());
        }
        statement.bindLong(2, entity.getState());
        statement.bindLong(3, entity.getProgress());
        final int _tmp;
        // SQLite has no boolean type, so isBigFile is stored as 1 or 0; the queries read any
        // non-zero value back as true.
        _tmp = entity.isBigFile() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getOffset() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getOffset());
        }
        statement.bindLong(6, entity.getFileType());
        statement.bindLong(7, entity.getCreateTime());
        statement.bindLong(8, entity.getUpdateTime());
        if (entity.getUid() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUid());
        }
      }
    };
    this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM LocalUploadRecord WHERE path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LocalUploadRecord Set progress = ? where path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LocalUploadRecord Set state = ? where path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetUploadingStates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Puts every row in state 1 or 2 back to state 0 in one statement; nothing is bound.
        final String _query = "UPDATE LocalUploadRecord Set state = 0 where state in (1,2)";
        return _query;
      }
    };
    this.__preparedStmtOfMarkWaitingAsUploading = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves every state 0 row to state 1.
        final String _query = "UPDATE LocalUploadRecord Set state = 1 where state = 0";
        return _query;
      }
    };
    this.__preparedStmtOfMarkWaitingAsFailed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves every state 0 row to state 2. This statement and the one above select the same
        // rows, so whichever runs first leaves none for the other.
        final String _query = "UPDATE LocalUploadRecord Set state = 2 where state = 0";
        return _query;
      }
    };
  }

  /**
   * Every field maps straight to a column type (String, int, long, Long, boolean as int), so no
   * type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final LocalUploadRecord record) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful() is reached; if the insert throws,
    // that call is skipped and endTransaction() rolls the transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalUploadRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPath(final String path) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. A null path makes the WHERE clause path =
    // NULL, which is never true in SQL, so nothing is deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction() and inside finally, so the shared statement is freed even
      // when the delete throws.
      __preparedStmtOfDeleteByPath.release(_stmt);
    }
  }

  @Override
  public void updateProgress(final String path, final int progress) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    // Progress appears first in the SQL, in the SET clause, so it takes index 1 and the path in
    // the WHERE clause takes index 2.
    _stmt.bindLong(_argIndex, progress);
    _argIndex = 2;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  @Override
  public void updateState(final String path, final int state) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
    int _argIndex = 1;
    // Same layout as updateProgress: state at index 1 and path at index 2; a null path matches no
    // row and updates nothing.
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateState.release(_stmt);
    }
  }

  @Override
  public void resetUploadingStates() {
    __db.assertNotSuspendingTransaction();
    // No arguments are bound because the state values are fixed in the SQL text.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUploadingStates.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUploadingStates.release(_stmt);
    }
  }

  @Override
  public void markWaitingAsUploading() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkWaitingAsUploading.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkWaitingAsUploading.release(_stmt);
    }
  }

  @Override
  public void markWaitingAsFailed() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkWaitingAsFailed.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkWaitingAsFailed.release(_stmt);
    }
  }

  @Override
  public List<LocalUploadRecord> queryByPath(final String path) {
    final String _sql = "Select * FROM LocalUploadRecord WHERE path = ?";
    // Takes a query object from Room's pool sized for one argument; release() in the finally block
    // returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction. false means the cursor is not first copied into memory, and
    // null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong data.
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfIsBigFile = CursorUtil.getColumnIndexOrThrow(_cursor, "isBigFile");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // Sized to the row count; a path with no rows gives an empty list, not null.
      final List<LocalUploadRecord> _result = new ArrayList<LocalUploadRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalUploadRecord _item;
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final boolean _tmpIsBigFile;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBigFile);
        // Any non-zero value reads as true, matching the 1 or 0 the insert adapter writes.
        _tmpIsBigFile = _tmp != 0;
        final Long _tmpOffset;
        // Offset is a nullable Long, so NULL is checked first; getLong alone cannot tell NULL
        // apart from a number.
        if (_cursor.isNull(_cursorIndexOfOffset)) {
          _tmpOffset = null;
        } else {
          _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        }
        final int _tmpFileType;
        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // The constructor is called with fileType after createTime and updateTime, an order that
        // differs from the table's columns.
        _item = new LocalUploadRecord(_tmpPath,_tmpState,_tmpProgress,_tmpIsBigFile,_tmpOffset,_tmpCreateTime,_tmpUpdateTime,_tmpFileType);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        // Uid is not passed to the constructor and is set afterwards through setUid.
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to the pool even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalUploadRecord> queryByStates(final int... state) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM LocalUploadRecord where state in (");
    final int _inputSize = state.length;
    // Writes one ? per requested state. For example, queryByStates(0, 2) gives "state in (?,?)",
    // and the loop binds 0 to index 1 and 2 to index 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Newest first, so element 0 of the result is the most recently created matching record.
    _stringBuilder.append(") order by createTime DESC");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of placeholders just written, so the binding loop below
    // fills exactly the slots the query was sized for.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : state) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfIsBigFile = CursorUtil.getColumnIndexOrThrow(_cursor, "isBigFile");
      final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<LocalUploadRecord> _result = new ArrayList<LocalUploadRecord>(_cursor.getCount());
      // Rows are mapped the same way as in queryByPath, with the same null checks for path, offset
      // and uid.
      while (_cursor.moveToNext()) {
        final LocalUploadRecord _item_1;
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final boolean _tmpIsBigFile;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBigFile);
        _tmpIsBigFile = _tmp != 0;
        final Long _tmpOffset;
        if (_cursor.isNull(_cursorIndexOfOffset)) {
          _tmpOffset = null;
        } else {
          _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
        }
        final int _tmpFileType;
        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item_1 = new LocalUploadRecord(_tmpPath,_tmpState,_tmpProgress,_tmpIsBigFile,_tmpOffset,_tmpCreateTime,_tmpUpdateTime,_tmpFileType);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item_1.setUid(_tmpUid);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
