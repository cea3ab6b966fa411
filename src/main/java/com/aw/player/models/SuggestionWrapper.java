package com.aw.player.models;

import java.util.List;

/**
 * The server's answer to googleSearch: a suggested site (bookmark) and suggested phrases (query).
 */
public class SuggestionWrapper extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Each part is null when the answer leaves it out.
         */
        private BookmarkData bookmark;
        private List<String> query;

        public BookmarkData getBookmark() {
            return bookmark;
        }

        public List<String> getQuery() {
            return query;
        }
    }
}
