/*
 * Stores, lists and clears rows of the Room table `reports`. The constructor prepares two reusable
 * statements tied to the given database: an insert whose five placeholders are filled from a
 * ReportsEntity, and a delete of every row. insert and removeAll each run in their own
 * transaction. loadAll reads through a pooled query and turns each cursor row back into a
 * ReportsEntity. The column names in the insert SQL and in loadAll's index lookups must stay in
 * step.
 */
package com.cyvitia.zintego.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room implementation of ReportsDao against the `reports` table of ReportsDatabase_Impl. The
 * entity's cost is stored in the column named `coast`.
 */
@SuppressWarnings("unchecked")
public final class ReportsDao_Impl implements ReportsDao {
  private final RoomDatabase __db;

  /**
   * Builds the INSERT statement once and reuses it for every insert call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfReportsEntity;

  /**
   * Shared DELETE statement; removeAll must release it after each use so the next call can acquire
   * it again.
   */
  private final SharedSQLiteStatement __removeAllStatement;

  public ReportsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportsEntity = new EntityInsertionAdapter<ReportsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as an id already present, fail the insert
        // with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `reports` (`id`,`description`,`coast`,`date`,`currency`) VALUES (?,?,?,?,?)";
      }

      // Placeholder indexes 1 to 5 follow the column order of the INSERT above, and each absent
      // field binds SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, ReportsEntity value) {
        // A null id binds NULL, so SQLite assigns the next row id.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getCost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCost());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDate());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCurrency());
        }
      }
    };
    this.__removeAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reports";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, since every column binds as a plain string or long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(ReportsEntity report) {
    // Throws if called inside a suspending transaction on this thread, where blocking database
    // calls are not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new row, either the bound id or the one SQLite assigned when id
      // was null.
      long _result = __insertionAdapterOfReportsEntity.insertAndReturnId(report);
      // Without this mark, endTransaction rolls the insert back; an exception above skips it, so a
      // failed insert leaves the table unchanged.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins; the finally block gives it back even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __removeAllStatement.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the returned count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The transaction ends before the statement goes back to the shared slot.
      __removeAllStatement.release(_stmt);
    }
  }

  @Override
  public ReportsEntity[] loadAll() {
    // Pooled query with zero bound arguments, released in the finally block so the pool can reuse
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reports", 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the table lacks the column, for example a schema without `coast`.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "coast");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      // Sized from the row count so the list need not grow while it fills.
      final List<ReportsEntity> _result = new ArrayList<ReportsEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Each column is checked for NULL first, because getLong on a NULL id would give 0 instead
        // of null.
        _result.add(new ReportsEntity(
            _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId),
            _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription),
            _cursor.isNull(_cursorIndexOfCost) ? null : _cursor.getString(_cursorIndexOfCost),
            _cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate),
            _cursor.isNull(_cursorIndexOfCurrency) ? null : _cursor.getString(_cursorIndexOfCurrency)));
      }
      // An empty table gives a zero-length array, not null.
      return _result.toArray(new ReportsEntity[0]);
    } finally {
      // Runs even when a column lookup throws, so the cursor and the pooled query are always given
      // back.
      _cursor.close();
      _statement.release();
    }
  }

}
