/*
 * Treats the sections, in the order they were added, as one list. A position is mapped by walking
 * the sections and subtracting each one's row count. View type 2i means section i's header layout
 * and 2i + 1 its item layout.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for SectionedRecyclerViewAdapter 1.x (not on Maven Central): the sections' rows one
 * after another; each section has two view types, header (2n) and item (2n + 1).
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<StatelessSection> sections = new ArrayList<>();

    public String addSection(StatelessSection section) {
        sections.add(section);
        return String.valueOf(sections.size() - 1);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection s : sections) count += s.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            StatelessSection s = sections.get(i);
            if (position < s.getSectionItemsTotal())
                return 2 * i + (s.parameters.headerResourceId != null && position == 0 ? 0 : 1);
            position -= s.getSectionItemsTotal();
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StatelessSection s = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? s.parameters.headerResourceId : s.parameters.itemResourceId, parent, false);
        return header ? s.getHeaderViewHolder(view) : s.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (StatelessSection s : sections) {
            if (position < s.getSectionItemsTotal()) {
                if (s.parameters.headerResourceId == null) s.onBindItemViewHolder(holder, position);
                else if (position == 0) s.onBindHeaderViewHolder(holder);
                else s.onBindItemViewHolder(holder, position - 1);
                return;
            }
            position -= s.getSectionItemsTotal();
        }
    }
}
