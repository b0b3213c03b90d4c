/*
 * Generated Room implementation of EstimateDatabase at schema version 13, with the single table
 * estimates. createOpenHelper wraps a delegate in RoomOpenHelper. On a new file the delegate
 * creates the table and stores the identity hash in room_master_table. On an upgrade the
 * migrations run, and then onValidateSchema compares the real table with the expected 38 columns.
 * onOpen records the open database and starts the invalidation tracker, which watches estimates so
 * observers learn of writes.
 */
package com.cyvitia.zintego.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation")
public final class EstimateDatabase_Impl extends EstimateDatabase {
  /**
   * Volatile so that the double-checked creation in EstimateDao() hands other threads a fully
   * built DAO.
   */
  private volatile EstimateDao _estimateDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 13 is the schema version. It must match the target of the last migration in EstimateDatabase
    // (12→13), or upgraded files lose their rows to the destructive fallback.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // This column list must mirror onValidateSchema exactly. Only id and client_id are NOT
        // NULL; creation_date and is_new_rounding_calculation are nullable, as the ADD COLUMN
        // migrations leave them, so new and migrated files validate alike.
        db.execSQL("CREATE TABLE IF NOT EXISTS `estimates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `date` TEXT, `terms` TEXT, `due_date` TEXT, `po_number` TEXT, `client_id` INTEGER NOT NULL, `client_name` TEXT, `client_string` TEXT, `business_string` TEXT, `is_fixed` INTEGER, `items_array` TEXT, `items_currency` TEXT, `subtotal` TEXT, `discount_type` TEXT, `discount_amount` TEXT, `tax_type` TEXT, `tax_label` TEXT, `tax_rate` TEXT, `tax_switched` INTEGER, `total` TEXT, `payments_array` TEXT, `balance_due` TEXT, `photos_array` TEXT, `payment_instructions_bank_transfer` TEXT, `payment_instructions_paypal_email` TEXT, `payment_instructions_check_payable_to` TEXT, `payment_instructions_other` TEXT, `signature_image` TEXT, `signature_date` TEXT, `notes` TEXT, `status` TEXT, `history_array` TEXT, `fix_time` TEXT, `fix_lang` TEXT, `fix_prefix` TEXT, `creation_date` INTEGER, `is_new_rounding_calculation` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. On later opens RoomOpenHelper compares it with the hash
        // passed to its constructor, which catches a schema change made without a version bump.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5344f8660856d5efd77821a1308cd0c0')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Room calls this for a destructive migration. After the drop, each registered callback
        // gets onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `estimates`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables on a brand-new file, so registered callbacks see the empty
        // table already in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored and the tracker is set up before the callbacks run, so a callback
        // that queries through Room finds both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes any FTS content-sync triggers before migrations alter tables. This schema
        // declares no FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of estimates. Each Column gives name, type affinity, not-null flag,
        // primary-key position (1 for id, 0 elsewhere) and default value (none here).
        final HashMap<String, TableInfo.Column> _columnsEstimates = new HashMap<String, TableInfo.Column>(38);
        _columnsEstimates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEstimates.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("terms", new TableInfo.Column("terms", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("due_date", new TableInfo.Column("due_date", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("po_number", new TableInfo.Column("po_number", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("client_id", new TableInfo.Column("client_id", "INTEGER", true, 0, null, 1));
        _columnsEstimates.put("client_name", new TableInfo.Column("client_name", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("client_string", new TableInfo.Column("client_string", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("business_string", new TableInfo.Column("business_string", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("is_fixed", new TableInfo.Column("is_fixed", "INTEGER", false, 0, null, 1));
        _columnsEstimates.put("items_array", new TableInfo.Column("items_array", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("items_currency", new TableInfo.Column("items_currency", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("subtotal", new TableInfo.Column("subtotal", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("discount_type", new TableInfo.Column("discount_type", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("discount_amount", new TableInfo.Column("discount_amount", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("tax_type", new TableInfo.Column("tax_type", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("tax_label", new TableInfo.Column("tax_label", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("tax_rate", new TableInfo.Column("tax_rate", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("tax_switched", new TableInfo.Column("tax_switched", "INTEGER", false, 0, null, 1));
        _columnsEstimates.put("total", new TableInfo.Column("total", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("payments_array", new TableInfo.Column("payments_array", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("balance_due", new TableInfo.Column("balance_due", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("photos_array", new TableInfo.Column("photos_array", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("payment_instructions_bank_transfer", new TableInfo.Column("payment_instructions_bank_transfer", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("payment_instructions_paypal_email", new TableInfo.Column("payment_instructions_paypal_email", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("payment_instructions_check_payable_to", new TableInfo.Column("payment_instructions_check_payable_to", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("payment_instructions_other", new TableInfo.Column("payment_instructions_other", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("signature_image", new TableInfo.Column("signature_image", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("signature_date", new TableInfo.Column("signature_date", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("history_array", new TableInfo.Column("history_array", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("fix_time", new TableInfo.Column("fix_time", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("fix_lang", new TableInfo.Column("fix_lang", "TEXT", false, 0, null, 1));
        _columnsEstimates.put("fix_prefix", new TableInfo.Column("fix_prefix", "TEXT", false, 0, null, 1));
        // These two columns were added by migrations and are nullable. An entity field made
        // non-null here would fail validation on every migrated file, where ALTER TABLE created
        // the column without NOT NULL.
        _columnsEstimates.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", false, 0, null, 1));
        _columnsEstimates.put("is_new_rounding_calculation", new TableInfo.Column("is_new_rounding_calculation", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEstimates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEstimates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEstimates = new TableInfo("estimates", _columnsEstimates, _foreignKeysEstimates, _indicesEstimates);
        // Reads the live table's metadata. equals compares columns, foreign keys and indices, so
        // an extra, missing or retyped column fails validation.
        final TableInfo _existingEstimates = TableInfo.read(db, "estimates");
        if (!_infoEstimates.equals(_existingEstimates)) {
          // A failed result makes Room throw on open, with both table descriptions in the message,
          // instead of running queries against a mismatched table.
          return new RoomOpenHelper.ValidationResult(false, "estimates(com.cyvitia.zintego.data.EstimateEntity).\n"
                  + " Expected:\n" + _infoEstimates + "\n"
                  + " Found:\n" + _existingEstimates);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5344f8660856d5efd77821a1308cd0c0", "c0583d76143ae9183922557e5e1ca8b2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only estimates is observed. There are no shadow tables or views to map onto it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "estimates");
  }

  @Override
  public void clearAllTables() {
    // Room's main-thread guard runs first, because the delete and the VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are removed but the table stays, so the schema and room_master_table are untouched.
      _db.execSQL("DELETE FROM `estimates`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Placed in finally so it runs even if the delete failed. A full WAL checkpoint writes
      // pending pages into the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller wrapped this call
      // in an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes EstimateDao_Impl reports under the DAO, so Room can match them
    // against those supplied to the builder.
    _typeConvertersMap.put(EstimateDao.class, EstimateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are defined; upgrades rely only on the manual migrations added in
    // EstimateDatabase.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public EstimateDao EstimateDao() {
    // Fast path without locking once the DAO exists. The second null check under the lock stops
    // two threads from each building one.
    if (_estimateDao != null) {
      return _estimateDao;
    } else {
      synchronized(this) {
        if(_estimateDao == null) {
          _estimateDao = new EstimateDao_Impl(this);
        }
        return _estimateDao;
      }
    }
  }
}
