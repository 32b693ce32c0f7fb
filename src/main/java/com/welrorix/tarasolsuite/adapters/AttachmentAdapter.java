/*
 * Shows a meeting's attachments in a RecyclerView, one row per item with its caption, a bullet
 * that follows the text direction, a type icon from the MIME type guessed from the caption's
 * extension, and a download button. A tap on the button maps the caption to a file in the internal
 * attachments directory and refuses names that resolve outside it. An existing copy is opened
 * straight away; otherwise TaskApi downloads it and a notification is shown on success. Download
 * pipelines go into one DownloadRelay made in the constructor, and dispose is called on it when
 * the adapter is detached from its RecyclerView.
 */
package com.welrorix.tarasolsuite.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsMeetingAttachment;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.requests.TaskApi;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.pdf.DownloadRelay;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {

    /**
     * Read by position in binding, downloading and counting; getItemCount calls size on it, so it
     * must not be null.
     */
    private List<clsMeetingAttachment> attachments;
    private Context context;
    /**
     * Receives every download pipeline started from a row; the same instance is disposed in
     * onDetachedFromRecyclerView.
     */
    private DownloadRelay subscriptions;

    public AttachmentAdapter(Context context, List<clsMeetingAttachment> attachments) {
        this.attachments = attachments;
        this.context = context;
        subscriptions = new DownloadRelay();
    }

    /**
     * Takes the text after the last occurrence of character code 46 as the extension and asks
     * Android's MimeTypeMap for its type. It returns null when that character is absent or the
     * extension is unknown, and onBindViewHolder turns null into the generic file icon.
     */
    public static String getMimeType(String url) {
        String type = null;
        if (url.lastIndexOf(46) >= 0) {
            String extension = url.substring(url.lastIndexOf(46) + 1, url.length());
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }

        }

        return type;
    }

    private void openFile(String path) {
        AppUtils.showDownloadNotification(context,new File(path));
    }

    private void showError(Throwable e) {
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Canonical paths resolve relative segments and links before the prefix test. The appended
     * separator stops a sibling folder that shares the prefix from passing, e.g. base /x/att must
     * not accept /x/attic/f. Any IOException counts as outside, so the click is refused.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void onDownloadClick(final int position, View v) {
        // Open the local copy if it was already downloaded, otherwise download it first
        final File dir = new File(String.valueOf(DataBaseManager.getInternalAttachmentsDirectory()));
        // The caption is used as the local file name, so it has to pass the directory check before
        // any read or write.
        final File file = new File(dir, attachments.get(position).getFileCaption());

        // The check runs before the disk is touched, and a rejected name is only reported as a
        // toast.
        if (!isInsideDirectory(dir, file)) {
            showError(new IOException("Invalid file name"));
            return;
        }

        // The existing file serves as the cache: once a download has written it, later taps open
        // it through AppUtils' intent instead of downloading again.
        if (file.exists()) {

           context.startActivity(AppUtils.createFileOpenIntent(context,file));
        } else {

            // The download writes to file.getPath(). On success openFile receives the emitted path
            // and shows a download notification rather than opening the file; on failure the error
            // message is toasted.
            subscriptions.publish(
                    new TaskApi(context).downloadFile(file.getPath(), attachments.get(position).getFileId(), false)
                            .doOnSuccess(this::openFile)
                            .doOnError(this::showError)
            );
        }

    }

    @Override
    public void onBindViewHolder(final AttachmentViewHolder holder, final int position) {

        if (attachments != null) {
            holder.contentText.setText(attachments.get(position).getFileCaption());
        }
        // The bullet is chosen on every bind from the current RTL setting, so recycled rows follow
        // a direction change.
        if (AppSettings.isRtl()) {
            holder.redImage.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_point_ar));


        } else {
            holder.redImage.setBackground(AppUtils.resolveThemeDrawable(context, R.attr.ic_point));

        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = getMimeType(attachments.get(position).getFileCaption());
        // A null type is mapped to "" because a switch on a null String throws
        // NullPointerException. Only PNG, DOCX and PDF get their own icons; every other type,
        // including a null one, gets the generic icon.
        switch (type == null ? "" : type) {
            case "image/png":
                holder.typedIcon.setImageDrawable(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_img));

                break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":

                holder.typedIcon.setImageDrawable(AppUtils.resolveThemeDrawable(context, R.attr.ic_file_word));

                break;
            case "application/pdf":
                holder.typedIcon.setImageDrawable(AppUtils.resolveThemeDrawable(context, R.attr.ic_attach_pdf));

                break;
            default:
                holder.typedIcon.setImageDrawable(AppUtils.resolveThemeDrawable(context, R.attr.ic_file_file));

        }

        // The listener is replaced on each bind because holders are recycled, and it captures the
        // position it was bound with.
        holder.downloadButton.setOnClickListener(v -> onDownloadClick(position, v));

    }

    @Override
    public AttachmentAdapter.AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AttachmentAdapter.AttachmentViewHolder holder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_attachment, parent, false);

        holder = new AttachmentAdapter.AttachmentViewHolder(view);


        return holder;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        subscriptions.dispose();
    }

    /**
     * Looks up the row's views once per inflated layout so that binding only sets content.
     */
    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public final ImageView redImage;
        public final View rootView;
        public final ImageView typedIcon;
        public final TextView contentText;
        public final ImageButton downloadButton;

        public AttachmentViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            typedIcon = rootView.findViewById(R.id.typedIcon_id);
            redImage = rootView.findViewById(R.id.image_red);
            contentText = rootView.findViewById(R.id.contentTextView);
            downloadButton = rootView.findViewById(R.id.downloadAttachment_btn);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }

}
