/*
 * Robolectric tests of SearchActivity, opened as a user does: the home screen's search button
 * starts it and the started intent builds it. They type into the query box and check the Google
 * search URLs started, the server's suggestions and suggested site, and the saved site's way back
 * to the home screen.
 */
package com.aw.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aw.player.R;
import com.aw.player.ServerTest;
import com.aw.player.database.DatabaseClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTest {
    private ActivityController<SearchActivity> search;
    private EditText box;
    private RecyclerView list;
    private View bookmark;

    /** Opens the search screen from the home screen's search button. */
    private SearchActivity open() throws InterruptedException {
        // startHome also sets home, whose next started intent is the search screen's launch
        // intent.
        startHome(2).findViewById(R.id.btnSearch).performClick();
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        box = search.get().findViewById(R.id.searchQuery);
        list = search.get().findViewById(R.id.recyclerView);
        bookmark = search.get().findViewById(R.id.bookmarkLayout);
        return search.get();
    }

    private static String nextSearch() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void keyboardSearchOpensGoogleSearchAndOtherActionsPassThrough() throws Exception {
        open();
        box.setText("a b&c");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://www.google.com/search?q=a%20b%26c", nextSearch());
        // TextView has no getter for this listener, so it is read from the view's internal editor
        // fields and called directly.
        TextView.OnEditorActionListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(box, "mEditor"), "mInputContentType"), "onEditorActionListener");
        // A return of false lets actions other than search fall through to the default handling.
        assertFalse(listener.onEditorAction(box, EditorInfo.IME_ACTION_DONE, null));
    }

    @Test
    public void typingShowsServerSuggestionsAndSiteAndEmptyBoxClearsThem() throws Exception {
        SearchActivity activity = open();
        box.setText("STACK");
        // Suggestions arrive over the network, so await waits for both the adapter and the visible
        // site card; "STACK" gets "Stack Overflow" as the site.
        await(() -> list.getAdapter() != null && bookmark.getVisibility() == View.VISIBLE);
        assertEquals("Stack Overflow", ((TextView) activity.findViewById(R.id.bmkTitle)).getText());
        assertEquals(1, list.getAdapter().getItemCount());
        // Idling lays out the row so child 0 exists to click.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        // The suggestion is encoded as in SearchSuggestionAdapter, spaces as %20.
        assertEquals("https://www.google.com/search?q=stack%20overflow%20java", nextSearch());
        // Emptying the box hides the site card and clears the suggestions at once, with no server
        // answer awaited.
        box.setText("");
        assertEquals(View.GONE, bookmark.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addingSuggestedSiteStoresItAndHomeShowsItOnceOnResume() throws Exception {
        SearchActivity activity = open();
        // Home is paused and stopped as it is beneath the search screen, so the later restart runs
        // its resume path.
        home.pause().stop();
        box.setText("github");
        await(() -> bookmark.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.addBmkBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Bookmark Added", ShadowToast.getTextOfLatestToast());
        // Row 0, since the database was empty before; the link is the suggested site's.
        assertEquals("https://github.com/", DatabaseClient.getInstance(activity).getAppDatabase().bookmarkDao().getBookmarkData().get(0).getLink());
        // After the restart the saved site joins the two server cards; a second pause and resume
        // still shows 3, so it is added once, not on every resume.
        home.restart().start().resume();
        home.pause().resume();
        assertEquals(3, cards.getAdapter().getItemCount());
    }
}
