/*
 * Robolectric tests of MainActivity against the in-process ApiServer. Each test opens the home
 * screen through startHome, which waits for a given card count, then drives taps, dialogs and
 * activity results and checks started intents, toasts, the database and the tokens the server
 * recorded. The server's settings object is shared by all tests; the @Before method puts ads and
 * the update alert back to "0", so a test that sets "1" affects only itself.
 */
package com.aw.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aw.player.R;
import com.aw.player.ServerTest;
import com.aw.player.database.BookmarkDao;
import com.aw.player.database.BookmarkList;
import com.aw.player.database.DatabaseClient;
import com.aw.player.network.RetrofitCall;
import com.aw.player.utils.GlobalMethods;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTest {
    /**
     * A live part of the server's data, so edits here change the settings in the server's next
     * getData answer.
     */
    private final JsonObject settings = server.data.getAsJsonObject("settings");

    @Before
    public void noAdsNoAlert() {
        settings.addProperty("show_ads", "0");
        settings.addProperty("update_alert", "0");
    }

    /**
     * Goes through the application context, so it reaches the same database the activity uses.
     */
    private static BookmarkDao dao() {
        return DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().bookmarkDao();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Only cards laid out as children are read; the ';' after each title makes both order and
     * count visible in one string.
     */
    private String titles() {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < cards.getChildCount(); i++) {
            titles.append(((TextView) cards.getChildAt(i).findViewById(R.id.title)).getText()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void addBookmarkChecksTitleThenLinkAndStoresValidPair() throws Exception {
        // Four empty local rows plus the server's two bookmarks give the six cards awaited below.
        for (int i = 0; i < 4; i++) {
            dao().addData(new BookmarkList());
        }
        MainActivity activity = startHome(6);
        ((ViewGroup) activity.findViewById(R.id.addBmk)).getChildAt(0).performClick();
        // The latest dialog is the add form opened by the click above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.title), link = dialog.findViewById(R.id.link);
        // An empty form flags only the title; the link is checked only once a title is present.
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please enter title", title.getError());
        assertNull(link.getError());
        title.setText("Docs");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please enter link", link.getError());
        link.setText("https://developer.android.com/docs");
        dialog.findViewById(R.id.btnAdd).performClick();
        // Row 4 is the first after the four empty rows; its icon is Google's favicon service URL
        // built from the link's host.
        assertEquals("https://www.google.com/s2/favicons?sz=64&domain_url=developer.android.com", dao().getBookmarkData().get(4).getIcon());
        assertEquals(7, cards.getAdapter().getItemCount());
        // The scroll to the new card runs on a later looper pass, so only after idling is position
        // 6, the seventh card, the last visible one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((LinearLayoutManager) cards.getLayoutManager()).findLastVisibleItemPosition());
        assertFalse(dialog.isShowing());
        // A successful add closes the dialog and empties both fields.
        assertEquals("", title.getText().toString() + link.getText());
        title.setText("Plain");
        link.setText("no url");
        dialog.findViewById(R.id.btnAdd).performClick();
        // A link with no host is still saved, with an empty icon instead of a favicon URL.
        assertEquals("", dao().getBookmarkData().get(5).getIcon());
    }

    @Test
    public void tapOnCardWithoutAdOpensItsLinkInWebview() throws Exception {
        startHome(2);
        // Child 1 is the second server card; with show_ads at "0" the tap starts WebviewActivity
        // at once, which is then built to read the URL it loaded.
        cards.getChildAt(1).performClick();
        Intent intent = nextStarted();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("https://www.youtube.com/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void serverBookmarksComeFirstThenLocalOnes() throws Exception {
        BookmarkList local = new BookmarkList();
        local.setTitle("Mine");
        dao().addData(local);
        startHome(3);
        // Idling lets the layout place all three cards before titles reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wikipedia;YouTube;Mine;", titles());
        // getData's domain strings are stored in GlobalMethods in the server's order.
        assertEquals(List.of("youtube.com", "vimeo.com"), GlobalMethods.domainList);
    }

    @Test
    public void serverErrorOrDownStillListsLocalBookmarks() throws Exception {
        // The single local row is the whole expected list while the server call fails.
        dao().addData(new BookmarkList());
        try {
            // First a base path the server has no calls under, then port 1, where the connection
            // fails.
            System.setProperty(RetrofitCall.BASE_URL_PROPERTY, server.url() + "missing/");
            startHome(1);
            System.setProperty(RetrofitCall.BASE_URL_PROPERTY, "http://localhost:1/");
            startHome(1);
        } finally {
            // The property is read on each getApi call, so it is restored in finally for the tests
            // that follow in this process.
            System.setProperty(RetrofitCall.BASE_URL_PROPERTY, server.url());
        }
        // Only the connection failure is an IOException, which fetchErrorMessage toasts with this
        // prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not reach the server"));
    }

    @Test
    public void pushTokenReachesServer() throws Exception {
        startHome(2);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token post arrives after startHome returns, so await polls until the server has
        // recorded this token.
        await(() -> server.tokens.contains(token));
    }

    @Test
    public void rewardedAdOpensCardOnlyAfterDismissal() throws Exception {
        // With show_ads at "1" the setting is also saved in the "aw_player" preferences.
        settings.addProperty("show_ads", "1");
        MainActivity activity = startHome(2);
        assertEquals("1", activity.getSharedPreferences("aw_player", 0).getString("show_ads", null));
        // The tap starts nothing at once; the card's WebviewActivity is started only after the
        // main looper runs its queued work.
        cards.getChildAt(0).performClick();
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.wikipedia.org/", nextStarted().getStringExtra("url"));
    }

    @Test
    public void updateAlertPlaysVideoInAppOrWatchPage() throws Exception {
        // With update_alert at "1" the home screen shows a dialog with a play button.
        settings.addProperty("update_alert", "1");
        startHome(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With activity checks off, Robolectric records any started intent, so the first choice, a
        // vnd.youtube URI with the video id, is seen.
        dialog.findViewById(R.id.playVideo).performClick();
        assertEquals(Uri.parse("vnd.youtube:aqz-KE-bpKQ"), nextStarted().getData());
        Intent watch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=aqz-KE-bpKQ"));
        // With checks on and only the watch URL resolvable, the same button falls back to that web
        // watch URL.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(watch, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.playVideo).performClick();
        assertEquals(watch.getData(), nextStarted().getData());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());

        // A URL with no 11-character video id makes the play button toast instead of starting
        // anything; finally restores the id URL for later tests.
        settings.addProperty("update_video", "https://example.com/");
        try {
            startHome(2);
        } finally {
            settings.addProperty("update_video", "https://www.youtube.com/watch?v=aqz-KE-bpKQ");
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.playVideo).performClick();
        assertEquals("Invalid Video Link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permanentDenialLeadsToAppSettings() throws Exception {
        // Clearing Dexter's static instance lets this activity's permission request start afresh,
        // which shows up as a started DexterActivity.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, nextStarted()).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Both asked permissions are answered -1, PackageManager.PERMISSION_DENIED.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings;
        // Other started-for-result intents are skipped until the one with request code 101, which
        // must open this package's details settings page.
        do {
            settings = shadowOf(activity).getNextStartedActivityForResult();
        } while (settings.requestCode != 101);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.aw.player", settings.intent.getDataString());
    }

    @Test
    public void updateResultCancelledFinishesOkToastsElseChecksAgain() throws Exception {
        MainActivity activity = startHome(2);
        // Request 124 with RESULT_OK toasts "App Updated" and nothing else.
        activity.onActivityResult(124, Activity.RESULT_OK, null);
        assertEquals("App Updated", ShadowToast.getTextOfLatestToast());
        // Each check writes one PlayCore log line, so a failed result is expected to add exactly
        // one line.
        int checks = ShadowLog.getLogsForTag("PlayCore").size();
        activity.onActivityResult(124, Activity.RESULT_FIRST_USER, null);
        assertEquals("Failed to update", ShadowToast.getTextOfLatestToast());
        assertEquals(checks + 1, ShadowLog.getLogsForTag("PlayCore").size());
        // RESULT_CANCELED toasts and also finishes the activity.
        activity.onActivityResult(124, Activity.RESULT_CANCELED, null);
        assertEquals("Update canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
