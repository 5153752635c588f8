package com.zentelin.controlcenter.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The one database of the app, kept on disk. Callers query it on the main thread.
 */
@Database(entities = {Apps.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract AppsDao appsDao();

    public static synchronized AppDatabase getDBInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "APPS_DB")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
