/*
 * Shows a correspondence's property attachments as rows and tells scanned files from ordinary
 * files by the type "Scan File". A scan's row shows its caption, any other file's row shows its
 * value, and the icon is chosen from the value's extension. When clickable is set, tapping a row
 * calls openAttachment. That method passes the attachment, the reference id and name, and a type
 * tag to the hosting NewCorrespondenceActivity's boxPaint, so the context must be that activity.
 */
package com.welrorix.tarasolsuite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Activities.NewDes.NewCorrespondenceActivity;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.listeners.OnResultListener;

import java.util.List;

public class PropertyAttachmentAdapter extends RecyclerView.Adapter<PropertyAttachmentAdapter.PropertyAttachmentViewHolder> {
    public List<clsPropertyObj> attachments;
    private Context context;
    /**
     * attachmentType is one shared field that each bind and each open overwrites, so it reflects
     * only the row handled last.
     */
    private String referenceName, referenceId, attachmentType;
    private OnResultListener selectionListener;

    private DialogHelper loader;
    private boolean clickable;

    public PropertyAttachmentAdapter(Context context, List<clsPropertyObj> attachments, String referenceName, String referenceId,
                                     OnResultListener selectionListener, boolean clickable){
        this.context = context;
        this.attachments = attachments;
        this.referenceId = referenceId;
        this.referenceName = referenceName;
        this.selectionListener = selectionListener;
        this.clickable = clickable;
        this.loader = new DialogHelper();
    }

    private void onAttachmentClicked(int position, View view) {
        openAttachment(position);

    }

    @Override
    public void onBindViewHolder(@NonNull PropertyAttachmentViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Because this tag reflects only the row bound last, openAttachment works it out again for
        // the tapped row before using it.
        attachmentType = null;
        if("Scan File".equals(attachments.get(position).getType())) {
            attachmentType = "SCAN_TYPE";
            holder.nameText.setText(Html.fromHtml(attachments.get(position).getCaption()));
        }else {
            attachmentType = "File_TYPE";
            holder.nameText.setText(Html.fromHtml(attachments.get(position).getValue()));
        }

        // The icon is chosen from the value, not the caption, by a lowercase substring test in
        // order: pdf, then png or jpg, then any other file. So a scan whose value is
        // "<u>page.PDF</u>" gets the PDF icon.
        if (attachments.get(position).getValue().toLowerCase().contains(".pdf")) {
            holder.iconView.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_pdf));
        } else if (attachments.get(position).getValue().toLowerCase().contains(".png") ||
                attachments.get(position).getValue().toLowerCase().contains(".jpg")) {
            holder.iconView.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_img));
        } else {
            holder.iconView.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_file));
        }

        // The lambda keeps the position the row had when it was bound.
        if(clickable){
            holder.nameText.setOnClickListener(view -> {
                onAttachmentClicked(position, view);
            });
        }

    }

    @NonNull
    @Override
    public PropertyAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_attachments, parent, false);
        return new PropertyAttachmentViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return attachments.size();
    }

    /**
     * For a scan, the value has its <u> and </u> tags removed and is passed as the file name, with
     * the caption as the display name; for example, "<u>a.pdf</u>" becomes "a.pdf". Other files
     * pass their name and value. The progress dialog is dismissed as soon as boxPaint returns.
     */
    public void openAttachment(int position){
        if("Scan File".equals(attachments.get(position).getType())){
            attachmentType = "SCAN_TYPE";
        }else {
            attachmentType ="File_TYPE";
        }
        loader.showProgress(context);
        if(attachmentType.equals("SCAN_TYPE")){
            String switchedFileName = attachments.get(position).getValue().replace("<u>", "").replace("</u>", "");
            ((NewCorrespondenceActivity)context).boxPaint(referenceId, referenceName, switchedFileName,
                    attachments.get(position).getCaption(),position,attachmentType,attachments.get(position).isShown());
        }
        else {
            ((NewCorrespondenceActivity)context).boxPaint(referenceId,referenceName,attachments.get(position).getName()
                    ,attachments.get(position).getValue(),position,attachmentType,attachments.get(position).isShown());
        }
        loader.dismissProgress();
    }


    /**
     * Holds one row's caption text and icon views, looked up once for each inflated layout.
     */
    public static class PropertyAttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;


        PropertyAttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.attach_textView);
            iconView = itemView.findViewById(R.id.attach_imageView);
        }
    }
}
