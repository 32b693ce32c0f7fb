/*
 * Shows a session's agenda items as a list, each row with its title and subject, and opens
 * AgendaItemDetailsTabMeetingActivity for a tapped item. The tapped item and the adapter's
 * SessionStatus go to that activity as intent extras. The context used for theme drawables and for
 * starting the activity is taken from the parent view when a row is created, so it is set before
 * any holder is built or bound.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.agenda.AgendaItemDetailsTabMeetingActivity;
import com.welrorix.tarasolsuite.Model.clsMeetingSession;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.enums.SessionStatus;

import java.util.ArrayList;

public class AgendaItemAdapter extends RecyclerView.Adapter<AgendaItemAdapter.AgendaItemViewHolder>{

    /**
     * Set in onCreateViewHolder and null until the first row is created; openItemDetails and the
     * holder constructor both depend on that call having happened.
     */
    Context context;
    ArrayList<clsSessionMeetingAgendaItem> agendaItems= new ArrayList<>();
    clsMeetingSession session;
    private SessionStatus sessionStatus;

    public AgendaItemAdapter(ArrayList<clsSessionMeetingAgendaItem> agendaItems, SessionStatus sessionStatus, clsMeetingSession session) {
        this.agendaItems = agendaItems;
        this.sessionStatus=sessionStatus;
        this.session=session;
    }

    private void openItemDetails(clsSessionMeetingAgendaItem clsMeetingAgendaItem,
                                 @NonNull View view) {
        Intent agendaMeetingTabIntent = new Intent(context,
                AgendaItemDetailsTabMeetingActivity.class);
        agendaMeetingTabIntent.putExtra("clsMeetingAgendaItem",
                clsMeetingAgendaItem);
        agendaMeetingTabIntent.putExtra("SessionStatus",
                sessionStatus);
        context.startActivity(agendaMeetingTabIntent);
    }

    @Override
    public void onBindViewHolder(@NonNull AgendaItemViewHolder holder, int position) {
        clsSessionMeetingAgendaItem clsMeetingAgendaItem = agendaItems.get(position);
        // The title is padded with one space on each side, e.g. "Budget" shows as " Budget ".
        holder.titleView.setText(" "+clsMeetingAgendaItem.getTitle()+" ");
        holder.subjectView.setText(clsMeetingAgendaItem.getSubject());
        // The listener captures the bound item rather than the position, so a tap opens the item
        // this row showed at bind time.
        holder.itemView.setOnClickListener(v -> openItemDetails(clsMeetingAgendaItem, v));
    }

    @NonNull
    @Override
    public AgendaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agenda, parent, false);
        // Must be assigned before the holder is built on the next line, because the holder
        // constructor resolves the indicator drawable from this context.
        context = parent.getContext();
        return new AgendaItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() { return agendaItems.size(); }

    class AgendaItemViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView subjectView;
        TextView dateView;
        ImageView indicatorView;
        View itemView;
        public AgendaItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.textView_title);
            this.subjectView = itemView.findViewById(R.id.textView_subject);
            this.dateView = itemView.findViewById(R.id.textView_date);
            this.indicatorView = itemView.findViewById(R.id.imageblue);
            // Right-to-left layouts use the ic_point_ar theme attribute for the indicator and
            // others use ic_point; the drawable is resolved from the current theme through
            // context.
            if (AppSettings.isRtl()){
                indicatorView.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_point_ar));
            }else {
                indicatorView.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_point));
            }


            this.itemView = itemView;
        }
    }
}
