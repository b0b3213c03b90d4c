/*
 * Concrete BusinessDatabase that Room instantiates. createOpenHelper gives the SQLite helper a
 * delegate that creates the business table and Room's master table, drops them for destructive
 * migration, forwards create and open to registered callbacks, and checks the on-disk schema
 * against the expected one. The invalidation tracker watches the business table so observable
 * queries refresh after writes. businessDao creates the DAO implementation lazily and once.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusinessDatabase_Impl extends BusinessDatabase {
  private volatile BusinessDao _businessDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(4) is the schema version. The first string after the delegate is the identity hash
    // written into room_master_table below; on open Room compares the stored hash with it to
    // detect a schema mismatch.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Seventeen columns; only company_name and password are NOT NULL besides the autoincrement
        // id, so inserting an entity with either one null fails with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `business` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `displayed_name` TEXT, `owner_name` TEXT, `business_number` TEXT, `company_name` TEXT NOT NULL, `logo_path` TEXT, `phone1` TEXT, `phone2` TEXT, `fax` TEXT, `email` TEXT, `website` TEXT, `description` TEXT, `address1` TEXT, `address2` TEXT, `address3` TEXT, `signing_path` TEXT, `password` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed key 42 plus INSERT OR REPLACE keeps a single hash row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '38098a99d11fed839f41004eac1a59c2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `business`");
        // Registered callbacks are told after the drop; the callback in BusinessDatabase does not
        // override onDestructiveMigration.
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
        // mDatabase and the invalidation tracker are set up before the callbacks run, so callbacks
        // can already use the database.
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
        // Removes full-text search sync triggers before a migration; the schema here creates no
        // FTS tables, and onPostMigrate has nothing to restore.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Expected schema: each Column holds name, type, not-null flag, primary key position,
        // default value and origin; only id has primary key position 1. Any difference from the
        // table read from disk fails validation and puts both descriptions in the message, for
        // example a password column found nullable.
        final HashMap<String, TableInfo.Column> _columnsBusiness = new HashMap<String, TableInfo.Column>(17);
        _columnsBusiness.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBusiness.put("displayed_name", new TableInfo.Column("displayed_name", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("owner_name", new TableInfo.Column("owner_name", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("business_number", new TableInfo.Column("business_number", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("company_name", new TableInfo.Column("company_name", "TEXT", true, 0, null, 1));
        _columnsBusiness.put("logo_path", new TableInfo.Column("logo_path", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("phone1", new TableInfo.Column("phone1", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("phone2", new TableInfo.Column("phone2", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("fax", new TableInfo.Column("fax", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("address1", new TableInfo.Column("address1", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("address2", new TableInfo.Column("address2", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("address3", new TableInfo.Column("address3", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("signing_path", new TableInfo.Column("signing_path", "TEXT", false, 0, null, 1));
        _columnsBusiness.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
        // No foreign keys or indices are expected, so an index on the existing table also fails
        // the comparison.
        final HashSet _foreignKeysBusiness = new HashSet(0);
        final HashSet _indicesBusiness = new HashSet(0);
        final TableInfo _infoBusiness = new TableInfo("business", _columnsBusiness, _foreignKeysBusiness, _indicesBusiness);
        final TableInfo _existingBusiness = TableInfo.read(_db, "business");
        if (!_infoBusiness.equals(_existingBusiness)) {
          return new RoomOpenHelper.ValidationResult(false, "business(com.cyvitia.zintego.data.BusinessEntity).\n"
                  + " Expected:\n" + _infoBusiness + "\n"
                  + " Found:\n" + _existingBusiness);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "38098a99d11fed839f41004eac1a59c2", "7e71a8a3e06ff7477ee7444285a2e18b");
    // The file name comes from the builder's configuration, here database_business.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches only business.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "business");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes rows inside a transaction, so either every row goes or none does.
      _db.execSQL("DELETE FROM `business`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM shrink the file; VACUUM is
      // skipped while an outer transaction is open because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the type converters its implementation declares it needs.
    _typeConvertersMap.put(BusinessDao.class, BusinessDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations, so a version change relies on the destructive fallback set in
    // BusinessDatabase.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public BusinessDao businessDao() {
    // Double-checked creation on the volatile field yields at most one BusinessDao_Impl per
    // database instance.
    if (_businessDao != null) {
      return _businessDao;
    } else {
      synchronized(this) {
        if(_businessDao == null) {
          _businessDao = new BusinessDao_Impl(this);
        }
        return _businessDao;
      }
    }
  }
}
