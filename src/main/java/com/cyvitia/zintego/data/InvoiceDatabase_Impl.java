/*
 * Provides the concrete Room database for invoices: it builds the SQLite open helper, creates and
 * validates the single `invoices` table, and hands out one shared InvoiceDao. When the file is
 * opened, RoomOpenHelper calls the delegate below to create tables on first run, drop them on
 * destructive migration, and compare the live schema with the expected columns. The base-class
 * fields mDatabase and mCallbacks tie these lifecycle steps together. The invalidation tracker
 * watches only `invoices`, and clearAllTables empties that table inside a transaction before
 * compacting the file.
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

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.util.DBUtil;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InvoiceDatabase_Impl extends InvoiceDatabase {
  // Volatile so that the unsynchronized null check in invoiceDao() sees a fully constructed
  // instance published by another thread.
  private volatile InvoiceDao _invoiceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 13. The hash string inserted into room_master_table in
    // createAllTables is the same as the first string passed after the delegate, so the stored
    // identity and the expected identity must change together.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The columns and their nullability must match onValidateSchema exactly. Only id and
        // client_id are NOT NULL; is_fixed, tax_switched, creation_date and
        // is_new_rounding_calculation are INTEGER, while subtotal, total and balance_due are TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `date` TEXT, `terms` TEXT, `due_date` TEXT, `po_number` TEXT, `client_id` INTEGER NOT NULL, `client_name` TEXT, `client_string` TEXT, `business_string` TEXT, `is_fixed` INTEGER, `items_array` TEXT, `items_currency` TEXT, `subtotal` TEXT, `discount_type` TEXT, `discount_amount` TEXT, `tax_type` TEXT, `tax_label` TEXT, `tax_rate` TEXT, `tax_switched` INTEGER, `total` TEXT, `payments_array` TEXT, `balance_due` TEXT, `photos_array` TEXT, `payment_instructions_bank_transfer` TEXT, `payment_instructions_paypal_email` TEXT, `payment_instructions_check_payable_to` TEXT, `payment_instructions_other` TEXT, `signature_image` TEXT, `signature_date` TEXT, `notes` TEXT, `status` TEXT, `history_array` TEXT, `fix_time` TEXT, `fix_lang` TEXT, `fix_prefix` TEXT, `creation_date` INTEGER, `is_new_rounding_calculation` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed key, so running creation again
        // overwrites the stored hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '246dad36ba0ad0ac4daaa687c6adf4dc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `invoices`");
        // The null check covers the case where the base class holds no callback list; otherwise
        // each callback is told in order that the old data was dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Runs only after createAllTables on a fresh file, so callbacks can seed rows into the
        // empty table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored and the invalidation tracker is initialized before callbacks
        // run, so callbacks see a fully usable database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes FTS sync triggers before any migration alters the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Builds the expected TableInfo one column at a time. Each Column gives the name, the
        // type, the not-null flag and the position in the primary key, which is 1 only for id and
        // 0 elsewhere, with a null default.
        final HashMap<String, TableInfo.Column> _columnsInvoices = new HashMap<String, TableInfo.Column>(38);
        _columnsInvoices.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsInvoices.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("terms", new TableInfo.Column("terms", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("due_date", new TableInfo.Column("due_date", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("po_number", new TableInfo.Column("po_number", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("client_id", new TableInfo.Column("client_id", "INTEGER", true, 0, null, 1));
        _columnsInvoices.put("client_name", new TableInfo.Column("client_name", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("client_string", new TableInfo.Column("client_string", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("business_string", new TableInfo.Column("business_string", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("is_fixed", new TableInfo.Column("is_fixed", "INTEGER", false, 0, null, 1));
        _columnsInvoices.put("items_array", new TableInfo.Column("items_array", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("items_currency", new TableInfo.Column("items_currency", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("subtotal", new TableInfo.Column("subtotal", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("discount_type", new TableInfo.Column("discount_type", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("discount_amount", new TableInfo.Column("discount_amount", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("tax_type", new TableInfo.Column("tax_type", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("tax_label", new TableInfo.Column("tax_label", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("tax_rate", new TableInfo.Column("tax_rate", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("tax_switched", new TableInfo.Column("tax_switched", "INTEGER", false, 0, null, 1));
        _columnsInvoices.put("total", new TableInfo.Column("total", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("payments_array", new TableInfo.Column("payments_array", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("balance_due", new TableInfo.Column("balance_due", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("photos_array", new TableInfo.Column("photos_array", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("payment_instructions_bank_transfer", new TableInfo.Column("payment_instructions_bank_transfer", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("payment_instructions_paypal_email", new TableInfo.Column("payment_instructions_paypal_email", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("payment_instructions_check_payable_to", new TableInfo.Column("payment_instructions_check_payable_to", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("payment_instructions_other", new TableInfo.Column("payment_instructions_other", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("signature_image", new TableInfo.Column("signature_image", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("signature_date", new TableInfo.Column("signature_date", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("history_array", new TableInfo.Column("history_array", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("fix_time", new TableInfo.Column("fix_time", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("fix_lang", new TableInfo.Column("fix_lang", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("fix_prefix", new TableInfo.Column("fix_prefix", "TEXT", false, 0, null, 1));
        _columnsInvoices.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", false, 0, null, 1));
        _columnsInvoices.put("is_new_rounding_calculation", new TableInfo.Column("is_new_rounding_calculation", "INTEGER", false, 0, null, 1));
        // Both expected sets are empty, so the comparison expects the live table to have no
        // foreign keys and no indices either.
        final HashSet _foreignKeysInvoices = new HashSet(0);
        final HashSet _indicesInvoices = new HashSet(0);
        final TableInfo _infoInvoices = new TableInfo("invoices", _columnsInvoices, _foreignKeysInvoices, _indicesInvoices);
        // Reads the live structure of the table from db. A missing or older table produces a
        // TableInfo that differs from the expected one and fails the check.
        final TableInfo _existingInvoices = TableInfo.read(db, "invoices");
        if (!_infoInvoices.equals(_existingInvoices)) {
          // The message embeds both descriptions, so a failing open shows which column differs. An
          // example is a column renamed in the entity but never migrated.
          return new RoomOpenHelper.ValidationResult(false, "invoices(com.cyvitia.zintego.data.InvoiceEntity).\n"
                  + " Expected:\n" + _infoInvoices + "\n"
                  + " Found:\n" + _existingInvoices);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "246dad36ba0ad0ac4daaa687c6adf4dc", "6aa1ab5a58997ca725733f5a0113829d");
    // Uses the caller's context and database name, and routes every lifecycle event through
    // _openHelper, which is what invokes the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory from the configuration chooses the concrete helper, so another factory can be
    // supplied without changing this class.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty and the tracker observes just the
    // invoices table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "invoices");
  }

  @Override
  public void clearAllTables() {
    // Rejected on the main thread because the delete, checkpoint and VACUUM can be slow on a large
    // table.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete throws, endTransaction runs without setTransactionSuccessful, which rolls
      // the delete back. The exception still propagates after the finally block.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `invoices`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint first writes the change back into the main file. VACUUM is attempted
      // only when no outer transaction remains open, because SQLite refuses to VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the converters its implementation declares, so the base class can
    // check that each required converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(InvoiceDao.class, InvoiceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns empty because no auto-migration specs are declared, and getAutoMigrations likewise
    // returns an empty list. Version changes therefore do not go through auto-migration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public InvoiceDao invoiceDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second null
    // check inside the lock stops two racing threads from each creating an InvoiceDao_Impl.
    if (_invoiceDao != null) {
      return _invoiceDao;
    } else {
      synchronized(this) {
        if(_invoiceDao == null) {
          _invoiceDao = new InvoiceDao_Impl(this);
        }
        return _invoiceDao;
      }
    }
  }
}
