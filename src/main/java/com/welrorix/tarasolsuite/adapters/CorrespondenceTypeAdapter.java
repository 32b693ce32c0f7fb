/*
 * Lists correspondence types as rows with a localized name and an icon picked from the type's
 * message type. Tapping a row starts CreateDynamicCorrespondence with the type's UID, its message
 * type as text and its display name. updateTypes swaps in a new list and redraws every row; the
 * adapter reads types at bind time, so the list must not be null.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.CreateDynamicCorrespondence;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceTypeList;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import java.util.List;
import java.util.Locale;

public class CorrespondenceTypeAdapter extends RecyclerView.Adapter<CorrespondenceTypeAdapter.TypeViewHolder> {
    private List<clsCorrespondenceTypeList> types;
    Context context;

    public CorrespondenceTypeAdapter(Context context, List<clsCorrespondenceTypeList> types) {
        this.types = types;
        this.context = context;
    }

    public static class TypeViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView title;
        public ImageView icon;

        TypeViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            title = itemView.findViewById(R.id.form_title);
            icon = itemView.findViewById(R.id.icon_form_image);
        }
    }

    /**
     * Formatting with Locale.ENGLISH gives ASCII digits for MessageType whatever the device
     * locale, so message type 7 is always sent as "7".
     */
    private void openCorrespondence(clsCorrespondenceTypeList type, View view) {
        Intent myIntent = new Intent(context, CreateDynamicCorrespondence.class);
        myIntent.putExtra("TypeUid", type.getUID());
        myIntent.putExtra("MessageType", String.format(Locale.ENGLISH, "%d", type.getMessageType()));
        String TypeName;
        if (AppSettings.isRtl()) {
            TypeName = type.getLName();
        }else {
            TypeName = type.getEName();
        }
        // The same localized name goes out under both "Title" and "TypeName".
        myIntent.putExtra("Title", TypeName);
        myIntent.putExtra("TypeName", TypeName);
        context.startActivity(myIntent);
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        clsCorrespondenceTypeList type = types.get(position);
        // Any exception while binding is only logged, so a recycled row may keep part of what it
        // showed before.
        try {

            if (AppSettings.isRtl()) {
                holder.title.setText(type.getLName());
            } else {
                holder.title.setText(type.getEName());
            }

            // Starts from the internal mailbox icon, so a message type not matched below, such as
            // 5, keeps it; 3 and 4 set the same value. For example, message type 8 ends with
            // ic_home_complaints and 1 with ic_mailbox_outcoming.
            int icon = R.attr.ic_mailbox_internal;
            switch (type.getMessageType()) {
                case 3:
                case 4:
                    icon = R.attr.ic_mailbox_internal;
                    break;
                case 7:
                    icon = R.attr.ic_home_decisions;
                    break;
                case 8:
                    icon = R.attr.ic_home_complaints;
                    break;
                case 2:
                    icon = R.attr.ic_mailbox_incoming;
                    break;
                case 1:
                    icon = R.attr.ic_mailbox_outcoming;
                    break;
                case 10:
                    icon = R.attr.ic_transmittal;
            }
            // The value held is a theme attribute id, not a drawable id, so it is resolved against
            // the adapter's context before use.
            holder.icon.setImageDrawable(AppUtils.resolveThemeDrawable(context, icon));

            holder.root.setOnClickListener(v -> {
                openCorrespondence(type, v);
            });

        }catch (Exception ex) {
            Log.d("Exception", "onBindViewHolder: " + ex.getMessage());
        }

    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_form_html, parent, false);
        return new TypeViewHolder(v);
    }

    /**
     * Has no diffing, so every visible row is rebound after the swap.
     */
    public void updateTypes(List<clsCorrespondenceTypeList> types){
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types.size();
    }


}
