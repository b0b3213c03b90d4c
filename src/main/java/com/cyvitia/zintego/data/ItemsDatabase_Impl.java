/*
 * Room's implementation of ItemsDatabase, managing a single SQLite table, items. createOpenHelper
 * wraps a delegate that creates, drops and validates that table and forwards each lifecycle event
 * to the registered callbacks; the configured factory then builds the open helper from it. onOpen
 * keeps the opened database and starts the invalidation tracker, so observers of items see writes.
 * clearAllTables empties the table inside a transaction, then checkpoints and vacuums the file.
 * itemsDao creates one ItemsDao_Impl on first use, and every thread shares it.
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
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

@SuppressWarnings("unchecked")
public final class ItemsDatabase_Impl extends ItemsDatabase {
    /**
     * Null until the first itemsDao call. It is volatile so that the unlocked read in itemsDao
     * sees a fully built instance.
     */
    private volatile ItemsDao _itemsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1. The identity hash passed below must match the one written into
        // room_master_table, or opening fails.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only on a fresh database. Columns here must match onValidateSchema and
                // ItemsEntity field for field.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `cost` TEXT, `quantity` TEXT, `discounts` TEXT, `discount_percent` TEXT, `tax_percent` TEXT, `switcher` INTEGER NOT NULL, `total_cost` TEXT, `currency` TEXT, `notes` TEXT, `hidden` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row under that id even if this statement runs
                // again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28ca87bd508e73235bc9a630584857cc')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops all item data during a destructive migration. Registered callbacks are
                // told afterwards.
                _db.execSQL("DROP TABLE IF EXISTS `items`");
                // The null check lets these hooks run when no callback list was set.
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
                // The database is stored and the tracker is set up on this connection before any
                // callback's onOpen runs.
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
                // Removes Room's FTS content-sync triggers before a migration runs. The schema
                // here declares no FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing is rebuilt after a migration, because the pre-migrate step dropped no
            // triggers that need restoring here.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Twelve columns, matching the CREATE TABLE. Only id (primary key position 1),
                // switcher and hidden are not-null. Any change in type, nullability or key makes
                // the comparison below fail.
                final HashMap<String, TableInfo.Column> _columnsItems = new HashMap<String, TableInfo.Column>(12);
                _columnsItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsItems.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsItems.put("cost", new TableInfo.Column("cost", "TEXT", false, 0, null, 1));
                _columnsItems.put("quantity", new TableInfo.Column("quantity", "TEXT", false, 0, null, 1));
                _columnsItems.put("discounts", new TableInfo.Column("discounts", "TEXT", false, 0, null, 1));
                _columnsItems.put("discount_percent", new TableInfo.Column("discount_percent", "TEXT", false, 0, null, 1));
                _columnsItems.put("tax_percent", new TableInfo.Column("tax_percent", "TEXT", false, 0, null, 1));
                _columnsItems.put("switcher", new TableInfo.Column("switcher", "INTEGER", true, 0, null, 1));
                _columnsItems.put("total_cost", new TableInfo.Column("total_cost", "TEXT", false, 0, null, 1));
                _columnsItems.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, 1));
                _columnsItems.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
                _columnsItems.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysItems = new HashSet(0);
                final HashSet _indicesItems = new HashSet(0);
                final TableInfo _infoItems = new TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems);
                final TableInfo _existingItems = TableInfo.read(_db, "items");
                // TableInfo.equals compares columns, foreign keys and indices. On a mismatch the
                // message carries both the expected and the found layout, and Room reports it
                // instead of opening the database.
                if (! _infoItems.equals(_existingItems)) {
                    return new RoomOpenHelper.ValidationResult(false, "items(com.cyvitia.zintego.data.ItemsEntity).\n"
                            + " Expected:\n" + _infoItems + "\n"
                            + " Found:\n" + _existingItems);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "28ca87bd508e73235bc9a630584857cc", "28ca87bd508e73235bc9a630584857cc");
        // The database file is named by config.name. Room treats a null name as an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only items is observed, so LiveData from this database refreshes on writes to that
        // table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "items");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction runs through RoomDatabase so the invalidation tracker is notified
            // about the delete on items.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `items`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so it happens even if the delete failed. A FULL checkpoint
            // copies the write-ahead log back into the main file, so VACUUM can then shrink that
            // file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // is still open, for example when this is called from within one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO to the type converters it declares. Room checks that the builder was given an
     * instance of each one.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ItemsDao.class, ItemsDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are declared, so the set is empty.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * The schema has version 1 and no auto-migrations, so the list is empty.
     */
    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public ItemsDao itemsDao() {
        // Double-checked locking. Suppose two threads call this first and both see null. One
        // thread builds the DAO under the lock. The other enters the lock next, finds _itemsDao
        // set at the second check, and returns the same instance.
        if (_itemsDao != null) {
            return _itemsDao;
        } else {
            synchronized(this) {
                if(_itemsDao == null) {
                    _itemsDao = new ItemsDao_Impl(this);
                }
                return _itemsDao;
            }
        }
    }
}
