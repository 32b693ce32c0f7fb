/*
 * Shows a list of task links in a RecyclerView, each row with an underlined title, creator,
 * creation date and a delete icon. onCreateViewHolder stores the parent's Context in a field,
 * which the holder constructor, openLink and the delete dialog then read. Tapping a title opens
 * its URL if it passes validation, otherwise a toast is shown. Tapping delete asks for
 * confirmation and sends a delete request by UID. Only when that request succeeds is the link
 * removed from the shared list and every row redrawn.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.ApiConnection.ApiCallback;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsTaskLink;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.TaskLinkRequests;

import java.util.ArrayList;

public class TaskLinkAdapter extends RecyclerView.Adapter<TaskLinkAdapter.LinkViewHolder> {
    // Adapter Fields
    private Context context;
    /**
     * Kept as the same list object the caller passed in, so the removal in deleteLink also changes
     * the caller's list.
     */
    private ArrayList<clsTaskLink> links;

    public TaskLinkAdapter(ArrayList<clsTaskLink> links) {
        this.links = links;
    }

    @NonNull
    @Override
    public LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.task_fragment_link, parent,false);
        // Must be set before the holder is built on the next line, because the LinkViewHolder
        // constructor reads this field to resolve its theme drawables.
        context = parent.getContext();
        return new LinkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A null list binds nothing. A null entry still gets a delete listener, but its title,
        // user and date views are not set here.
        if (links != null){
            if (links.get(position) != null){
                SpannableString spannableString = new SpannableString(links.get(position).getTitle());
                // The whole title is underlined, from index 0 to its length, so it reads as a
                // link.
                spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(),Spanned.SPAN_POINT_MARK_MASK);
                holder.titleView.setText(spannableString);
                holder.userView.setText(links.get(position).getCreationUser());
                holder.dateView.setText(links.get(position).getCreationDate());

                // The tag carries a fresh object holding just the URL and UID, and openLink reads
                // the URL back from it, so the click listener needs no position.
                clsTaskLink link = new clsTaskLink();
                link.setUrl(links.get(position).getUrl());
                link.setUID(links.get(position).getUID());

                holder.titleView.setTag(link);
                holder.titleView.setOnClickListener(this::openLink);
            }
            // The position is fixed when the row is bound. The delete request reads the link at that
            // index, and the list removal takes that same link.
            holder.deleteButton.setOnClickListener(view -> showDeleteDialog(position, view));
        }
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    // Link ViewHolder class
    public class LinkViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView titleView;
        private final TextView userView;
        private final TextView dateView;
        private final ImageView deleteButton;
        private final LinearLayout linkContainer;
        private final ImageView pointImage;

        public LinkViewHolder(View view) {
            super(view);
            root = view;
            titleView = view.findViewById(R.id.LinkTitle);
            userView = view.findViewById(R.id.Creation_User);
            dateView = view.findViewById(R.id.Creation_Date);
            deleteButton = view.findViewById(R.id.DeleteLink);
            linkContainer = view.findViewById(R.id.linerlayoutdatanaduser);
            pointImage = view.findViewById(R.id.point_image);

            // Arabic gets right-to-left text direction on the creator and date container,
            // right-aligned text and the Arabic point icon; otherwise text is left-aligned and the
            // default point icon is used.
            if (AppSettings.isArabic()){
                linkContainer.setTextDirection(View.TEXT_DIRECTION_RTL);
                titleView.setGravity(Gravity.RIGHT);
                userView.setGravity(Gravity.RIGHT);
                dateView.setGravity(Gravity.RIGHT);
                pointImage.setImageDrawable(AppUtils.resolveThemeDrawable(context, R.attr.ic_point_ar));
            }else {
                titleView.setGravity(Gravity.LEFT);
                userView.setGravity(Gravity.LEFT);
                dateView.setGravity(Gravity.LEFT);
                pointImage.setImageDrawable(AppUtils.resolveThemeDrawable(context, R.attr.ic_point));
            }
        }
    }

    // Open Link
    private void openLink(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        clsTaskLink link = (clsTaskLink) v.getTag();
        // The check runs on the untrimmed value, and only a passing value is trimmed and parsed; a
        // value without a recognised scheme prefix fails and shows the WrongURL toast.
        if (URLUtil.isValidUrl(link.getUrl())){
            intent.setData(Uri.parse(link.getUrl().trim()));
            context.startActivity(intent);
        }else {
            Toast.makeText(context, R.string.WrongURL, Toast.LENGTH_SHORT).show();
        }
    }

    // Delete Dialog
    private void showDeleteDialog(int position, View view) {
        AlertDialog dialog = buildDeleteDialog(position);
        dialog.show();
        // These lookups come after show() because the dialog's content views are created by then.
        TextView title = dialog.findViewById(android.R.id.message);
        AssetManager assetManager = context.getResources().getAssets();
        // The same asset font is loaded on each call and applied to the message, the title and
        // both buttons; button1 and button2 are the platform IDs for the positive and negative
        // buttons.
        Typeface font = Typeface.createFromAsset(assetManager, "fonts/kufi_font.ttf");
        title.setTypeface(font);
        TextView titleDialog = dialog.getWindow().findViewById(R.id.alertTitle);
        titleDialog.setTypeface(font);
        Button positiveButton = dialog.getWindow().findViewById(android.R.id.button1);
        positiveButton.setTypeface(font);
        Button negativeButton = dialog.getWindow().findViewById(android.R.id.button2);
        negativeButton.setTypeface(font);
    }

    /**
     * Confirming passes the row's bound position to deleteLink; cancelling only dismisses, so no
     * request is sent.
     */
    private AlertDialog buildDeleteDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.Delete)
                .setMessage(R.string.DeleteMessage)
                .setPositiveButton(R.string.DeleteBtn, (dialog, id) -> deleteLink(position, dialog, id))
                .setNegativeButton(R.string.CancelBtn, (dialog, id) -> dialog.dismiss());
        return builder.create();
    }

    // Delete Link
    private void deleteLink(int position, DialogInterface dialog, int id) {
        // The link object is fetched before the request and is later removed as an object rather
        // than by index.
        clsTaskLink link = links.get(position);
        TaskLinkRequests.getInstance().deleteLink(link.getUID(), new ApiCallback<Integer>() {
            // On failure nothing changes: the link stays in the list and no message is shown.
            @Override
            public void onError(ApiErrorCode errorCode, String message) {
            }

            @Override
            public void onSuccess(Integer data) {
                // Redrawing every row also rebinds the remaining rows, so their delete listeners
                // capture their new positions.
                links.remove(link);
                notifyDataSetChanged();
                dialog.dismiss();
                Toast.makeText(context, R.string.LinkDeleted, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
