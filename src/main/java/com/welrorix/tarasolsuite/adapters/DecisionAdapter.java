/*
 * Lists meeting decisions, each row showing the title and, when it is not empty, the body. No
 * Context is passed in. onCreateViewHolder stores the parent's context before building a holder,
 * because the inner holder's constructor reads that field to resolve the bullet drawable. The
 * bullet is set once per holder, so binding only updates texts and body visibility.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsMeetingDecision;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;

import java.util.ArrayList;

public class DecisionAdapter extends RecyclerView.Adapter<DecisionAdapter.DecisionViewHolder> {

    private ArrayList<clsMeetingDecision> decisions;
    /**
     * Null until the first onCreateViewHolder call, and overwritten by each later one.
     */
    private Context context;

    public DecisionAdapter(ArrayList<clsMeetingDecision> decisions) {

        this.decisions = decisions;
    }

    @Override
    public void onBindViewHolder(final DecisionViewHolder holder, final int position) {
        if (decisions != null) {
            holder.contentText.setText(decisions.get(position).getDecisionTitle());

            // Only an exactly empty body hides the view; a null body takes the else branch. Both
            // branches set visibility, because a recycled holder may still be GONE from an earlier
            // row.
            if ("".equals(decisions.get(position).getDecisionBody())) {
                holder.decisionBody.setVisibility(View.GONE);
            } else {
                holder.decisionBody.setVisibility(View.VISIBLE);
                holder.decisionBody.setText(decisions.get(position).getDecisionBody());
            }
        }

    }

    @Override
    public DecisionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DecisionViewHolder holder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_decision, parent, false);
        // This must come before the holder is built, since the holder's constructor resolves its
        // drawable with this context.
        context = parent.getContext();
        holder = new DecisionViewHolder(view);


        return holder;
    }

    @Override
    public int getItemCount() {
        return decisions.size();
    }



    public class DecisionViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView redIcon;

        public final TextView contentText;
        public final TextView decisionBody;

        public DecisionViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            redIcon = rootView.findViewById(R.id.image_red_Decision);
            contentText = rootView.findViewById(R.id.contentTextView);
            decisionBody = rootView.findViewById(R.id.decisionBody);

            // The bullet is chosen once, when the holder is created, so a later RTL change only
            // reaches rows whose holders are created after it.
            boolean isRtl = AppSettings.isRtl();
            redIcon.setBackground(AppUtils.resolveThemeDrawable(context, isRtl?R.attr.ic_point_ar:R.attr.ic_point));

        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }
}
