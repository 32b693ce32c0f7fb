package com.welrorix.tarasolsuite.adapters;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

/**
 * Meeting comments grouped in one section per date.
 */
public class CommentListAdapter extends SectionedRecyclerViewAdapter {

    /**
     * Every row, the date headers included.
     */
    public Integer getCommentCount() {
        return getItemCount();
    }
}
