/*
 * Declares the Room database for client records and hands out one shared instance of it.
 * getInstance builds the database on first call with the application context, and clientDao gives
 * the DAO that ClientDataRepository wraps.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class ClientDatabase extends RoomDatabase {

    private static volatile ClientDatabase sInstance = null;

    public abstract ClientDao clientDao();

    public static synchronized ClientDatabase getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (BusinessDatabase.class) {
                if (sInstance == null) {
                    // The application context keeps the singleton from holding an Activity.
                    // fallbackToDestructiveMigration drops and recreates the tables, losing their
                    // rows, when no migration path exists. allowMainThreadQueries lets the
                    // repositories' synchronous calls run on the UI thread.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            ClientDatabase.class,
                            "database_client")
                            .fallbackToDestructiveMigration()
                            .addCallback(sRoomDatabaseCallback)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both hooks only call the base implementation, so creating or opening the database runs no
     * extra statements.
     */
    private static final Callback sRoomDatabaseCallback = new Callback() {

        // Queried only once, when our database has been created
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }

        // Queried every time the database is opened
        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }

    };
}
