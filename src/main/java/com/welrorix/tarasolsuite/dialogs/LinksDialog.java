/*
 * Shows a correspondence's links and tasks in one vertical list inside a titled dialog. showDialog
 * flattens the two source lists into clsLinkCorrespondence rows, adding a header row before each
 * non-empty section, and hands the combined list and the title to LinkCorrespondenceAdapter.
 * show() is the last step of one try block, so any exception during setup is logged and the dialog
 * is never displayed.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Model.clsHeaderLinkCorr;
import com.welrorix.tarasolsuite.Model.clsLink;
import com.welrorix.tarasolsuite.Model.clsLinkCorrespondence;
import com.welrorix.tarasolsuite.Model.clsTask;
import com.welrorix.tarasolsuite.Model.typeLink;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.adapters.LinkCorrespondenceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LinksDialog extends Dialog {
    Context context;
    List<clsLink> links;
    List<clsTask> tasks;
    String title;

    /**
     * links and tasks may be null or empty; either case just drops that section from the list.
     */
    public LinksDialog(Context context, List<clsLink> links, List<clsTask> tasks, String title) {
        super(context);
        this.context = context;
        this.links = links;
        this.tasks = tasks;
        this.title = title;
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * The window feature is requested before setContentView, which the platform requires. Because
     * show() runs last, a failure anywhere above leaves the dialog hidden and only logs the
     * exception message.
     */
    public void showDialog() {
        try {
            requestWindowFeature(1);
            setCancelable(true);
            setContentView(R.layout.dialog_meta_data_correspondence);
            setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Objects.requireNonNull(getWindow());
            // The width and height are changed on a copy of the current window attributes and
            // written back, so the other attributes stay as they were.
            layoutParams.copyFrom(getWindow().getAttributes());
            layoutParams.width = -2;
            layoutParams.height = -2;
            getWindow().setAttributes(layoutParams);
            ((TextView) findViewById(R.id.title_textView)).setText(AppSettings.isArabic() ? "الإرتباطات" : "Links");
            findViewById(R.id.back_imageView).setOnClickListener(this::dismissDialog);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.icons_recyclerView);
            // This local list shadows the links field and holds the flattened rows that the
            // adapter receives.
            List<clsLinkCorrespondence> links = new ArrayList<>();
            // Each section appears only when its source list is non-null and non-empty, as one
            // header row followed by one row per item. For example, 2 links and 3 tasks give 1 + 2
            // + 1 + 3 = 7 rows, and 0 links with 3 tasks give 4 rows.
            if (this.links != null && this.links.size() != 0) {
                clsHeaderLinkCorr linkheaderCor = new clsHeaderLinkCorr();
                linkheaderCor.setTittleHeader(AppUtils.getLocalizedString("correspondenceLink"));
                links.add(linkheaderCor);
                for (int i = 0; i < this.links.size(); i++) {
                    clsLinkCorrespondence clscorrespondence = new clsLinkCorrespondence();
                    clscorrespondence.setLinkSubject(this.links.get(i).getLinkSubject());
                    clscorrespondence.setLinkActivityUid(this.links.get(i).getLinkActivityUid());
                    clscorrespondence.setLinkCreationDate(this.links.get(i).getLinkCreationDate());
                    clscorrespondence.setLinkDocUID(this.links.get(i).getLinkDocUID());
                    clscorrespondence.setLinkActivityUid(this.links.get(i).getLinkActivityUid());
                    clscorrespondence.setLinkReferenceNumber(this.links.get(i).getLinkReferenceNumber());
                    // Link rows carry type LINK with the correspondence-link flag set to true. The
                    // task rows below carry TASK with the flag false, and only a subject, a
                    // project name and a creation date.
                    clscorrespondence.setType(typeLink.LINK);
                    clscorrespondence.setIsCorrespondenceLink(true);
                    links.add(clscorrespondence);
                }
            }
            if (this.tasks != null && this.tasks.size() != 0) {
                clsHeaderLinkCorr linkheaderTask = new clsHeaderLinkCorr();
                // The task header text comes from the app resources through the context, while the
                // link header uses AppUtils.getLocalizedString.
                linkheaderTask.setTittleHeader(this.context.getResources().getString(R.string.Tasklinks));
                links.add(linkheaderTask);
                for (int i = 0; i < this.tasks.size(); i++) {
                    clsLinkCorrespondence clscorrespondence = new clsLinkCorrespondence();
                    clscorrespondence.setLinkSubject(this.tasks.get(i).getSubject());
                    clscorrespondence.setProjectName(this.tasks.get(i).getProjectName());
                    clscorrespondence.setLinkCreationDate(this.tasks.get(i).getCreationDate());
                    clscorrespondence.setType(typeLink.TASK);
                    clscorrespondence.setIsCorrespondenceLink(false);
                    links.add(clscorrespondence);
                }
            }
            LinkCorrespondenceAdapter linkCorrespondenceAdapter = new LinkCorrespondenceAdapter(this.context, links, this.title);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false);
            // The raw links field is logged as JSON, not the flattened rows.
            LogSender.logEvent("linksDialog", "showDialog", "links list=", new Gson().toJson(this.links), "Information");
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(linkCorrespondenceAdapter);
            setCanceledOnTouchOutside(true);
            show();
        } catch (Exception ex) {
            LogSender.logEvent("linksDialog", "showDialog", "Exception", ex.getMessage(), "Exception");
        }
    }
}
