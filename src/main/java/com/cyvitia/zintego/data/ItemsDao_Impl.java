/*
 * Maps ItemsEntity objects to and from rows of the `items` table. Writes go through prepared
 * statements: insert and update share __bindEntity for their first twelve parameters, while
 * delete, updateHidden and removeAll each acquire a shared statement, bind it, run it in a
 * transaction and release it in finally. Reads either run once through __query, which turns the
 * cursor into entities with __readRows, or go through __pagedFactory, which hands the same row
 * reader to paged data sources. Each write and each eager read first asserts that it is not inside
 * a suspending transaction.
 */
package com.cyvitia.zintego.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
 * Room implementation of ItemsDao against the `items` table of ItemsDatabase_Impl. Lists show only
 * rows that are not hidden; loadItem and loadAllItems also return hidden rows, so documents can
 * still resolve an item by id and the sync upload sends every row.
 */
@SuppressWarnings("unchecked")
public final class ItemsDao_Impl implements ItemsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfItemsEntity;

  /**
   * Its UPDATE takes thirteen parameters: the twelve column values, then the id again for the
   * WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfItemsEntity;

  /**
   * Each shared statement is reused across calls, so every acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __deleteStatement;

  private final SharedSQLiteStatement __updateHiddenStatement;

  private final SharedSQLiteStatement __removeAllStatement;

  public ItemsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemsEntity = new EntityInsertionAdapter<ItemsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: items pulled from the server arrive with their ids and overwrite local rows.
        return "INSERT OR REPLACE INTO `items` (`id`,`description`,`cost`,`quantity`,`discounts`,`discount_percent`,`tax_percent`,`switcher`,`total_cost`,`currency`,`notes`,`hidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemsEntity value) {
        __bindEntity(stmt, value);
      }
    };
    this.__updateAdapterOfItemsEntity = new EntityDeletionOrUpdateAdapter<ItemsEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `items` SET `id` = ?,`description` = ?,`cost` = ?,`quantity` = ?,`discounts` = ?,`discount_percent` = ?,`tax_percent` = ?,`switcher` = ?,`total_cost` = ?,`currency` = ?,`notes` = ?,`hidden` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemsEntity value) {
        __bindEntity(stmt, value);
        // A null id binds NULL into `WHERE id = ?`, which matches no row in SQL, so updating an
        // entity that was never saved changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getId());
        }
      }
    };
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM items WHERE id = ?";
        return _query;
      }
    };
    this.__updateHiddenStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE items SET hidden = ? WHERE id = ?";
        return _query;
      }
    };
    this.__removeAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM items";
        return _query;
      }
    };
  }

  /**
   * Binds the twelve columns in the order of the INSERT and UPDATE column lists.
   */
  private static void __bindEntity(SupportSQLiteStatement stmt, ItemsEntity value) {
    // A null id is bound as NULL, which lets the INTEGER PRIMARY KEY AUTOINCREMENT column assign a
    // fresh id on insert.
    if (value.getId() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindLong(1, value.getId());
    }
    __bindText(stmt, 2, value.getDescription());
    __bindText(stmt, 3, value.getCost());
    __bindText(stmt, 4, value.getQuantity());
    __bindText(stmt, 5, value.getDiscounts());
    __bindText(stmt, 6, value.getDiscountPercent());
    __bindText(stmt, 7, value.getTaxPercent());
    // Booleans are stored as 1 or 0; __readRows turns any non-zero value back into true.
    stmt.bindLong(8, value.getSwitcher() ? 1 : 0);
    __bindText(stmt, 9, value.getTotalCost());
    __bindText(stmt, 10, value.getCurrency());
    __bindText(stmt, 11, value.getNotes());
    stmt.bindLong(12, value.getHidden() ? 1 : 0);
  }

  private static void __bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Returning null for SQL NULL lets unset text fields round-trip as null rather than as an empty
   * string.
   */
  private static String __readText(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * Reads every row of a SELECT * cursor, from its current position on.
   */
  private static List<ItemsEntity> __readRows(Cursor cursor) {
    // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
    // column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(cursor, "cost");
    final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
    final int _cursorIndexOfDiscounts = CursorUtil.getColumnIndexOrThrow(cursor, "discounts");
    final int _cursorIndexOfDiscountPercent = CursorUtil.getColumnIndexOrThrow(cursor, "discount_percent");
    final int _cursorIndexOfTaxPercent = CursorUtil.getColumnIndexOrThrow(cursor, "tax_percent");
    final int _cursorIndexOfSwitcher = CursorUtil.getColumnIndexOrThrow(cursor, "switcher");
    final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(cursor, "total_cost");
    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
    final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
    // The list is presized from the row count, so a large result does not have to grow it
    // repeatedly.
    final List<ItemsEntity> _result = new ArrayList<ItemsEntity>(cursor.getCount());
    // moveToNext starts from the cursor's current position; a fresh cursor sits before the first
    // row, so every row is read.
    while (cursor.moveToNext()) {
      final Long _tmpId = cursor.isNull(_cursorIndexOfId) ? null : cursor.getLong(_cursorIndexOfId);
      _result.add(new ItemsEntity(_tmpId,
          __readText(cursor, _cursorIndexOfDescription),
          __readText(cursor, _cursorIndexOfCost),
          __readText(cursor, _cursorIndexOfQuantity),
          __readText(cursor, _cursorIndexOfDiscounts),
          __readText(cursor, _cursorIndexOfDiscountPercent),
          __readText(cursor, _cursorIndexOfTaxPercent),
          cursor.getInt(_cursorIndexOfSwitcher) != 0,
          __readText(cursor, _cursorIndexOfTotalCost),
          __readText(cursor, _cursorIndexOfCurrency),
          __readText(cursor, _cursorIndexOfNotes),
          cursor.getInt(_cursorIndexOfHidden) != 0));
    }
    return _result;
  }

  /**
   * No type converters are needed because every column is text, an integer or a 0/1 flag; the
   * database registers this empty list for ItemsDao.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(ItemsEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the row id of the written row. With OR REPLACE, an entity with id 7
      // replaces row 7 and 7 is returned; a null id yields a newly assigned id.
      long _result = __insertionAdapterOfItemsEntity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(long itemID) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction begins. An id with no row deletes nothing and raises
    // no error.
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    _stmt.bindLong(1, itemID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, and it is released even when
      // the delete throws.
      __deleteStatement.release(_stmt);
    }
  }

  @Override
  public void update(ItemsEntity... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are updated in one transaction, so if one update fails none of them are kept. An
      // empty array does nothing.
      __updateAdapterOfItemsEntity.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateHidden(boolean isHidden, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateHiddenStatement.acquire();
    // The flag uses the same 1/0 encoding as __bindEntity, so the lists' `hidden = 0` filter picks
    // up the change.
    _stmt.bindLong(1, isHidden ? 1 : 0);
    _stmt.bindLong(2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateHiddenStatement.release(_stmt);
    }
  }

  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __removeAllStatement.acquire();
    __db.beginTransaction();
    try {
      // Clears every row, hidden ones included, in a single statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __removeAllStatement.release(_stmt);
    }
  }

  @Override
  public ItemsEntity loadItem(long id) {
    // id is the primary key, so at most one row comes back; when there is none the method returns
    // null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final List<ItemsEntity> _rows = __query(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public ItemsEntity[] loadAllItems() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items", 0);
    // A zero-length array lets toArray allocate one of the right size.
    return __query(_statement).toArray(new ItemsEntity[0]);
  }

  /**
   * The argument is a currency code: the document editors count the visible items in their
   * currency before they open the picker.
   */
  @Override
  public ItemsEntity[] loadItems(String currency) {
    // A null currency binds NULL, and `currency = NULL` is never true in SQL, so loadItems(null)
    // returns an empty array.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items WHERE hidden = 0 AND currency = ?", 1);
    __bindQueryText(_statement, 1, currency);
    return __query(_statement).toArray(new ItemsEntity[0]);
  }

  /**
   * The cursor is closed and the statement released in finally. A statement passed in here must
   * not be used again afterwards.
   */
  private List<ItemsEntity> __query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static void __bindQueryText(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public DataSource.Factory<Integer, ItemsEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items WHERE hidden = 0", 0);
    return __pagedFactory(_statement);
  }

  @Override
  public DataSource.Factory<Integer, ItemsEntity> getAllSearch(String search) {
    // The search text is bound unchanged as the LIKE pattern, so the caller supplies any
    // wildcards: "%pen%" matches "Blue pen", but "pen" matches only a description equal to it,
    // ignoring ASCII case. A null search matches nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items WHERE hidden = 0 AND description LIKE ?", 1);
    __bindQueryText(_statement, 1, search);
    return __pagedFactory(_statement);
  }

  @Override
  public DataSource.Factory<Integer, ItemsEntity> getAllCurrency(String currency) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items WHERE hidden = 0 AND currency = ?", 1);
    __bindQueryText(_statement, 1, currency);
    return __pagedFactory(_statement);
  }

  @Override
  public DataSource.Factory<Integer, ItemsEntity> getAllSearchCurrency(String search, String currency) {
    // Binding order follows the placeholders: the search pattern first, then the currency.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM items WHERE hidden = 0 AND description LIKE ? AND currency = ?", 2);
    __bindQueryText(_statement, 1, search);
    __bindQueryText(_statement, 2, currency);
    return __pagedFactory(_statement);
  }

  /**
   * Each data source shares the statement and is invalidated when `items` changes, so the paged
   * list reloads after every write.
   */
  private DataSource.Factory<Integer, ItemsEntity> __pagedFactory(final RoomSQLiteQuery _statement) {
    return new DataSource.Factory<Integer, ItemsEntity>() {
      @Override
      public LimitOffsetDataSource<ItemsEntity> create() {
        return new LimitOffsetDataSource<ItemsEntity>(__db, _statement, false, true, "items") {
          @Override
          protected List<ItemsEntity> convertRows(Cursor cursor) {
            // Each page's cursor is turned into entities by the same __readRows as the eager
            // queries, so paged and loaded items are built identically.
            return __readRows(cursor);
          }
        };
      }
    };
  }
}
