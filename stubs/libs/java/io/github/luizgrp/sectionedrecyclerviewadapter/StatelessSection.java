/*
 * Subclasses supply the content count, holders and binding; a header layout adds one row before
 * the content.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Stands in for SectionedRecyclerViewAdapter 1.x's section: an optional header row, then the items. */
public abstract class StatelessSection {
    final SectionParameters parameters;

    public StatelessSection(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    int getSectionItemsTotal() {
        return getContentItemsTotal() + (parameters.headerResourceId != null ? 1 : 0);
    }
}
