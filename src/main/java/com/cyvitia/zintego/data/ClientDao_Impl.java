/*
 * Maps ClientEntity objects to and from the clients table through Room's statement and query
 * classes. Each write runs in its own transaction: whole rows go through the two entity adapters,
 * and single-column edits and the full wipe go through shared statements run by __execute. Every
 * read goes through __readRows: one-shot loads use __query, the observed list uses LiveData, and
 * paged lists use LimitOffsetDataSource factories. __bindEntity holds the column order for writes
 * and __readRows holds it for reads, so a column change must be made in both and in every SQL
 * string.
 */
package com.cyvitia.zintego.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room implementation of ClientDao against the `clients` table of ClientDatabase_Impl. The lists
 * show only clients that are not hidden; loadClientById and loadAllClients also return hidden ones,
 * so documents keep their client and the sync upload sends every row.
 */
@SuppressWarnings("unchecked")
public final class ClientDao_Impl implements ClientDao {
  /**
   * Every statement and transaction below runs on this database.
   */
  private final RoomDatabase __db;

  /**
   * The adapter compiles its INSERT once and reuses it for each insert call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfClientEntity;

  /**
   * Updates a whole row, chosen by its id, with the values from the entity.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfClientEntity;

  /**
   * Each single-column statement binds the new value at placeholder 1 and the client id at
   * placeholder 2.
   */
  private final SharedSQLiteStatement __updateHiddenStatement;
  private final SharedSQLiteStatement __updateNameStatement;
  private final SharedSQLiteStatement __updateEmailStatement;
  private final SharedSQLiteStatement __updatePhone1Statement;
  private final SharedSQLiteStatement __updatePhone2Statement;
  private final SharedSQLiteStatement __updateFaxStatement;
  private final SharedSQLiteStatement __updateDescriptionStatement;
  private final SharedSQLiteStatement __updateAddress1Statement;
  private final SharedSQLiteStatement __updateAddress2Statement;
  private final SharedSQLiteStatement __updateAddress3Statement;

  /**
   * Has no WHERE clause, so it deletes every row, hidden clients included.
   */
  private final SharedSQLiteStatement __removeAllStatement;

