/*
 * Binds a list of BookmarkData to cards of title and icon, and hands the tapped card's current
 * position to an optional listener. The adapter keeps the caller's list itself, so add and addAll
 * change that same list and then send the matching insert notice. Any other change to the list
 * needs its own notice, or RecyclerView's positions drift from the data.
 */
package com.aw.player.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aw.player.R;
import com.aw.player.models.BookmarkData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The bookmark cards. Works on the very list it is given, so the caller's list and its positions
 * stay in step with the cards.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {
    private final Context context;
    private final List<BookmarkData> bookmarks;
    private BookmarkClickListener listener;

    public BookmarkAdapter(Context context, List<BookmarkData> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
    }

    public void setOnItemClickListener(BookmarkClickListener listener) {
        this.listener = listener;
    }

    public void add(BookmarkData bookmark) {
        bookmarks.add(bookmark);
        // The new item is last, so its position is the size after adding: 6 cards grow to 7 and
        // position 6 is announced.
        notifyItemInserted(bookmarks.size() - 1);
    }

    public void addAll(List<BookmarkData> list) {
        // The size before adding is the first new position: with 2 cards and 3 added, positions 2
        // to 4 are announced; an empty list announces a range of 0.
        int start = bookmarks.size();
        bookmarks.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BookmarkData bookmark = bookmarks.get(position);
        holder.title.setText(bookmark.getTitle());
        // Picasso refuses an empty path; null shows the placeholder.
        String icon = TextUtils.isEmpty(bookmark.getIcon()) ? null : bookmark.getIcon();
        // One drawable serves both while loading and on failure, so a card with no icon or a dead
        // icon link still shows the website glyph.
        Picasso.get().load(icon).placeholder(R.drawable.ic_website).error(R.drawable.ic_website).into(holder.icon);
        // The listener is looked up on each tap, so one set after binding still gets taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not captured at bind time, so a card moved by
                // later inserts reports where it is now; it can be RecyclerView.NO_POSITION (-1)
                // while a layout is pending.
                listener.onItemClickListener(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    public interface BookmarkClickListener {
        void onItemClickListener(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
