/*
 * Opens the Room database named database_business once per process and returns that same instance
 * afterwards. fallbackToDestructiveMigration drops and recreates the tables when the schema
 * version changes without a migration, losing their rows. allowMainThreadQueries lets the
 * repository's direct reads run on the UI thread.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class BusinessDatabase extends RoomDatabase {
    /**
     * Both hooks only call super, so opening and creating the database add no extra work.
     */
    private static final RoomDatabase.Callback sRoomDatabaseCallback =
            new RoomDatabase.Callback() {
                @Override
                public void onCreate(SupportSQLiteDatabase db) {
                    super.onCreate(db);
                }

                @Override
                public void onOpen(SupportSQLiteDatabase db) {
                    super.onOpen(db);
                }
            };

    private static volatile BusinessDatabase sInstance;

    public abstract BusinessDao businessDao();

    /**
     * The method is already synchronized on the class, so the inner block takes the same lock
     * again.
     */
    public static synchronized BusinessDatabase getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (BusinessDatabase.class) {
                if (sInstance == null) {
                    // Uses the application context so the singleton holds no reference to an
                    // activity.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), BusinessDatabase.class, "database_business")
                            .fallbackToDestructiveMigration()
                            .addCallback(sRoomDatabaseCallback)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }
}
