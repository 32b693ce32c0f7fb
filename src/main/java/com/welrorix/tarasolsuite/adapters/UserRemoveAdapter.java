/*
 * Shows users with a delete icon on each row; a tap removes that user from the caller's list in
 * place and redraws every row. The same user_item layout is used with its checkbox hidden, so the
 * caller reads the remaining users from the list it passed in.
 */
package com.welrorix.tarasolsuite.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsTaskAssignedtoList;
import com.welrorix.tarasolsuite.R;

import java.util.ArrayList;

public class UserRemoveAdapter extends RecyclerView.Adapter<UserRemoveAdapter.UserViewHolder> {

    private ArrayList<clsTaskAssignedtoList> users;

    public UserRemoveAdapter(ArrayList<clsTaskAssignedtoList> users) {
        this.users = users;
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox selectBox;
        private final TextView userText;
        private final ImageView deleteIcon;

        UserViewHolder(View itemView) {
            super(itemView);

            selectBox = itemView.findViewById(R.id.isselected);
            deleteIcon = itemView.findViewById(R.id.DeleteUser);
            userText =  itemView.findViewById(R.id.User_Text);

        }
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_item, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        if (users != null) {

            // The checkbox belongs to the checklist form of the shared layout and is hidden here.
            holder.selectBox.setVisibility(View.GONE);
            holder.userText.setText(users.get(position).getText());
            holder.deleteIcon.setVisibility(View.VISIBLE);

            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes by the position captured at bind; because all rows are then rebound,
                    // the captured positions are refreshed. With three users, tapping the second
                    // leaves two rows bound to indexes 0 and 1.
                    users.remove(position);
                    UserRemoveAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return users.size();
    }
}
