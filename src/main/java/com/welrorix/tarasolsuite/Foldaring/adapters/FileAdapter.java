/*
 * Binds file nodes of the tree list to rows that show only the file name, using the file row
 * layout and a holder that keeps that name view.
 */
package com.welrorix.tarasolsuite.Foldaring.adapters;

import android.view.View;
import android.widget.TextView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Foldaring.base.BaseAdapter;
import com.welrorix.tarasolsuite.Foldaring.items.FileItem;
import com.welrorix.tarasolsuite.Foldaring.tree.FolderNode;

public class FileAdapter extends BaseAdapter<FileAdapter.FileViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class FileViewHolder extends BaseAdapter.BaseViewHolder {
        public TextView nameText;

        public FileViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }

    }

    @Override
    public void bind(FileViewHolder holder, int position, FolderNode item) {
        // The node's content must be a FileItem; any other content type throws ClassCastException
        // here.
        FileItem file = (FileItem) item.getContent();
        holder.nameText.setText(file.name);
    }

    @Override
    public FileViewHolder createViewHolder(View view) {
        return new FileAdapter.FileViewHolder(view);
    }



}
