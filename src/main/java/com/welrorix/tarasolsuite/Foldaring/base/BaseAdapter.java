package com.welrorix.tarasolsuite.Foldaring.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Foldaring.tree.FolderNode;

/**
 * Binds the tree rows of one layout; FolderAdapter picks the row adapter whose layout id matches
 * the node content's.
 */
public abstract class BaseAdapter<VH extends BaseAdapter.BaseViewHolder> {
    public abstract int getLayoutId();

    public abstract VH createViewHolder(View view);

    public abstract void bind(VH holder, int position, FolderNode item);

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
