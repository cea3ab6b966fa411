/*
 * Shows search suggestion strings as rows that are each a single TextView; a tap starts
 * WebviewActivity with a Google search URL for that row's text. The adapter works on the list
 * handed to its constructor, and clearAll empties that list and announces the removal in one step.
 */
package com.aw.player.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aw.player.R;
import com.aw.player.activities.WebviewActivity;

import java.util.List;

/**
 * The suggestion rows of the search screen; a tap opens a Google search for the suggestion, as the
 * keyboard's search action does for the typed text.
 */
public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.ViewHolder> {
    private final Context context;
    private final List<String> suggestions;

    public SearchSuggestionAdapter(Context context, List<String> suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    public void clearAll() {
        int count = suggestions.size();
        suggestions.clear();
        // The count is taken before clear, because afterwards the size is 0 and the notice would
        // remove nothing.
        notifyItemRangeRemoved(0, count);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the row layout's root to be a TextView itself.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String suggestion = suggestions.get(position);
        holder.text.setText(suggestion);
        holder.text.setOnClickListener(v -> {
            Intent intent = new Intent(context, WebviewActivity.class);
            // Uri.encode escapes spaces and symbols, so "a b&c" becomes q=a%20b%26c and the &
            // cannot start a second parameter.
            intent.putExtra("url", "https://www.google.com/search?q=" + Uri.encode(suggestion));
            // NEW_TASK lets the start work when the context is not an activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
