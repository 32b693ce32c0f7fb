/*
 * Lists meeting participants with their name, their committee role in the app language, and an
 * attendance label decoded from a bit-flag status. The context used for the labels is taken from
 * the parent in onCreateViewHolder, so it is set before the first bind. The adapter works on the
 * list instance it is given, and addParticipants appends to that same list.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsMeetingParticipant;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.enums.AttendanceStatus2;
import com.welrorix.tarasolsuite.enums.Language;

import java.util.ArrayList;

public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder> {

    /**
     * This empty list is replaced by the constructor argument, so the adapter holds the caller's
     * list and not a copy.
     */
    ArrayList<clsMeetingParticipant> participants = new ArrayList<>();
    Context context;

    /**
     * Takes no context; the context is captured later, in onCreateViewHolder.
     */
    public ParticipantAdapter(ArrayList<clsMeetingParticipant> participants) {
        this.participants = participants;
    }

    /**
     * Appends to the list shared with the caller. Redrawing the rows is done outside this method.
     */
    public void addParticipants(ArrayList<clsMeetingParticipant> participants) {
        this.participants.addAll(participants);
    }

    @Override
    public void onBindViewHolder(@NonNull ParticipantViewHolder holder, int position) {
        clsMeetingParticipant participant = participants.get(position);
        holder.nameText.setText(participant.getName());
        Language lang = AppUtils.getAppLanguage();
        // A missing role is stored as the literal string "null". If both roles are "null", the
        // role text is blank. Otherwise the role in the app language is shown, falling back to the
        // other language when that role is "null". For example, in an Arabic app with the Arabic
        // role "null" and the role "Chair", the row shows "Chair".
        if (!participant.getRole().equals("null") || !participant.getArabicRole().equals("null")) {
            String role = lang == Language.ar ? participant.getArabicRole() : participant.getRole();
            holder.roleText.setText(role.equals("null") ? (lang == Language.ar ? participant.getRole() : participant.getArabicRole()) : role);
        } else
            holder.roleText.setText("");
        // Flags are tested in a fixed order and the first match wins, so a status with both the
        // Confirm and Attend bits shows Confirm. With no matching flag the status text is
        // cleared.
        if ((participant.getAttendStatus() & AttendanceStatus2.Confirm.getFlag()) ==
                AttendanceStatus2.Confirm.getFlag()) {
            holder.statusText.setText(AttendanceStatus2.getLabel(AttendanceStatus2.Confirm, context));
        } else if ((participant.getAttendStatus() & AttendanceStatus2.NotConfirm.getFlag()) ==
                AttendanceStatus2.NotConfirm.getFlag()) {
            holder.statusText.setText(AttendanceStatus2.getLabel(AttendanceStatus2.
                    NotConfirm, context));
        } else if ((participant.getAttendStatus() & AttendanceStatus2.Attend.getFlag()) ==
                AttendanceStatus2.Attend.getFlag()) {
            holder.statusText.setText(AttendanceStatus2.getLabel(AttendanceStatus2.Attend, context));
        } else if ((participant.getAttendStatus() & AttendanceStatus2.NotAttend.getFlag()) ==
                AttendanceStatus2.NotAttend.getFlag()) {
            holder.statusText.setText(AttendanceStatus2.getLabel(AttendanceStatus2.NotAttend, context));
        } else if ((participant.getAttendStatus() & AttendanceStatus2.MaybeAttend.getFlag()) ==
                AttendanceStatus2.MaybeAttend.getFlag()) {
            holder.statusText.setText(AttendanceStatus2.getLabel(AttendanceStatus2.MaybeAttend, context));
        } else {
            // Clearing here matters because holders are reused; without it a reused row would keep
            // the previous participant's label.
            holder.statusText.setText("");
        }
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_participant, parent, false);
        // Captured here because the constructor has no context and getLabel in onBindViewHolder
        // needs one.
        context = parent.getContext();
        return new ParticipantViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    /**
     * Holds the name, role and status views of one row.
     */
    class ParticipantViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, roleText, statusText;
        View itemView;

        public ParticipantViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.textView_participantName);
            this.roleText = itemView.findViewById(R.id.textView_committeeRole);
            this.statusText = itemView.findViewById(R.id.textView_attendStatus);
            this.itemView = itemView;
        }
    }
}
