/*
 * Shows a list of document files as attachment rows. Each row has an icon chosen from the file
 * name and a caption rendered from HTML. When the adapter is built with clickable set, tapping a
 * caption calls openDocument. That method hands the file's name, position and shown flag, together
 * with the reference id and name, to the hosting NewCorrespondenceActivity through boxPaint, with
 * a progress dialog around the call. The context passed in must be that activity, because
 * openDocument casts it.
 */
package com.welrorix.tarasolsuite.adapters;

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
import com.welrorix.tarasolsuite.Model.clsDocFile;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.listeners.OnResultListener;

import java.util.List;

public class DocFileAdapter extends RecyclerView.Adapter<DocFileAdapter.DocFileViewHolder> {

    public List<clsDocFile> docFiles;
    Context context;
    private String referenceName, referenceId, attachmentType = "";
    private DialogHelper loader;
    private boolean clickable;

    public DocFileAdapter(Context context, List<clsDocFile> docFiles, String referenceName, String referenceId, MailboxType mailboxType, OnResultListener selectionListener
    , boolean clickable){
        this.context = context;
        this.docFiles = docFiles;
        this.referenceId = referenceId;
        this.referenceName = referenceName;
        this.clickable = clickable;
        this.loader = new DialogHelper();
    }

    private void onDocClicked(int position, View view) {
        openDocument(position);
    }

    @Override
    public void onBindViewHolder(@NonNull DocFileAdapter.DocFileViewHolder holder, int position) {
        // The icon comes from a case-insensitive substring test on the name. The tests run in
        // order: pdf, then png or jpg, then a generic file icon. For example, "Scan.PDF.jpg"
        // lowercases to text containing ".pdf", so it gets the PDF icon.
        if (docFiles.get(position).getName().toLowerCase().contains(".pdf")) {
            holder.iconView.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_pdf));
        } else if (docFiles.get(position).getName().toLowerCase().contains(".png") ||
                docFiles.get(position).getName().toLowerCase().contains(".jpg")) {
            holder.iconView.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_img));
        } else {
            holder.iconView.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_file));
        }
        holder.nameText.setText(Html.fromHtml(docFiles.get(position).getCaption()));
        // Listeners are attached only when clickable is set. The position captured in the lambda
        // is the one the row had when it was bound.
        if(clickable){
            holder.nameText.setOnClickListener(view -> {
                onDocClicked(position, view);
            });
        }

    }

    @Override
    public DocFileAdapter.DocFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_attachments, parent, false);

        return new DocFileAdapter.DocFileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return docFiles.size();
    }

    /**
     * The progress dialog is dismissed as soon as boxPaint returns, so it covers only the part of
     * that call that runs before it returns. The file name is passed as both name arguments.
     */
    public void openDocument(int position){
        loader.showProgress(context);
        ((NewCorrespondenceActivity)context).boxPaint(referenceId,referenceName,docFiles.get(position).getName(),
                docFiles.get(position).getName(),position,attachmentType,docFiles.get(position).getIsShown());
        loader.dismissProgress();
    }


    /**
     * Holds one row's caption text and icon views, looked up once for each inflated layout.
     */
    static class DocFileViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;

        DocFileViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.attach_textView);
            iconView = itemView.findViewById(R.id.attach_imageView);

        }
    }
}
