/*
 * Provides the single Room database named "database_items" and hands out its ItemsDao. The builder
 * drops and recreates the tables when no migration matches the schema version, and it allows
 * queries on the main thread.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class ItemsDatabase extends RoomDatabase {

    public abstract ItemsDao itemsDao();

    private static volatile ItemsDatabase sInstance;

    public static synchronized ItemsDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BusinessDatabase.class) {
                if (sInstance == null) {

                    // Uses the application context, so the database does not hold on to an
                    // activity or another short-lived context.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                            ItemsDatabase.class, "database_items")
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
     * Both hooks only call the superclass, so creating and opening the database adds nothing
     * beyond Room's own work.
     */
    private static final Callback sRoomDatabaseCallback =
            new Callback() {

                @Override
                public void onCreate(SupportSQLiteDatabase db) {
                    super.onCreate(db);
                }

                @Override
                public void onOpen(SupportSQLiteDatabase db) {
                    super.onOpen(db);
                }
            };
}
