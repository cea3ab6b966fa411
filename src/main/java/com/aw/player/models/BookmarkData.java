package com.aw.player.models;

/**
 * A bookmark card: one sent by the server, or one read from the local database (local).
 */
public class BookmarkData {
    /**
     * Gson fills bid from the server's JSON by this name.
     */
    private String bid;
    private String title;
    private String link;
    private String icon;
    /**
     * False unless set, so every card parsed from the server counts as not local.
     */
    private boolean local;

    public void setBid(String bid) {
        this.bid = bid;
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

    public void setLocal(boolean local) {
        this.local = local;
    }
}
