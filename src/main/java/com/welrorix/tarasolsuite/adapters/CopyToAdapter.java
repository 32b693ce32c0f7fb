/*
 * Displays clsPropertyObj rows in a RecyclerView, where each row is either a header or an entry.
 * getItemViewType turns the row's isHeader flag into view type 0 or 1, and onCreateViewHolder
 * inflates the matching layout from that type. onBindViewHolder fills the one name text view:
 * headers use getName, and entries pick getLName or getEName from the app's RTL setting.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;

import java.util.List;

public class CopyToAdapter extends RecyclerView.Adapter<CopyToAdapter.CopyToViewHolder> {
    Context context;
    /**
     * Public and stored by reference, so a caller that changes this list afterwards must notify
     * the adapter itself.
     */
    public List<clsPropertyObj> properties;

    public CopyToAdapter(Context context, List<clsPropertyObj> properties) {
        this.context = context;
        this.properties = properties;
    }

    @Override
    public int getItemViewType(int position) {
        return properties.get(position).isHeader() ? 0:1;
    }

    @Override
    public CopyToViewHolder onCreateViewHolder(ViewGroup parent, int resourceId) {
        // The second parameter holds the view type from getItemViewType despite its name; 0 picks
        // the header layout and any other value picks the entry layout.
        int layoutId = resourceId == 0 ? R.layout.item_copy_to_header: R.layout.item_copy_to_correspondence;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CopyToViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    @Override
    public void onBindViewHolder(CopyToViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            holder.nameTextView.setText(properties.get(position).getName());
        } else {
            // RTL is read on every bind, so rows bound after a language switch show the other
            // name.
            boolean rtl = AppSettings.isRtl();
            holder.nameTextView.setText(rtl ?
                    properties.get(position).getLName():
                    properties.get(position).getEName());
        }
    }

    public static class CopyToViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;

        CopyToViewHolder(View view) {
            super(view);
            nameTextView = view.findViewById(R.id.name_textView);
        }

    }

}
