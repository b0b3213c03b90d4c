/*
 * Keeps one Room database named "database_invoice", built lazily from the application context, and
 * hands out its InvoiceDao. Two migrations add columns to the invoices table. Any version change
 * without a matching path falls back to dropping and recreating the tables. Main-thread queries
 * are allowed, so DAO calls made on the UI thread do not throw.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The Room Database that contains the invoices
 */
public abstract class InvoiceDatabase extends RoomDatabase {

    private static volatile InvoiceDatabase sInstance;
    public abstract InvoiceDao invoiceDao();

    /**
     * Get the database
     *
     * @param context The context
     * @return The database
     */
    public static synchronized InvoiceDatabase getInstance( Context context ) {

        if ( sInstance == null ) {
            // Nested inside the synchronized method, which already locks InvoiceDatabase.class;
            // this block additionally locks BusinessDatabase.class.
            synchronized( BusinessDatabase.class ) {
                if ( sInstance == null ) {

                    // Covers only a direct move from version 10 to 12; existing rows get NULL in
                    // the new creation_date column.
                    Migration MIGRATION_10_12 = new Migration( 10, 12 ) {
                        @Override
                        public void migrate( SupportSQLiteDatabase database ) {
                            database.execSQL( "ALTER TABLE invoices " +
                                        " ADD COLUMN creation_date INTEGER" );
                        }
                    };

                    // Existing rows get NULL in the new column, because no default value is given.
                    Migration MIGRATION_12_13 = new Migration( 12, 13 ) {
                        @Override
                        public void migrate( SupportSQLiteDatabase database ) {
                            database.execSQL( "ALTER TABLE invoices " +
                                        " ADD COLUMN is_new_rounding_calculation INTEGER" );
                        }
                    };

                    // Built from the application context, so the passed context itself is not
                    // retained by the database.
                    sInstance = Room.databaseBuilder( context.getApplicationContext(),
                                                      InvoiceDatabase.class, "database_invoice" )
                                    .fallbackToDestructiveMigration()
                                    .addCallback( sRoomDatabaseCallback )
                                    .allowMainThreadQueries()
                                    .addMigrations( MIGRATION_10_12,
                                                    MIGRATION_12_13
                                    )
                                    .build();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both hooks only call the superclass.
     */
    private static final Callback sRoomDatabaseCallback = new Callback() {
        @Override
        public void onCreate( SupportSQLiteDatabase db ) {
            super.onCreate( db );
        }

        @Override
        public void onOpen( SupportSQLiteDatabase db ) {
            super.onOpen( db );
        }
    };
}
