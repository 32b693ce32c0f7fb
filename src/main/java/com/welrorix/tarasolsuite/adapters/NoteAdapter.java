/*
 * Lists meeting notes, each row showing the note body and the user name. onCreateViewHolder stores
 * the parent's context before building a holder, because the inner holder's constructor reads that
 * field to resolve the bullet drawable for the current text direction. The bullet is set once per
 * holder, so binding only refreshes the two texts.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsMeetingNote;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    private ArrayList<clsMeetingNote> notes;
    /**
     * Null until onCreateViewHolder first runs; the holder constructor depends on it.
     */
    private Context context;

    public NoteAdapter(ArrayList<clsMeetingNote> notes) {

        this.notes = notes;
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, final int position) {

        // Both texts are set on every bind, so a recycled holder never keeps the previous note's
        // values.
        if (notes != null) {
            holder.noteContent.setText(notes.get(position).getNoteBody());
            holder.noteUser.setText(notes.get(position).getUserName());
        }

    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoteViewHolder  holder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_note, parent, false);
        // This has to run before the holder is constructed, or the drawable would be resolved with
        // a missing context.
        context = parent.getContext();
            holder = new NoteViewHolder(view);


        return holder;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }



    public class NoteViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView redIcon;
        public final TextView noteContent;
        public final TextView noteUser;

        public NoteViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            redIcon = rootView.findViewById(R.id.image_red_Note);
            noteContent = rootView.findViewById(R.id.NoteContent);
            noteUser = rootView.findViewById(R.id.NoteUser);

            // The bullet direction is fixed when the holder is created and is not updated in
            // onBindViewHolder.
            boolean isRtl = AppSettings.isRtl();
            redIcon.setBackground(AppUtils.resolveThemeDrawable(context, isRtl?R.attr.ic_point_ar:R.attr.ic_point));

        }

        @Override
        public String toString() {
            return super.toString() + " '" + noteContent.getText() + "'";
        }
    }
}
