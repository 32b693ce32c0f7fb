/*
 * Keeps a growing list of clsMeeting rows for a RecyclerView and passes row taps to an optional
 * listener. Callers append batches with addMeetings or empty the list with clearMeetings, and each
 * call triggers a full refresh. Each row shows the subject, a one-time or recurring label chosen
 * from the meeting type, and the start and end dates. The holder sets its click handler and point
 * icon once, when it is created, and bind only fills the texts.
 */
package com.welrorix.tarasolsuite.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsMeeting;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingAdapter extends RecyclerView.Adapter<MeetingAdapter.MeetingViewHolder> {

    /**
     * Owned by the adapter: addAll copies incoming elements into it, so only addMeetings and
     * clearMeetings change its contents.
     */
    private final List<clsMeeting> meetings;
    private OnMeetingClickListener meetingClickListener;

    public MeetingAdapter() {
        meetings = new ArrayList<>();
    }

    public void setOnMeetingClickListener(OnMeetingClickListener meetingClickListener) {
        this.meetingClickListener = meetingClickListener;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate rows; call clearMeetings first to
     * reload from scratch.
     */
    public void addMeetings(List<clsMeeting> meetingList) {
        meetings.addAll(meetingList);
        notifyDataSetChanged();
    }

    public void clearMeetings() {
        meetings.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MeetingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflater = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meeting, parent, false);
        return new MeetingViewHolder(inflater);
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingAdapter.MeetingViewHolder holder, int position) {
       holder.bind(meetings.get(position));
    }

    @Override
    public int getItemCount() {
        return meetings.size();
    }

    public class MeetingViewHolder extends RecyclerView.ViewHolder {

        private final TextView bodyTextView;
        private final TextView titleTextView;
        private final TextView fromTextView;
        private final TextView toTextView;

        public MeetingViewHolder(@NonNull View itemView) {
            super(itemView);

            bodyTextView = itemView.findViewById(R.id.textView_body);
            titleTextView = itemView.findViewById(R.id.textView_title);
            fromTextView = itemView.findViewById(R.id.textView_from);
            toTextView = itemView.findViewById(R.id.textView_to);
            // The point icon is picked from the RTL setting once per holder at creation time, and
            // bind does not change it afterwards.
            ImageView pointIcon = itemView.findViewById(R.id.image_blue);

            itemView.setOnClickListener(v -> onItemClicked(v));
            boolean rtl = AppSettings.isRtl();
            pointIcon.setBackground(AppUtils.resolveThemeDrawable(itemView.getContext(),
                    rtl ? R.attr.ic_point_ar : R.attr.ic_point));
        }

        /**
         * Looks up the meeting by the holder's adapter position at tap time, so the listener
         * receives the row's current item. When no listener is set, the tap is ignored.
         */
        private void onItemClicked(View v) {
            if (meetingClickListener != null) {
                meetingClickListener.onMeetingSelected(meetings.get(getAdapterPosition()));
            }
        }

        public void bind(clsMeeting meeting) {
            titleTextView.setText(meeting.getSubject());
            // Type 0 is labeled one-time; any other value is labeled recurring.
            bodyTextView.setText(meeting.getType() == 0 ?
                    itemView.getContext().getString(R.string.one_time) :
                    itemView.getContext().getString(R.string.recurring));
            fromTextView.setText(meeting.getStartDate());
            toTextView.setText(meeting.getEndDate());
        }

    }

    public interface OnMeetingClickListener {

        void onMeetingSelected(clsMeeting meeting);

    }
}
