/*
 * Lists meeting sessions, each row showing the day, the title, the 12-hour start and end times and
 * a localized status. Tapping a row opens the session agenda screen and passes the session as an
 * Intent extra. The adapter keeps the Context taken from the parent view, and both the holder
 * constructor and the status labels need it.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.agenda.SessionAgendaItemMeetingActivity;
import com.welrorix.tarasolsuite.Model.clsMeetingSession;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.DateFormatUtils;
import com.welrorix.tarasolsuite.enums.SessionStatus;

import java.util.ArrayList;

public class MeetingAdapter2 extends RecyclerView.Adapter<MeetingAdapter2.MeetingViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so addSessions appends to that same
     * list.
     */
    ArrayList<clsMeetingSession> mettings = new ArrayList<>();
    Context context;
    public MeetingAdapter2(ArrayList<clsMeetingSession> userData) {
        mettings = userData;
     }

    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting, parent, false);

        // Must be set before the holder is built, since its constructor resolves a theme drawable
        // with this context.
        context = parent.getContext();

        return new MeetingViewHolder(view);
    }

    private void openSessionAgenda(clsMeetingSession clsMeetingSession, View view) {
        Intent i = new Intent(context, SessionAgendaItemMeetingActivity.class);
        // Passing the session as an extra requires clsMeetingSession to be Serializable or
        // Parcelable.
        i.putExtra("clsMeetingSession", clsMeetingSession);
        context.startActivity(i);
    }


    class MeetingViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView dateView, bodyView, titleView, fromView, toView, stateView;
        ImageView blueImage;
        public MeetingViewHolder(View view) {
            super(view);

            dateView =  view.findViewById(R.id.textView_date);
            bodyView =  view.findViewById(R.id.textView_body);
            titleView =  view.findViewById(R.id.textView_title);
            fromView =  view.findViewById(R.id.textView_from);
            toView = view.findViewById(R.id.textView_to);
            stateView = view.findViewById(R.id.textView_state);

            blueImage = view.findViewById(R.id.image_blue);
            // The marker drawable comes from a theme attribute, with a separate attribute for
            // Arabic.
            if(AppSettings.isArabic())
                blueImage.setBackground(AppUtils.resolveThemeDrawable(context,R.attr.ic_point_ar));
            else
                blueImage.setBackground(AppUtils.resolveThemeDrawable(context,R.attr.ic_point));

            // These gravities are set the same way whatever the language.
            stateView.setGravity(Gravity.LEFT);
            dateView.setGravity(Gravity.RIGHT);

            itemView = view;
        }
    }

    @Override
    public void onBindViewHolder(MeetingViewHolder holder, int position) {

        clsMeetingSession clsMeetingSession = mettings.get(position);

        holder.dateView.setText(DateFormatUtils.formatDayDate(clsMeetingSession.getBaseDate()));

        holder.titleView.setText(" " + clsMeetingSession.getTitle() + " ");
        holder.fromView.setText(DateFormatUtils.formatTime12h(clsMeetingSession.getStartDate()));
        holder.toView.setText(DateFormatUtils.formatTime12h(clsMeetingSession.getEndDate()));

        // The raw status flags are first mapped to a SessionStatus and then to a label for the
        // current context.
        holder.stateView.setText(SessionStatus.getLabel(SessionStatus.fromFlags(clsMeetingSession.getStatus()), context));

        holder.itemView.setOnClickListener(v -> {
            openSessionAgenda(clsMeetingSession, v);
        });

    }

    @Override
    public int getItemCount() {
        return mettings.size();
    }

    public void addSessions(ArrayList<clsMeetingSession> clsMeetingSessions) {

        // No notify call happens here, so the new rows appear only after the adapter is notified.
        mettings.addAll(clsMeetingSessions);
    }

}
