/*
 * Holds its own list of session items, which setItems and clearSessions replace or empty as a
 * whole before asking the RecyclerView to redraw every row. Each row is the platform's single-text
 * layout showing the item's name. A tap reaches whatever click listener is set at the moment of
 * the tap.
 */
package com.welrorix.tarasolsuite.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsMeetingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a meeting's sessions by name. Tapping a row reports its item to the click listener.
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {

    public interface SessionClickListener {
        void onSessionClicked(clsMeetingItem item);
    }

    /**
     * Owned by the adapter; setItems copies the caller's elements in, so later changes to the
     * caller's list do not show until setItems is called again.
     */
    private final List<clsMeetingItem> sessions = new ArrayList<>();
    /**
     * May stay null, in which case taps do nothing; it is read when the tap happens, so a listener
     * set after binding still gets clicks.
     */
    private SessionClickListener clickListener;

    public void setClickListener(SessionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the rows; a null list leaves none.
     */
    public void setItems(List<clsMeetingItem> items) {
        sessions.clear();
        if (items != null) sessions.addAll(items);
        // A full refresh, since any number of rows may have changed.
        notifyDataSetChanged();
    }

    public void clearSessions() {
        sessions.clear();
        notifyDataSetChanged();
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new SessionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        // The item captured here is the one the tap reports; rebinding the holder replaces the
        // click handler with one for the new item.
        clsMeetingItem item = sessions.get(position);
        holder.nameText.setText(item.getName());
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onSessionClicked(item);
        });
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    static class SessionViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        SessionViewHolder(View view) {
            super(view);
            // text1 is the TextView inside simple_list_item_1.
            nameText = view.findViewById(android.R.id.text1);
        }
    }
}