  public ClientDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClientEntity = new EntityInsertionAdapter<ClientEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: clients pulled from the server arrive with their ids and overwrite local rows.
        return "INSERT OR REPLACE INTO `clients` (`id`,`displayed_name`,`phone1`,`phone2`,`fax`,`email`,`description`,`address1`,`address2`,`address3`,`hidden`,`date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientEntity value) {
        // Placeholders 1 to 12 match the column list of the INSERT.
        __bindEntity(stmt, value);
      }
    };
    this.__updateAdapterOfClientEntity = new EntityDeletionOrUpdateAdapter<ClientEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes the id back as well. The WHERE id is the 13th placeholder, bound to
        // the same value, so the row keeps its id.
        return "UPDATE OR ABORT `clients` SET `id` = ?,`displayed_name` = ?,`phone1` = ?,`phone2` = ?,`fax` = ?,`email` = ?,`description` = ?,`address1` = ?,`address2` = ?,`address3` = ?,`hidden` = ?,`date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientEntity value) {
        __bindEntity(stmt, value);
        // A null id binds NULL, and `id` = NULL matches no row, so the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getId());
        }
      }
    };
    // Sets only the hidden flag. The row stays in the table, but the lists stop showing it.
    this.__updateHiddenStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET hidden = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateNameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET displayed_name = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateEmailStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET email = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updatePhone1Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET phone1 = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updatePhone2Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET phone2 = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateFaxStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET fax = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateDescriptionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET description = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateAddress1Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET address1 = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateAddress2Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET address2 = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateAddress3Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clients SET address3 = ? WHERE id = ?";
        return _query;
      }
    };
    this.__removeAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM clients";
        return _query;
      }
    };
  }

  /**
   * Binds the twelve columns in the order of the INSERT and UPDATE column lists.
   */
  private static void __bindEntity(SupportSQLiteStatement stmt, ClientEntity value) {
    // A null id is bound as NULL. What value the database then stores depends on the table's key
    // definition.
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    __bindText(stmt, 2, value.getDisplayedName());
    __bindText(stmt, 3, value.getPhone1());
    __bindText(stmt, 4, value.getPhone2());
    __bindText(stmt, 5, value.getFax());
    __bindText(stmt, 6, value.getEmail());
    __bindText(stmt, 7, value.getDescription());
    __bindText(stmt, 8, value.getAddress1());
    __bindText(stmt, 9, value.getAddress2());
    __bindText(stmt, 10, value.getAddress3());
    // The boolean is stored as 1 or 0, and __readRows turns any non-zero value back into true.
    stmt.bindLong(11, value.getHidden() ? 1 : 0);
    // The date is optional, and a null date is stored as NULL.
    if (value.getDate() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindLong(12, value.getDate());
    }
  }

  private static void __bindText(SupportSQLiteStatement stmt, int index, String value) {
    // A null string is stored as SQL NULL rather than being passed to bindString.
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static String __readText(Cursor cursor, int index) {
    // Checking isNull first keeps SQL NULL as a Java null instead of an empty string.
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * Reads every row of a SELECT * cursor, from its current position on. The entity constructor
   * takes its arguments in another order than the table's columns.
   */
  private static List<ClientEntity> __readRows(Cursor cursor) {
    // getColumnIndexOrThrow throws when a column is missing, so this method works only on cursors
    // that carry all twelve columns, as SELECT * does.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfDisplayedName = CursorUtil.getColumnIndexOrThrow(cursor, "displayed_name");
    final int _cursorIndexOfPhone1 = CursorUtil.getColumnIndexOrThrow(cursor, "phone1");
    final int _cursorIndexOfPhone2 = CursorUtil.getColumnIndexOrThrow(cursor, "phone2");
    final int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(cursor, "fax");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(cursor, "address1");
    final int _cursorIndexOfAddress2 = CursorUtil.getColumnIndexOrThrow(cursor, "address2");
    final int _cursorIndexOfAddress3 = CursorUtil.getColumnIndexOrThrow(cursor, "address3");
    final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
    // The list is sized to the cursor's row count, which is one page for paged reads.
    final List<ClientEntity> _result = new ArrayList<ClientEntity>(cursor.getCount());
    // A fresh cursor sits before its first row, so the loop reads every row.
    while (cursor.moveToNext()) {
      // The id and the date are nullable Longs, and a NULL column yields null.
      final Long _tmpId = cursor.isNull(_cursorIndexOfId) ? null : cursor.getLong(_cursorIndexOfId);
      final Long _tmpDate = cursor.isNull(_cursorIndexOfDate) ? null : cursor.getLong(_cursorIndexOfDate);
      // Constructor order is name, phone1, phone2, address1 to address3, description, fax, email,
      // hidden, date. Fax and email come after the addresses here, unlike in the table.
      _result.add(new ClientEntity(_tmpId,
          __readText(cursor, _cursorIndexOfDisplayedName),
          __readText(cursor, _cursorIndexOfPhone1),
          __readText(cursor, _cursorIndexOfPhone2),
          __readText(cursor, _cursorIndexOfAddress1),
          __readText(cursor, _cursorIndexOfAddress2),
          __readText(cursor, _cursorIndexOfAddress3),
          __readText(cursor, _cursorIndexOfDescription),
          __readText(cursor, _cursorIndexOfFax),
          __readText(cursor, _cursorIndexOfEmail),
          cursor.getInt(_cursorIndexOfHidden) != 0,
          _tmpDate));
    }
    return _result;
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column is a plain long or string.
    return Collections.emptyList();
  }

  @Override
  public long insert(ClientEntity client) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted row.
      long _result = __insertionAdapterOfClientEntity.insertAndReturnId(client);
      // This is reached only when the insert did not throw. Otherwise endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ClientEntity... clients) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array is updated in one transaction. If any entity hits a conflict, the UPDATE
      // OR ABORT throws and every update from this call is rolled back. An empty array commits
      // nothing.
      __updateAdapterOfClientEntity.handleMultiple(clients);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHidden(boolean state, long id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the compiled statement, and __execute releases it afterwards, so the next
    // call can reuse it.
    final SupportSQLiteStatement _stmt = __updateHiddenStatement.acquire();
    // Hiding writes 1 and showing writes 0. loadClients and the lists then skip or include the
    // row.
    _stmt.bindLong(1, state ? 1 : 0);
    _stmt.bindLong(2, id);
    __execute(__updateHiddenStatement, _stmt);
  }

  @Override
  public void updateName(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateNameStatement.acquire();
    // A null text clears the column to NULL.
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updateNameStatement, _stmt);
  }

  @Override
  public void updateEmail(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateEmailStatement.acquire();
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updateEmailStatement, _stmt);
  }

  @Override
  public void updatePhone1(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updatePhone1Statement.acquire();
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updatePhone1Statement, _stmt);
  }

  @Override
  public void updatePhone2(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updatePhone2Statement.acquire();
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updatePhone2Statement, _stmt);
  }

  @Override
  public void updateFax(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateFaxStatement.acquire();
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updateFaxStatement, _stmt);
  }

  @Override
  public void updateDescription(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateDescriptionStatement.acquire();
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updateDescriptionStatement, _stmt);
  }

  @Override
  public void updateAddress1(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAddress1Statement.acquire();
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updateAddress1Statement, _stmt);
  }

  @Override
  public void updateAddress2(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAddress2Statement.acquire();
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updateAddress2Statement, _stmt);
  }

  @Override
  public void updateAddress3(String text, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAddress3Statement.acquire();
    __bindText(_stmt, 1, text);
    _stmt.bindLong(2, id);
    __execute(__updateAddress3Statement, _stmt);
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __removeAllStatement.acquire();
    __execute(__removeAllStatement, _stmt);
  }

  /**
   * Runs a bound shared statement in its own transaction and hands it back afterwards.
   */
  private void __execute(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
    // Each shared statement runs in its own transaction. Calls made inside an outer transaction
    // join that one.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the statement even when the update throws, so later calls can
      // acquire it again.
      shared.release(_stmt);
    }
  }

  @Override
  public ClientEntity loadClientById(long id) {
    // Matches by id only, so a hidden client is still found.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM clients WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final List<ClientEntity> _rows = __query(_statement);
    // Returns null when no row has this id, and otherwise the first row.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public ClientEntity[] loadClients() {
    // Only visible clients are returned, those with hidden = 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM clients WHERE hidden = 0", 0);
    return __query(_statement).toArray(new ClientEntity[0]);
  }

  @Override
  public ClientEntity[] loadAllClients() {
    // Returns every row with no hidden filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM clients", 0);
    return __query(_statement).toArray(new ClientEntity[0]);
  }

  private List<ClientEntity> __query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // The cursor is read straight from the query, with no copy made and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readRows(_cursor);
    } finally {
      // The cursor is closed and the one-shot statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The same rows as getAll, as one list that is re-read whenever `clients` changes.
   */
  @Override
  public LiveData<List<ClientEntity>> getAllList() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM clients WHERE hidden = 0", 0);
    // The callable runs when the LiveData is observed, and again after each change to the clients
    // table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"clients"}, false, new Callable<List<ClientEntity>>() {
      @Override
      public List<ClientEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is kept alive because the callable can run again at any time. It is
        // released only when the callable object is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, ClientEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM clients WHERE hidden = 0", 0);
    return __pagedFactory(_statement);
  }

  /**
   * Callers wrap the query in % for a substring match on the displayed name.
   */
  @Override
  public DataSource.Factory<Integer, ClientEntity> getAllSearch(String query) {
    // For example, the query "%an%" matches "Dana" and "Andrew" among the visible clients.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM clients WHERE hidden = 0 AND displayed_name LIKE ?", 1);
    // A null query binds NULL. LIKE NULL is never true, so no rows are returned.
    if (query == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, query);
    }
    return __pagedFactory(_statement);
  }

  private DataSource.Factory<Integer, ClientEntity> __pagedFactory(final RoomSQLiteQuery _statement) {
    return new DataSource.Factory<Integer, ClientEntity>() {
      @Override
      public LimitOffsetDataSource<ClientEntity> create() {
        // Passing true registers an observer on clients, so any change invalidates the source. The
        // factory then creates a new source that reuses the same bound statement.
        return new LimitOffsetDataSource<ClientEntity>(__db, _statement, false, true, "clients") {
          @Override
          protected List<ClientEntity> convertRows(Cursor cursor) {
            // Receives one page's cursor, already limited and offset, and maps it like any other
            // read.
            return __readRows(cursor);
          }
        };
      }
    };
  }
}
