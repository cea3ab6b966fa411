/*
 * addData inserts one row and returns its row id; getBookmarkData returns every row ordered by
 * b_id.
 */
package com.aw.player.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BookmarkDao {
    @Insert
    long addData(BookmarkList bookmarkList);

    @Query("SELECT * FROM BookmarkList ORDER BY b_id")
    List<BookmarkList> getBookmarkData();
}
