/*
 * Gives the app one shared Room database for estimates, kept in the file database_Estimate.
 * getInstance builds it on first call from the application context, so a passed Activity is not
 * held, and returns the same object afterwards. Version-9 and version-12 files are upgraded by the
 * two hand-written migrations, each adding one nullable INTEGER column to estimates. Any other
 * older version has no path and is dropped and recreated by the destructive fallback.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class EstimateDatabase extends RoomDatabase {
    public abstract EstimateDao EstimateDao();

    private static volatile EstimateDatabase sInstance;

    public static synchronized EstimateDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BusinessDatabase.class) {
                if (sInstance == null) {
                    // This jumps straight from 9 to 12, so a file at version 10 or 11 has no
                    // migration path and is wiped. Chained with the next migration, a version-9
                    // file goes 9→12→13.
                    Migration MIGRATION_FROM_9_12 = new Migration(9, 12) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {
                            database.execSQL("ALTER TABLE estimates  ADD COLUMN creation_date INTEGER");
                        }
                    };

                    Migration MIGRATION_FROM_12_13 = new Migration(12, 13) {
                        @Override
                        public void migrate(@NonNull SupportSQLiteDatabase database) {
                            database.execSQL("ALTER TABLE estimates  ADD COLUMN is_new_rounding_calculation INTEGER");
                        }
                    };

                    sInstance = Room.databaseBuilder(context.getApplicationContext(), EstimateDatabase.class, "database_Estimate")
                            .fallbackToDestructiveMigration()
                            .addCallback(sRoomDatabaseCallback)
                            .allowMainThreadQueries()
                            .addMigrations(MIGRATION_FROM_9_12, MIGRATION_FROM_12_13)
                            .build();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registered on the builder. The generated helper calls its onCreate and onOpen, which only
     * forward to the base class.
     */
    private static final RoomDatabase.Callback sRoomDatabaseCallback = new RoomDatabase.Callback(){

        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
        }

        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };
}
