package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Room database stored in the file "database_reports". It holds the usage rows (ReportsEntity)
 * written when an invoice is created from a duplicate or an estimate, or a client is saved. One
 * instance is shared through getInstance.
 */
public abstract class ReportsDatabase extends RoomDatabase {

    public abstract ReportsDao ReportsDao();

    private static volatile ReportsDatabase sInstance;

    /**
     * The application context keeps the process-wide database from holding an Activity.
     */
    public static synchronized ReportsDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(),
                    ReportsDatabase.class, "database_reports")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
        }
        return sInstance;
    }
}
