/*
 * Implements ClientDatabase for Room, supplying the schema, the open helper and the DAO.
 * createOpenHelper passes a delegate for schema version 4. That delegate creates the clients
 * table, forwards lifecycle events to the registered callbacks, and on open checks that the
 * existing table matches the expected columns. The invalidation tracker watches the clients table
 * so observable queries refresh after writes. clientDao lazily creates a single ClientDao_Impl
 * bound to this database.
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
public final class ClientDatabase_Impl extends ClientDatabase {
    private volatile ClientDao _clientDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // A stored database at another version needs a migration. With the builder's destructive
        // fallback and no migrations defined, that means dropAllTables and then createAllTables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id auto-increments and hidden must be non-null. Every other column, date
                // included, may be null, matching the nullable fields of ClientEntity.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `clients` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `displayed_name` TEXT, `phone1` TEXT, `phone2` TEXT, `fax` TEXT, `email` TEXT, `description` TEXT, `address1` TEXT, `address2` TEXT, `address3` TEXT, `hidden` INTEGER NOT NULL, `date` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the identity hash that RoomOpenHelper compares against the first hash
                // argument below, which is the same literal, when the database is opened.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9765a8962b89d5c1ff1ed90376d67cb2')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the clients table is dropped. The callbacks are then told that a
                // destructive migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `clients`");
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
                // The database is stored and the tracker set up before the callbacks run, so a
                // callback that queries already finds both ready.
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
                // Removes full-text-search sync triggers before a migration. This schema defines
                // no such tables, as the empty shadow table map below also shows.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape of clients. Each Column gives the name, type, not-null flag,
                // primary-key position, default value and origin. id is primary-key position 1; id
                // and hidden are not null, and the other ten columns allow null.
                final HashMap<String, TableInfo.Column> _columnsClients = new HashMap<String, TableInfo.Column>(12);
                _columnsClients.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsClients.put("displayed_name", new TableInfo.Column("displayed_name", "TEXT", false, 0, null, 1));
                _columnsClients.put("phone1", new TableInfo.Column("phone1", "TEXT", false, 0, null, 1));
                _columnsClients.put("phone2", new TableInfo.Column("phone2", "TEXT", false, 0, null, 1));
                _columnsClients.put("fax", new TableInfo.Column("fax", "TEXT", false, 0, null, 1));
                _columnsClients.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                _columnsClients.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsClients.put("address1", new TableInfo.Column("address1", "TEXT", false, 0, null, 1));
                _columnsClients.put("address2", new TableInfo.Column("address2", "TEXT", false, 0, null, 1));
                _columnsClients.put("address3", new TableInfo.Column("address3", "TEXT", false, 0, null, 1));
                _columnsClients.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
                _columnsClients.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysClients = new HashSet(0);
                final HashSet _indicesClients = new HashSet(0);
                final TableInfo _infoClients = new TableInfo("clients", _columnsClients, _foreignKeysClients, _indicesClients);
                final TableInfo _existingClients = TableInfo.read(_db, "clients");
                // Any difference in columns, foreign keys or indices fails validation. The message
                // shows the expected and found table side by side.
                if (! _infoClients.equals(_existingClients)) {
                    return new RoomOpenHelper.ValidationResult(false, "clients(com.cyvitia.zintego.data.ClientEntity).\n"
                            + " Expected:\n" + _infoClients + "\n"
                            + " Found:\n" + _existingClients);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "9765a8962b89d5c1ff1ed90376d67cb2", "4bea24d8a604007ffa88ea3f38260316");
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
        // Queries on clients are re-run for observers after writes to that table. There are no
        // views or shadow tables to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "clients");
    }

    @Override
    public void clearAllTables() {
        // Must be called off the main thread. The DELETE runs inside a transaction so it commits
        // as one step.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `clients`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint copies the changes into the main
            // file. VACUUM then shrinks the file, but only when no outer transaction is open,
            // because SQLite refuses VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO to the type converters its implementation reports that it needs.
        _typeConvertersMap.put(ClientDao.class, ClientDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> _autoMigrationSpecsMap) {
        // No automatic migrations exist, so version changes fall to the builder's migration
        // settings.
        return Arrays.asList();
    }

    @Override
    public ClientDao clientDao() {
        // Double-checked creation. The volatile field lets later calls skip the lock, and the
        // check inside the lock keeps two threads from making two DAOs.
        if (_clientDao != null) {
            return _clientDao;
        } else {
            synchronized(this) {
                if(_clientDao == null) {
                    _clientDao = new ClientDao_Impl(this);
                }
                return _clientDao;
            }
        }
    }
}
