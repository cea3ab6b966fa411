/*
 * Room database, schema version 1, whose one table holds BookmarkList rows.
 */
package com.aw.player.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {BookmarkList.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract BookmarkDao bookmarkDao();
}
