/*
 * Shows workflow signature actors as one text row each, using the local name when AppSettings
 * reports right-to-left and the English name otherwise. A tap on a row's text goes through
 * onActorClicked to the ActorSelectListener with the actor and its index. The adapter holds the
 * caller's list itself, so the caller's later changes show once rows are rebound.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsWorkFlowSignatureActors;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.listeners.ActorSelectListener;

import java.util.List;

public class ActorAdapter extends RecyclerView.Adapter<ActorAdapter.ActorViewHolder> {

    private List<clsWorkFlowSignatureActors> actors;
    private Context context;
    private ActorSelectListener listener;

    /**
     * Looks the actor up again at click time, so the listener gets whatever item sits at that
     * index in the shared list at that moment.
     */
    private void onActorClicked(int position, View view) {
        listener.onActorSelected(actors.get(position), position);
    }


    class ActorViewHolder extends RecyclerView.ViewHolder {

        TextView actorText;

        ActorViewHolder(View itemView) {
            super(itemView);

            actorText = itemView.findViewById(R.id.Item_actor_text_view);
        }
    }

    public ActorAdapter(Context context, List<clsWorkFlowSignatureActors> actors, ActorSelectListener listener) {
        this.actors = actors;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ActorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_actors_adapter, parent, false);
        // Replaces the context given to the constructor with the parent's context each time a
        // holder is created.
        context = parent.getContext();
        return new ActorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return actors.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ActorViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (AppSettings.isRtl()) {
            holder.actorText.setText(actors.get(position).getLName());
        } else {
            holder.actorText.setText(actors.get(position).getEName());
        }
        // The lambda captures the position of this bind; it stays correct only while the list is
        // not reordered without rebinding the row.
        holder.actorText.setOnClickListener(v -> onActorClicked(position, v));
    }
}
