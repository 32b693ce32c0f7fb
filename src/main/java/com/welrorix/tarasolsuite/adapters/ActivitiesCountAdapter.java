/*
 * Shows one card per status count, tinting each card's line, title and number with a color picked
 * from the status's English name. setCounts swaps in a new list and redraws every card, and a tap
 * on a card hands that card's item to the optional listener.
 */
package com.welrorix.tarasolsuite.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsActivitiesCount;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;

import kotlin.collections.ArrayDeque;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivitiesCountAdapter extends RecyclerView.Adapter<ActivitiesCountAdapter.CountViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 until setCounts is called.
     */
    private List<clsActivitiesCount> counts = new ArrayDeque<>();

    /**
     * Read once when the adapter is built, so a later change of the setting is not picked up by
     * this adapter.
     */
    private final boolean isRtl = AppSettings.isRtl();

    // Keys are matched as substrings of the lower-cased status name.
    private final Map<String, Integer> colorMap = MapFactory.mapOf(
            "needs reply", 0xFFC35C93,
            "approved", 0xFF00B550,
            "delayed", 0xFFFFA403,
            "draft", 0xFFFF761A
    );

    /**
     * Lower-cases the name and returns the color of the first key found inside it, else the
     * fallback. For "Needs Reply - Urgent" the lowered text contains "needs reply", so that key's
     * color is used. If a name holds several keys, the map's key order decides which wins. status
     * must not be null.
     */
    private int colorForStatus(String status) {
        String lowerCaseStatus = status.toLowerCase();
        for (String key : colorMap.keySet()) {
            if (lowerCaseStatus.contains(key)) {
                return colorMap.get(key);
            }
        }
        return 0xFF4169E1;
    }

    private ActivityCountListener listener;

    @Override
    public CountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_card, parent, false);
        return new CountViewHolder(view);
    }

    class CountViewHolder extends RecyclerView.ViewHolder {
        View lineView;
        TextView titleText;
        TextView countText;

        public CountViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line_view);
            titleText = itemView.findViewById(R.id.title_textView);
            countText = itemView.findViewById(R.id.count_textView);

            itemView.setOnClickListener(this::onCardClick);
        }

        /**
         * The item is looked up by the holder's position at tap time, so it matches the list as
         * currently bound. Without a listener the tap does nothing.
         */
        private void onCardClick(View view) {
            if (listener != null) {
                listener.onCountSelected(counts.get(getAdapterPosition()));
            }
        }
    }

    @Override
    public void onBindViewHolder(CountViewHolder holder, int position) {
        clsActivitiesCount aCount = counts.get(position);
        // The color always comes from the English name, so a status keeps the same color whether
        // the title shows the English or the local name.
        int color = colorForStatus(aCount.getEName());
        holder.lineView.setBackgroundColor(color);
        holder.titleText.setTextColor(color);
        holder.countText.setTextColor(color);

        holder.titleText.setText(isRtl ? aCount.getLName() : aCount.getEName());
        // Locale.ENGLISH keeps the count in Western digits whatever the device locale.
        holder.countText.setText(String.format(Locale.ENGLISH, "%d", aCount.getCount()));
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every card.
     */
    public void setCounts(List<clsActivitiesCount> counts) {
        this.counts = counts;
        notifyDataSetChanged();
    }

    public void setListener(ActivityCountListener activityCountListener) {
        listener = activityCountListener;
    }

    @Override
    public int getItemCount() {
        return counts.size();
    }

    public interface ActivityCountListener {
        void onCountSelected(clsActivitiesCount count);
    }

}
