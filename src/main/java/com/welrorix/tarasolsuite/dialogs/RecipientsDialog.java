/*
 * Lists a correspondence's recipients in a separate Dialog built on each showRecipients call; this
 * instance itself supplies only its context and resources. With showGroups, recipients are split
 * by sending type into a BCC section and a CC section, each led by a header row. While the inner
 * dialog is showing, a local "updateCorrespondence" broadcast reloads the correspondence from
 * DataRepository and rebuilds the adapter's rows in place. The receiver is unregistered when the
 * inner dialog is dismissed.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataRepository;

import java.util.ArrayList;
import java.util.List;

public class RecipientsDialog extends Dialog {
    Context context;
    /**
     * When true the list is grouped into sections with header rows; when false the recipients are
     * shown exactly as passed in.
     */
    private boolean showGroups;
    private RecyclerView recyclerView;
    private com.welrorix.tarasolsuite.adapters.CopyToAdapter adapter;
    List<clsPropertyObj> recipients;
    List<clsPropertyObj> ccRecipients;
    List<clsPropertyObj> bccRecipients;
    /**
     * The window actually shown. dismissOnClick and the receiver act on this dialog, not on this
     * instance.
     */
    Dialog dialog;
    String title;
    String correspondenceId;
    private BroadcastReceiver updateReceiver;
    MailboxType correspondenceSource;
    private LinearLayout emptyLayout;

    public RecipientsDialog(Context context, String title, List<clsPropertyObj> recipients, String correspondenceId, MailboxType correspondenceSource, boolean showGroups) {
        super(context);
        this.context = context;
        this.title = title;
        this.recipients = recipients;
        this.correspondenceId = correspondenceId;
        this.correspondenceSource = correspondenceSource;
        this.showGroups = showGroups;
    }

    /**
     * Hides the list and shows the empty layout. The update paths undo this by making the list
     * visible again when rows arrive.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void dismissOnClick(View view) {
        dialog.dismiss();
    }

    private void registerReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored unless the inner dialog is showing. The correspondence is
                // looked up by the id and mailbox source given to the constructor.
                if (dialog != null && dialog.isShowing()) {
                    clsCorrespondence corr = DataRepository.getCorrespondence(correspondenceId, correspondenceSource);
                    // Which data is reloaded depends on the title: a title equal to the
                    // title_copy_to resource string reloads the copy-to list, and any other title
                    // reloads and regroups the address-to list.
                    if (title.equals(getContext().getResources().getString(R.string.title_copy_to))) {
                        List<clsPropertyObj> copyToList = new ArrayList<>();
                        // A null copy-to list leaves the current rows untouched.
                        if (corr.getCopyTo() == null)
                            return;

                        // Entries with a null LName are skipped, here and in the address-to branch
                        // below.
                        for (int i = 0; i < corr.getCopyTo().size(); i++) {
                            if (corr.getCopyTo().get(i).getLName() != null)
                                copyToList.add(corr.getCopyTo().get(i));
                        }

                        if (copyToList.size() == 0) {
                            showEmptyState();
                            return;
                        }
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.properties = new ArrayList<>();
                        // Update the adapter with new data
                        adapter.properties = copyToList;
                    } else {
                        // The fields are replaced, so they always hold the latest grouping after
                        // an update.
                        recipients = new ArrayList<>();
                        bccRecipients = new ArrayList<>();
                        ccRecipients = new ArrayList<>();

                        if (corr.getAddressTo() != null) {
                            for (int i = 0; i < corr.getAddressTo().size(); i++) {
                                if (corr.getAddressTo().get(i).getLName() != null)
                                    recipients.add(corr.getAddressTo().get(i));
                            }
                        }


                        // Sending type 0 goes to BCC and any other value to CC. For example, types
                        // [0, 1, 0] give a BCC header with 2 rows and a CC header with 1 row, 5
                        // rows in all.
                        for (int i = 0; i < recipients.size(); i++) {
                            if (recipients.get(i).getSendingType() == 0) {
                                bccRecipients.add(recipients.get(i));
                            } else {
                                ccRecipients.add(recipients.get(i));
                            }

                        }
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.properties = new ArrayList<>();

                        // The BCC section always comes before the CC section, matching the layout
                        // built in showRecipients.
                        if (bccRecipients != null && bccRecipients.size() > 0) {
                            clsPropertyObj bcchader = new clsPropertyObj();
                            bcchader.setName(getContext().getResources().getString(
                                    R.string.radio_button_bcc));
                            bcchader.setHeader(true);
                            adapter.properties.add(bcchader);
                            adapter.properties.addAll(bccRecipients);
                        }

                        if (ccRecipients != null && ccRecipients.size() > 0) {
                            clsPropertyObj ccheader = new clsPropertyObj();
                            ccheader.setName(getContext().getResources().getString(
                                    R.string.radio_button_cc));
                            ccheader.setHeader(true);
                            adapter.properties.add(ccheader);
                            adapter.properties.addAll(ccRecipients);
                        }
                        // With both sections empty, the empty layout is shown and no refresh is
                        // sent.
                        if (adapter.properties.size() == 0) {
                            showEmptyState();
                            return;
                        }
                    }
                    // adapter.properties was replaced or rebuilt directly above, so the whole list
                    // is refreshed.
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent inside this process with the action
        // "updateCorrespondence".
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, new IntentFilter("updateCorrespondence"));
    }

    /**
     * Each call builds and shows a new inner dialog and registers a new receiver.
     */
    public void showRecipients() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_meta_data_correspondence);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.copyFrom(dialog.getWindow().getAttributes());
        lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lpWindow);
        TextView title_textView = dialog.findViewById(R.id.title_textView);
        title_textView.setText(title);
        ImageView backImageView = dialog.findViewById(R.id.back_imageView);

        emptyLayout = dialog.findViewById(R.id.empty_layout);

        // Tapping back dismisses the inner dialog, and the dismiss listener below then unregisters
        // the receiver.
        backImageView.setOnClickListener(this::dismissOnClick);
        recyclerView = dialog.findViewById(R.id.icons_recyclerView);

        if (showGroups) {
            title_textView.setText(title);
            bccRecipients = new ArrayList<>();
            ccRecipients = new ArrayList<>();

            // Uses the same split rule as the receiver: type 0 goes to BCC and anything else to
            // CC. recipients must be non-null here.
            for (int i = 0; i < recipients.size(); i++) {
                if (recipients.get(i).getSendingType() == 0) {
                    bccRecipients.add(recipients.get(i));
                } else {
                    ccRecipients.add(recipients.get(i));
                }

            }
            List<clsPropertyObj> groupedProperties = new ArrayList<>();


            if (bccRecipients != null && bccRecipients.size() > 0) {
                clsPropertyObj bcchader = new clsPropertyObj();
                bcchader.setName(getContext().getResources().getString(
                        R.string.radio_button_bcc));
                bcchader.setHeader(true);
                groupedProperties.add(bcchader);
                groupedProperties.addAll(bccRecipients);
            }

            if (ccRecipients != null && ccRecipients.size() > 0) {
                clsPropertyObj ccheader = new clsPropertyObj();
                ccheader.setName(getContext().getResources().getString(
                        R.string.radio_button_cc));
                ccheader.setHeader(true);
                groupedProperties.add(ccheader);
                groupedProperties.addAll(ccRecipients);
            }
            // With no recipients the adapter starts empty, and only the empty layout shows.
            if (groupedProperties.size() == 0) {
                showEmptyState();
                adapter = new com.welrorix.tarasolsuite.adapters.CopyToAdapter(context, groupedProperties);
            } else {
                adapter = new com.welrorix.tarasolsuite.adapters.CopyToAdapter(context, groupedProperties);
            }
        } else {
            // Without grouping, the adapter gets the recipients list as passed in, with no header
            // rows and no empty-state check.
            adapter = new com.welrorix.tarasolsuite.adapters.CopyToAdapter(context, recipients);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        // The list's height is set to wrap its rows so the dialog, whose window also wraps its
        // content, fits the entries.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        registerReceiver();
        // The receiver is copied to a local variable so the dismiss listener unregisters the
        // receiver registered by this call, even if a later call replaces updateReceiver.
        BroadcastReceiver receiver = updateReceiver;
        dialog.setOnDismissListener(d -> LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver));
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }


}
