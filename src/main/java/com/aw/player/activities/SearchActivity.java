/*
 * Gives a search box where each text change requests suggestions; the response that matches the
 * current text fills a suggestion list and may show one suggested bookmark that can be saved
 * locally. The keyboard search action opens a Google search for the typed text in WebviewActivity.
 * A saved bookmark is handed back through GlobalMethods.bookmarkData and bookmarkAdd, which
 * MainActivity.onResume reads after this activity finishes.
 */
package com.aw.player.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aw.player.R;
import com.aw.player.adapters.SearchSuggestionAdapter;
import com.aw.player.database.BookmarkList;
import com.aw.player.database.DatabaseClient;
import com.aw.player.models.BookmarkData;
import com.aw.player.models.SuggestionWrapper;
import com.aw.player.network.RetrofitCall;
import com.aw.player.utils.GlobalMethods;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    private EditText searchQuery;
    private LinearLayout bookmarkLayout;
    private ImageView bmkIcon, addBmkBtn;
    private TextView bmkTitle;
    private RecyclerView recyclerView;
    /**
     * Null until the first response with suggestions; each such response replaces it with a new
     * adapter.
     */
    private SearchSuggestionAdapter searchSuggestionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        execute();
    }

    private void initViews() {
        searchQuery = findViewById(R.id.searchQuery);
        bookmarkLayout = findViewById(R.id.bookmarkLayout);
        bmkIcon = findViewById(R.id.bmkIcon);
        bmkTitle = findViewById(R.id.bmkTitle);
        addBmkBtn = findViewById(R.id.addBmkBtn);
        recyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.btnBack).setOnClickListener(view -> finish());
    }

    private void execute() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        searchQuery.requestFocus();
        // Only the search action is consumed, and returning false leaves other actions to default
        // handling. The text is URL-encoded, so "a b" becomes "a%20b".
        searchQuery.setOnEditorActionListener((view, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Intent intent = new Intent(view.getContext(), WebviewActivity.class);
                intent.putExtra("url", "https://www.google.com/search?q=" + Uri.encode(view.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        });

        searchQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the bookmark row and clears suggestions without a request; late
                // responses for earlier text no longer match the box and are dropped in
                // suggestData.
                if (s.length() > 0) {
                    suggestData(s.toString());
                } else {
                    bookmarkLayout.setVisibility(View.GONE);
                    if (searchSuggestionAdapter != null) {
                        searchSuggestionAdapter.clearAll();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void suggestData(String query) {
        // Every change sends a request, and responses may arrive out of order; only the one for the
        // box's current text sets the visible results.
        RetrofitCall.getApi().googleSearch(query).enqueue(new Callback<SuggestionWrapper>() {
            @Override
            public void onResponse(Call<SuggestionWrapper> call, Response<SuggestionWrapper> response) {
                if (response.isSuccessful() && query.equals(searchQuery.getText().toString())) {
                    SuggestionWrapper wrapper = response.body();
                    if (wrapper.getData() != null) {
                        if (wrapper.getData().getBookmark() != null) {
                            // The click listener captures this response's bookmarkData, so it
                            // saves the bookmark currently shown.
                            final BookmarkData bookmarkData = wrapper.getData().getBookmark();
                            Picasso.get().load(bookmarkData.getIcon())
                                    .placeholder(R.drawable.ic_website)
                                    .error(R.drawable.ic_website).into(bmkIcon);
                            bmkTitle.setText(bookmarkData.getTitle());
                            addBmkBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DateFormat formatter = DateFormat.getDateTimeInstance();
                                    String dateString = formatter.format(new Date());
                                    BookmarkList bookmarkList = new BookmarkList();
                                    bookmarkList.setTitle(bookmarkData.getTitle());
                                    bookmarkList.setLink(bookmarkData.getLink());
                                    bookmarkList.setIcon(bookmarkData.getIcon());
                                    bookmarkList.setDatetime(dateString);
                                    // The new row id is written into bookmarkData, so the object
                                    // handed to MainActivity carries the same id as its stored
                                    // row.
                                    long b_id = DatabaseClient
                                            .getInstance(getApplicationContext())
                                            .getAppDatabase()
                                            .bookmarkDao()
                                            .addData(bookmarkList);
                                    bookmarkData.setBid(String.valueOf(b_id));
                                    bookmarkData.setLocal(true);
                                    // finish only schedules closing, so the flags set next are
                                    // already in place when MainActivity.onResume runs.
                                    finish();
                                    GlobalMethods.bookmarkData = bookmarkData;
                                    GlobalMethods.bookmarkAdd = true;
                                    Toast.makeText(SearchActivity.this, "Bookmark Added", Toast.LENGTH_SHORT).show();
                                }
                            });
                            bookmarkLayout.setVisibility(View.VISIBLE);
                        } else {
                            bookmarkLayout.setVisibility(View.GONE);
                        }
                        // A response without query suggestions keeps the previous list on screen.
                        if (wrapper.getData().getQuery() != null) {
                            searchSuggestionAdapter = new SearchSuggestionAdapter(getApplicationContext(), wrapper.getData().getQuery());
                            recyclerView.setAdapter(searchSuggestionAdapter);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SuggestionWrapper> call, Throwable t) {
                Log.d("HEHEHE", "onFailure: " + t.getMessage());
                GlobalMethods.fetchErrorMessage(t, getApplicationContext());
            }
        });
    }
}
