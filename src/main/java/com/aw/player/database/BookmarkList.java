/*
 * Room entity with one row per bookmark saved on the device; Room reads and writes its private
 * fields through the getters and setters, so each stored field needs both.
 */
package com.aw.player.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A bookmark that the user saved on this device.
 */
@Entity
public class BookmarkList {
    /**
     * With autoGenerate, an id left at 0 on insert makes Room assign the next id, so new objects
     * need no id set.
     */
    @PrimaryKey(autoGenerate = true)
    private int b_id;
    private String title;
    private String link;
    private String icon;
    private String datetime;

    public int getB_id() {
        return b_id;
    }

    public void setB_id(int b_id) {
        this.b_id = b_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
