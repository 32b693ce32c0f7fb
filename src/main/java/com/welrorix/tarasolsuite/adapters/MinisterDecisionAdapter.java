/*
 * Shows target decisions as a table whose first row is a header. getItemCount adds one to the list
 * size, and onBindViewHolder shifts each data row back by one when it reads properties. Both row
 * kinds use the same layout. The header row only hides the remove icon, while data rows fill
 * target, decision and note and wire a remove icon that deletes the entry from the shared list and
 * refreshes the table.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.R;

import java.util.List;

public class MinisterDecisionAdapter extends RecyclerView.Adapter<MinisterDecisionAdapter.DecisionViewHolder> {

    Context context;
    List<clsPropertyObj> properties;

    public MinisterDecisionAdapter(Context context, List<clsPropertyObj> properties) {
        this.context = context;
        this.properties = properties;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position: row 0 is the header whatever the list holds.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public DecisionViewHolder onCreateViewHolder(ViewGroup parent, int resourceId) {
        if (resourceId == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_minister_decision, parent, false);
            return new DecisionViewHolder(view);
        } else if (resourceId == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_minister_decision, parent, false);
            return new DecisionViewHolder(view);
        }
        return null;
    }

    /**
     * Stores the given list reference, so later removals through the remove icon change the
     * caller's list.
     */
    public void setProperties(List<clsPropertyObj> properties) {
        this.properties = properties;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one row.
        return properties.size() + 1;
    }

    @Override
    public void onBindViewHolder(DecisionViewHolder holder, int position) {
        // position 0 is the header row; data rows are shifted by one
        if (holder.getLayoutPosition() == 0) {
            // The header keeps the layout's texts as inflated. INVISIBLE hides the icon while
            // keeping its space, so the header columns line up with the data rows.
            holder.removeImageView.setVisibility(View.INVISIBLE);
        } else {
            holder.targetTextView.setText(properties.get(position - 1).getEName());
            holder.decisionTextView.setText(properties.get(position - 1).getDecisionEName());
            holder.noteTextView.setText(properties.get(position - 1).getSendToNote());
            holder.removeImageView.setVisibility(View.VISIBLE);
            holder.removeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from the same list the caller supplied, then redraws every
                    // row so the remaining entries move up into the freed positions.
                    properties.remove(position - 1);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public static class DecisionViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView targetTextView;
        TextView decisionTextView;
        TextView noteTextView;
        ImageView removeImageView;

        DecisionViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.targetTextView = view.findViewById(R.id.target);
            this.decisionTextView = view.findViewById(R.id.decision);
            this.noteTextView = view.findViewById(R.id.note);
            this.removeImageView = view.findViewById(R.id.remove_image);
        }
    }
}
