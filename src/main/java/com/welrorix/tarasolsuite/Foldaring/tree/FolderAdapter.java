package com.welrorix.tarasolsuite.Foldaring.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Foldaring.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a folder tree as a flat list of its visible nodes, indented by depth. Tapping a row with
 * children expands or collapses it, unless the item listener consumes the tap.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<? extends BaseAdapter> rowAdapters;
    private final List<FolderNode> visibleNodes = new ArrayList<>();
    private FolderItemListener itemListener;

    public interface FolderItemListener {
        /**
         * Runs before the node is toggled; returning true keeps it as it is.
         */
        boolean onItemClick(FolderNode node, RecyclerView.ViewHolder viewHolder);

        void rotateArrow(boolean isExpanded, RecyclerView.ViewHolder viewHolder);
    }

    public FolderAdapter(Context context, List<FolderNode> nodes, List<? extends BaseAdapter> rowAdapters) {
        this.context = context;
        this.rowAdapters = rowAdapters;
        updateItems(nodes);
    }

    public void setItemListener(FolderItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Replaces the shown nodes with these and their expanded descendants; the caller notifies.
     */
    public void updateItems(List<FolderNode> nodes) {
        visibleNodes.clear();
        for (FolderNode node : nodes) {
            visibleNodes.add(node);
            addVisibleChildren(node, visibleNodes);
        }
    }

    private static void addVisibleChildren(FolderNode node, List<FolderNode> out) {
        if (!node.isExpanded()) return;
        for (FolderNode child : node.getChildren()) {
            out.add(child);
            addVisibleChildren(child, out);
        }
    }

    private BaseAdapter adapterFor(int layoutId) {
        for (BaseAdapter adapter : rowAdapters) {
            if (adapter.getLayoutId() == layoutId) return adapter;
        }
        throw new IllegalStateException("No row adapter for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return visibleNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = adapterFor(viewType).createViewHolder(view);
        view.setOnClickListener(v -> onRowClick(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderNode node = visibleNodes.get(position);
        int indent = (int) (node.getLevel() * 20 * context.getResources().getDisplayMetrics().density);
        holder.itemView.setPaddingRelative(indent, holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        adapterFor(holder.getItemViewType()).bind((BaseAdapter.BaseViewHolder) holder, position, node);
    }

    private void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        FolderNode node = visibleNodes.get(position);
        if ((itemListener != null && itemListener.onItemClick(node, holder)) || node.isLeaf()) return;
        if (node.isExpanded()) {
            List<FolderNode> shown = new ArrayList<>();
            addVisibleChildren(node, shown);
            visibleNodes.subList(position + 1, position + 1 + shown.size()).clear();
            node.toggle();
            notifyItemRangeRemoved(position + 1, shown.size());
        } else {
            node.toggle();
            List<FolderNode> shown = new ArrayList<>();
            addVisibleChildren(node, shown);
            visibleNodes.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        }
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }
}
