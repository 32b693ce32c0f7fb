/*
 * Lists the actions waiting in the outbox. Each row shows the correspondence subject, a state
 * label and a type name, and the type name is joined with the parent action's type when there is
 * one. Pending and failed rows accept a long press, which asks for confirmation before deleting.
 * On confirmation, every action for the same correspondence is removed through ActionManager and
 * the stored outbox is updated through DataBaseManager. Failed rows that carry a subject show an
 * icon that opens that subject text in a dialog.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.PendingActions.Action;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;
import com.welrorix.tarasolsuite.PendingActions.ActionState;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.dialogs.AttentionDialog;
import com.welrorix.tarasolsuite.enums.ActionType;

import java.util.LinkedList;
import java.util.List;

public class OutboxAdapter extends RecyclerView.Adapter<OutboxAdapter.OutboxViewHolder> {
    /**
     * Public, and reassigned inside the delete confirmation, where it is reloaded from
     * ActionManager.getAllActions().
     */
    public List<Action> actions;
    Context context;

    public OutboxAdapter(Context context, List<Action> actions) {
        this.context = context;
        this.actions = actions;
    }

    /**
     * Opens the warning dialog and returns at once. The deletion happens later, in the OK handler.
     */
    private boolean confirmDelete(int position, View view) {
        AttentionDialog attentionDialog = new AttentionDialog(context);
        attentionDialog.showDialog(context.getString(R.string.title_warning), context.getString(R.string.msg_delete_outbox),
                context.getString(R.string.button_ok), context.getString(R.string.button_cancel));
        attentionDialog.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actions whose correspondence UID differs from the one at position are kept in
                // tempOutbox. Matching actions, of which there may be several, are each looked up
                // through a new Action built from the same correspondence and removed from
                // ActionManager. For example, UIDs A, B, A with position 0 keep only B and remove
                // both A entries.
                List<Action> tempOutbox = new LinkedList<>();
                actions = ActionManager.getAllActions();
                if(actions!=null) {
                    for (int i = 0; i < actions.size(); i++) {
                        if (!actions.get(i).getCorrespondence().getUID().getValue().equals(actions.get(position).getCorrespondence().getUID().getValue()))
                            tempOutbox.add(actions.get(i));
                        else {
                            Action action = new Action(actions.get(i).getCorrespondence());
                            ActionManager.removeAction(ActionManager.findAction(action));
                        }
                    }
                    // Receives both the list as it was before deletion and the list of kept
                    // actions.
                    DataBaseManager.updateOutBoxAfterDelete(actions, tempOutbox);
                }
                attentionDialog.dismiss();
            }
        });

        attentionDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attentionDialog.dismiss();
            }
        });

        // Returning false reports the long press to the view as not consumed.
        return false;
    }

    /**
     * The action's subject is the text shown here. The same field decides whether onBindViewHolder
     * shows the failed icon at all.
     */
    private void showErrorDetails(int position, View view) {
        AttentionDialog attentionDialog = new AttentionDialog(context);
        attentionDialog.showDialog(context.getResources().getString(R.string.title_attention), actions.get(position).getSubject(),
                context.getResources().getString(R.string.button_ok), null);

        attentionDialog.submitButton.setOnClickListener(v -> attentionDialog.dismiss());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull OutboxViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Cleared first because holders are reused.
            holder.itemView.setOnLongClickListener(null);
            // Only Pending and Failed actions get a delete handler. Rows in any other state keep
            // the cleared listener.
            if (actions.get(position).getStatus() == ActionState.Pending || actions.get(position).getStatus() == ActionState.Failed) {
                holder.itemView.setOnLongClickListener(view -> confirmDelete(position, view));
            }
            holder.nameText.setText(actions.get(position).getCorrespondence().getSubject().getValue());
            holder.stateText.setText(null);
            holder.stateText.setText(ActionState.getLabel(context,actions.get(position).getStatus()));
        } catch (Exception e) {
            LogSender.logEvent("OutboxActivity","onBindViewHolder: "," Exception ::",e.getMessage(), "Exception");
            Log.d("Exception", "onBindViewHolder: "+e.getMessage());
        }

        // The type text and failed icon are reset before they are set, because holders are reused.
        // This part runs after the try block, even when the binding above threw.
        holder.typeText.setText(null);
        // With a parent, the label reads "own type & parent type". Without one, it shows only the
        // action's own type.
        if (actions.get(position).getParent() != null) {
            String type = ActionType.getDisplayName(actions.get(position).getType()) + " & " +
                    ActionType.getDisplayName(actions.get(position).getParent().getType());
            holder.typeText.setText(type);
        } else {
            holder.typeText.setText(ActionType.getDisplayName(actions.get(position).getType()));
        }
        holder.failedIcon.setVisibility(View.GONE);
        // The icon appears only when the state is Failed and the subject is non-null, since the
        // subject is what its dialog displays.
        if (actions.get(position).getStatus() == ActionState.Failed) {
            if (actions.get(position).getSubject() != null) {
                holder.failedIcon.setVisibility(View.VISIBLE);
                holder.failedIcon.setOnClickListener(view -> showErrorDetails(position, view));
            }
        }
    }

    @NonNull
    @Override
    public OutboxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outbox_card, parent, false);
        return new OutboxViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return actions.size();
    }


    static class OutboxViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, stateText;
        TextView typeText;
        ImageView failedIcon;

        OutboxViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_correspondence_textView);
            stateText = itemView.findViewById(R.id.state_textView);
            typeText = itemView.findViewById(R.id.type_textView);
            failedIcon = itemView.findViewById(R.id.failed_imageView);
        }
    }
}
