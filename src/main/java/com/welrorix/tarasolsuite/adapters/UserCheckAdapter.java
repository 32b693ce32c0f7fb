/*
 * Shows users as a checklist whose ticks come from the caller's selected list. Ticking or
 * unticking a row sets the user's checked flag and adds the user to or removes the user from
 * selected, so the caller reads the choice from that shared list. Membership tests use the model's
 * equals through ArrayList contains and remove.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsTaskAssignedtoList;
import com.welrorix.tarasolsuite.R;

import java.util.ArrayList;

public class UserCheckAdapter extends RecyclerView.Adapter<UserCheckAdapter.CheckViewHolder> {

    private ArrayList<clsTaskAssignedtoList> users;
    private ArrayList<clsTaskAssignedtoList> selected;

    public UserCheckAdapter(ArrayList<clsTaskAssignedtoList> users, ArrayList<clsTaskAssignedtoList> selected) {
        this.users = users;
        this.selected = selected;
    }

    static class CheckViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;

        CheckViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.isselected);
            ImageView deleteIcon = itemView.findViewById(R.id.DeleteUser);
            TextView userText =  itemView.findViewById(R.id.User_Text);

            // Reuses the shared user_item layout in checklist form: the name is shown as the
            // checkbox label, so the plain text and the delete icon are hidden.
            userText.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public CheckViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_item, parent, false);

        return new CheckViewHolder(itemView);
    }

    private void onItemChecked(int position, CompoundButton compoundButton, boolean b) {
        // This copies b into the model's flag, so the flag always matches the box. The box itself
        // is restored from selected.
        users.get(position).setChecked(b);
        if (b) {
            selected.add(users.get(position));
        } else {
            selected.remove(users.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CheckViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (users != null) {

            holder.checkBox.setText(users.get(position).getText());
            // Detaching the old listener first keeps the setChecked call below from firing
            // onItemChecked for a recycled row and adding or removing the wrong user.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selected.contains(users.get(position)));
            holder.checkBox.setTag(position);
            // The listener captures this bind's position, which indexes both users and, through
            // the model object, selected.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(position, buttonView, isChecked));
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
