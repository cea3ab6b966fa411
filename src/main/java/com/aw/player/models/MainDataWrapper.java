/*
 * Gson target for the getData answer. The body's data object splits into bookmarks, domain strings
 * and a settings object, matched by field name, so the JSON keys must be data1, data2, data3 and
 * the settings names as written.
 */
package com.aw.player.models;

import java.util.List;

/**
 * The server's answer to getData: its bookmarks (data1), its domains (data2) and its settings
 * (data3).
 */
public class MainDataWrapper extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<BookmarkData> data1;
        private List<String> data2;
        private Settings data3;

        public List<BookmarkData> getData1() {
            return data1;
        }

        public List<String> getData2() {
            return data2;
        }

        public Settings getData3() {
            return data3;
        }
    }

    public static class Settings {
        /**
         * The settings come as strings, so callers compare text such as "0" or "1", not booleans.
         */
        private String show_ads;
        private String update_alert;
        private String update_video;

        public String getShow_ads() {
            return show_ads;
        }

        public String getUpdate_alert() {
            return update_alert;
        }

        public String getUpdate_video() {
            return update_video;
        }
    }
}
