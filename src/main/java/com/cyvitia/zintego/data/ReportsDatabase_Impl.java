/*
 * Room database implementation for one `reports` table at schema version 1. createOpenHelper wraps
 * a RoomOpenHelper delegate that creates, drops and checks the schema, and hands it to the
 * configured SQLite helper factory. The invalidation tracker watches only `reports`. The DAO is
 * built lazily, once, under a lock. clearAllTables empties the table inside a transaction, then
 * checkpoints the write-ahead log and vacuums.
 */
package com.cyvitia.zintego.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

@SuppressWarnings("unchecked")
public final class ReportsDatabase_Impl extends ReportsDatabase {
  /**
   * volatile so that the unlocked first read in ReportsDao() sees a fully built DAO published by
   * another thread.
   */
  private volatile ReportsDao _reportsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // Delegate(1) sets schema version 1; the two hash strings at the end of this call are compared
    // with the one stored in room_master_table to detect a schema change.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns here must match onValidateSchema exactly, or validation fails when an
        // existing file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `coast` TEXT, `date` TEXT, `currency` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps room_master_table at a single row holding the
        // current identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '143530976193b75850825e002a6c4092')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `reports` is dropped; the callbacks then hear of the destructive migration after
        // the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `reports`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker and the callbacks run, so they can already use the
        // open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: name, type, not-null flag, primary key position, default value and an
        // origin flag. Only id is not null and has position 1; the rest are nullable TEXT with
        // position 0.
        final HashMap<String, TableInfo.Column> _columnsReports = new HashMap<String, TableInfo.Column>(5);
        _columnsReports.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsReports.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsReports.put("coast", new TableInfo.Column("coast", "TEXT", false, 0, null, 1));
        _columnsReports.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsReports.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReports = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReports = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReports = new TableInfo("reports", _columnsReports, _foreignKeysReports, _indicesReports);
        // Reads the live table's layout from the open file for comparison.
        final TableInfo _existingReports = TableInfo.read(_db, "reports");
        // A mismatch in any column, foreign key or index fails opening with a message showing both
        // the expected and the found layout.
        if (!_infoReports.equals(_existingReports)) {
          return new RoomOpenHelper.ValidationResult(false, "reports(com.cyvitia.zintego.data.ReportsEntity).\n"
                  + " Expected:\n" + _infoReports + "\n"
                  + " Found:\n" + _existingReports);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "143530976193b75850825e002a6c4092", "10f79a668edbb5ce6a75a86536106933");
    // The file name and the open callback come from the configuration; the factory picks the
    // SQLite helper implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
        .name(_configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "reports");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, since a DELETE and a VACUUM would block it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `reports`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even if the DELETE throws.
      super.endTransaction();
      // A FULL checkpoint moves the write-ahead log into the main file; the cursor is closed at
      // once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ReportsDao ReportsDao() {
    // Fast path with no lock. The second null check inside synchronized makes two racing threads
    // create only one ReportsDao_Impl.
    if (_reportsDao != null) {
      return _reportsDao;
    } else {
      synchronized(this) {
        if(_reportsDao == null) {
          _reportsDao = new ReportsDao_Impl(this);
        }
        return _reportsDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so the list is empty.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lets the base class look up which type converters ReportsDao_Impl needs.
    _typeConvertersMap.put(ReportsDao.class, ReportsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
