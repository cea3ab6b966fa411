package com.aw.player.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aw.player.R;
import com.aw.player.models.BookmarkData;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalMethods {
    /**
     * Finds v= as a parameter, youtu.be/ and /embed/ links; the id is 11 word characters or
     * dashes, e.g. watch?v=aqz-KE-bpKQ gives aqz-KE-bpKQ.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([\\w-]{11})");

    /**
     * A bookmark that SearchActivity saved, for MainActivity to add when bookmarkAdd is set.
     */
    public static BookmarkData bookmarkData;
    public static boolean bookmarkAdd;
    /**
     * The domains that the server sends with its bookmarks (data2).
     */
    public static List<String> domainList;

    public void changeStatusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    /**
     * The 11-character video id of a YouTube link, or null when it has none.
     */
    public static String extractYTId(String url) {
        // Null is read as empty, so it yields null instead of throwing.
        Matcher matcher = YOUTUBE_ID.matcher(url == null ? "" : url);
        // find, not matches: the id may sit anywhere in the link, and the first match wins.
        return matcher.find() ? matcher.group(1) : null;
    }

    public static void fetchErrorMessage(Throwable t, Context context) {
        // An IOException means the connection or the read failed; any other error is taken as an
        // answer that could not be parsed.
        String message = t instanceof IOException
                ? "Could not reach the server: " + t.getMessage()
                : "Could not read the server's answer: " + t.getMessage();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
