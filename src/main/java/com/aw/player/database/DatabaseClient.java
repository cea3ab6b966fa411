package com.aw.player.database;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one database of the application. The activities query on the main thread, so the
 * database allows it.
 */
public class DatabaseClient {
    private static DatabaseClient instance;
    private final Context context;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        this.context = context;
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "bookmarks")
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Synchronized so that two threads cannot build two databases at once.
     */
    public static synchronized DatabaseClient getInstance(Context context) {
        // Only the application context is kept, so the singleton holds no activity alive.
        Context application = context.getApplicationContext();
        // A different application context, such as a new application per test, gets a database of
        // its own.
        if (instance == null || instance.context != application) {
            instance = new DatabaseClient(application);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
