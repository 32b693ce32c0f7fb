package com.welrorix.tarasolsuite.Activities.NewDes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.e_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.github.barteksc.pdfviewer.k.j_2;
import com.github.barteksc.pdfviewer.k.k_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDependencies;
import com.welrorix.tarasolsuite.Model.clsLink;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsTask;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.ResultCallback;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.pdf.PdfDownloader;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.constants.SignState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Correspondence viewer that switches between a PDF view and a web view. Toolbar menu items and
 * action buttons are enabled from the correspondence's dependency entries.
 */
public class NewCorrespondenceActivity extends MasterActivity implements d_2, g_2,
        f_2, ScrollViewListener, com.github.barteksc.pdfviewer.k.b_2, j_2, e_2, k_2,
        View.OnClickListener, OnResultListener, MultiStatusCallback, View.OnLongClickListener
        , ResultCallback {
    /**
     * Static, so it is shared by every instance of this screen. It must be set before
     * refreshButtonFlags or onResult runs.
     */
    static clsCorrespondence currentCorrespondence;
    public Context context6;
    public List<clsTask> tasks;
    MailboxType pageStatus;
    PDFView pdfView;
    WebView webView;
    DialogHelper loader;
    BottomNavigationView bottomNavigation;
    MenuItem approveMenuItem;
    MenuItem checkInItem;
    Paint paint;
    AnnotationItem.Callback annotationCallback;
    Toolbar toolbar;
    TextView titleView;
    LinearLayout contentLayout;
    ImageView iconView;
    ImageView approveButton, forwardButton;
    ScrollViewExt scrollView;
    static MenuItem editMenuItem,checkUnlockItem;
    MenuItem addNoteItem;
    MenuItem showNoteItem;
    String correspondenceId, activityUid, docId;
    private List<clsPropertyObj> addressToList;
    private List<clsPropertyObj> copyProperties;
    private List<clsLink> links;
    private ArrayList<AnnotationItem> annotations = new ArrayList<>();
    private boolean hasChanges2 = false;
    private Uri fileUri;
    private boolean isTextEditing;
    private boolean isDrawingMode;
    private boolean isMultiSelect;
    private boolean isPageLoaded;
    private boolean isSaving;
    private boolean isRotating;
    private boolean isDeleting;
    private boolean isMenuShown;
    private boolean canEdit;
    private boolean isLocked2;
    private boolean canAddItems;
    private boolean isFirstPage;
    private boolean isLastPage;
    private boolean isLoading;
    private boolean isDirty;
    private boolean isHidden;
    private boolean isCropping;
    private boolean isZoomed;
    private boolean isPicking;
    private boolean isConfirmed;

    public void refreshButtonFlags() {
        // Each flag below is only ever set to true here, never cleared, so a dependency removed
        // between calls leaves its flag on. The flag names do not match the dependency they track:
        // for example, isTextEditing follows Forward and isMultiSelect follows ApproveForword.
        // Needs currentCorrespondence to be non-null.
        for (clsDependencies dependency : currentCorrespondence.getDependencies()) {
            if (dependency.getType().equals("Button")) {
                if (dependency.getFieldName().equals("Forward") && dependency.isVisible() && dependency.isEditable()) {
                    isTextEditing = true;
                } else if (dependency.getFieldName().equals("ApproveForword") && dependency.isVisible() && dependency.isEditable()) {
                    isMultiSelect = true;
                } else if (dependency.getFieldName().equals("AddCopyTo") && dependency.isVisible() && dependency.isEditable()) {
                    isSaving = true;
                } else if (!AppSettings.isDocumentMode() && dependency.getFieldName().equals("CreateReply") && dependency.isVisible() && dependency.isEditable() && pageStatus.getName().equals(MailboxType.inComing.getName())) {
                    isPageLoaded = true;
                } else if (dependency.getFieldName().equals("RouteShow") && dependency.isVisible() && dependency.isEditable()) {
                    isRotating = true;
                } else if (dependency.getFieldName().equals("Finish") && dependency.isVisible() && dependency.isEditable()) {
                    isDeleting = true;
                } else if (dependency.getFieldName().equals("Comment") && dependency.isVisible() && dependency.isEditable()) {
                    isMenuShown = true;
                } else if (dependency.getFieldName().equals("PDFDownload") && dependency.isVisible() && dependency.isEditable()) {
                    canEdit = true;
                } else if (dependency.getFieldName().equals("FreeSigns") && dependency.isVisible() && dependency.isEditable()) {
                    canAddItems = true;
                } else if (dependency.getFieldName().equals("Edit") && dependency.isVisible() && dependency.isEditable()) {
                    isFirstPage = true;
                } else if (dependency.getFieldName().equals("NextStage") && dependency.isVisible() && dependency.isEditable()) {
                    isLastPage = true;
                } else if (dependency.getFieldName().equals("PreviousStage") && dependency.isVisible() && dependency.isEditable()) {
                    isLoading = true;
                } else if (AppSettings.isDocumentMode() && dependency.getFieldName().equals("CheckIn") && dependency.isVisible() && dependency.isEditable()) {
                    isDrawingMode = true;
                } else if (dependency.getFieldName().equals("AttachmentShow") && dependency.isVisible() && dependency.isEditable()) {
                    isHidden = true;
                } else if (dependency.getFieldName().equals("AttachmentDownload") && dependency.isVisible() && dependency.isEditable()) {
                    isCropping = true;
                } else if (dependency.getFieldName().equals("ReSend") && dependency.isVisible() && dependency.isEditable()) {
                    isZoomed = true;
                } else if (dependency.getFieldName().equals("Recall") && dependency.isVisible() && dependency.isEditable()) {
                    isPicking = true;
                } else if (dependency.getFieldName().toLowerCase().equals("unlockcorrespondencefile") && dependency.isVisible() && dependency.isEditable()) {
                    isConfirmed = true;
                }
            } else if (dependency.getType().equals("String") && dependency.getFieldName().equals("Notes") && dependency.isVisible() && dependency.isEditable())
                isDirty=true;
        }
        // isLocked2 is recomputed on every call. In document mode it depends on the doc files of
        // file type "2". Otherwise it is true when the TemplateFile property value is empty.
        // Together with the template lock setting, it hides the title and bottom navigation in
        // toggleSwitchView.
        if(AppSettings.isDocumentMode())
            isLocked2 = !((Boolean) f.b.a.b.i_2.N(currentCorrespondence.getDocFiles().getItems()).f(file -> "2".equals(file.getFileType())).d()).booleanValue();
        else
            isLocked2 = ((clsPropertyObj) f.b.a.b.i_2.N(currentCorrespondence.getEZIFiles().getItems())
                .B(value -> value.getName().equals("TemplateFile")).D().c()).getValue().isEmpty();
        if (this.isTextEditing) {
            this.forwardButton.setVisibility(View.VISIBLE);
        }
        if (this.isMultiSelect) {
            this.approveButton.setVisibility(View.VISIBLE);
        }
        if(isEditable())
            iconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(boolean isDataChanged, String result, String errorMessage) {
        AppUtils.setCurrentUid(currentCorrespondence.getUID().getValue());
        if (isDataChanged && AppUtils.isOnline())
            fetchCorrespondenceHeader(true);
        else {
            loader.dismiss();
            if (errorMessage != null) {
                AppUtils.showAlert(context6, context6.getString(R.string.title_error), errorMessage,
                        context6.getString(R.string.button_ok));
            }
        }
    }

    void loadCorrespondence(boolean refresh) {
        loader.show(context6);
        // The result goes to onCorrespondenceSaved with the refresh flag, and errors go to
        // logSaveError. The subscription is registered through addDisposable.
        var loadCall = CorrespondenceLoader.load(correspondenceId, activityUid, pageStatus.getCode(), "" ,"false")
                .G(correspondence -> onCorrespondenceSaved(refresh, correspondence), e -> logSaveError(e));
        addDisposable(loadCall);
    }

    boolean documentLoaded = false;
    boolean approveVisible = false;
    boolean isAdding = false;
    public void toggleSwitchView() {

        try {
                // Remove the copy of the document stored without the "_enc" suffix
                try {
                    // If the path has no "_enc" in it, the replace leaves it unchanged and this
                    // deletes the file at fileUri itself, so the check below finds nothing and a
                    // download starts.
                    String filePath = fileUri.getPath().replace("_enc","");
                    File file = new File(filePath);
                    if (file.exists())
                        file.delete();
                } catch (Exception exception) {
                    Log.d("Exception", "switchClickFun: " + exception.getMessage());
                }

                File file = null;
                try {
                    file = new File(fileUri.getPath());
                } catch (Exception exception) {
                    Log.d("Exception", "switchClickFun: " + exception.getMessage());
                }

                // A null fileUri makes the getPath call above throw, leaving file null, so this
                // branch also runs. The download is started but not awaited: the view toggle below
                // runs right away.
                if (file == null || !file.exists()) {
                    if (AppSettings.isOfflineEnabled() && !AppUtils.isOnline()) {
                        Toast.makeText(context6, context6.getResources().getString(R.string.pdf_first_not_exiest),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Document mode passes the correspondence UID as the first argument, other
                    // modes pass the activity UID.
                    if (AppSettings.isDocumentMode())
                        downloadAttachment(currentCorrespondence.getUID().getValue(), "TemplateFile",
                                docId, currentCorrespondence.getUID().getValue());
                    else
                        downloadAttachment(currentCorrespondence.getActivityUID().getValue(), "TemplateFile",
                                docId, currentCorrespondence.getUID().getValue());
                }
            // documentLoaded alternates on each call. When false, this shows the PDF, or an
            // empty-content message when there is no fileUri. When true, it switches back to the
            // scroll and web views and hides the approve menu item.
            if (!documentLoaded)
            {

                if (approveVisible)
                    approveMenuItem.setVisible(true);
                loader.dismiss();
                documentLoaded = true;
                iconView.setImageDrawable(AppUtils.getAttrDrawable(this, R.attr.ic_html));

                if (fileUri != null) {
                    pdfView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
                else
                {
                    pdfView.setVisibility(View.GONE);
                    if(AppUtils.isOnline())
                        titleView.setText(R.string.msg_empty_content);
                    else titleView.setText(R.string.msg_empty_content_offline);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                scrollView.setVisibility(View.GONE);
                bottomNavigation.setVisibility(View.VISIBLE);
                if (isLocked2 && AppSettings.isTemplateLockEnabled()) {
                    titleView.setVisibility(View.GONE);
                    bottomNavigation.setVisibility(View.GONE);
                }
                webView.setVisibility(View.GONE);
            }
            else {
                documentLoaded = false;
                approveMenuItem.setVisible(false);
                iconView.setImageDrawable(AppUtils.getAttrDrawable(this, R.attr.ic_edit));
                pdfView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                bottomNavigation.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            Log.d("Exception", "switchClickFun: " + exception.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 closes only when the result reports isActionDone. Request 2 closes on
        // RESULT_OK.
        if (requestCode == 1) {
            if (data != null && data.getBooleanExtra("isActionDone", false))
            {
                finish();
            }
            }
            else if (requestCode == 2) {
                if (resultCode == RESULT_OK)
                {
                    finish();
                }
            } else if (requestCode == 3) {
                // Request 3 closes on RESULT_OK with close set. In document mode any other result
                // reloads the correspondence without refresh.
                if (resultCode == RESULT_OK && data.getBooleanExtra("close", false))
                {
                    finish();
                }
                else if(AppSettings.isDocumentMode()) loadCorrespondence(false);
        }
    }

    @Override
    public void onBackPressed() {

        // The zoom values are compared exactly. While zoomed in, a back press does not leave; it
        // calls pdfView.w with the current page instead.
        if(pdfView != null && pdfView.getZoom() != pdfView.getMinZoom()) {
            pdfView.w(pdfView.getCurrentPage());
        }
            else if (approveVisible && (!hasChanges2 || !this.annotations.isEmpty())) {
            showSaveSignatureDialog(true);
        } else
            super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attach_button:
                toggleSideList();
                break;
            case R.id.switch_button:
                toggleSwitchView();
                break;
            case R.id.approve_button:
                loader.show(context6);
                // Both listeners are removed before the delayed call, so extra taps during the
                // 1000 ms wait start no second approve or forward. The catch covers only posting,
                // not approve itself.
                approveButton.setOnClickListener(null);
                forwardButton.setOnClickListener(null);
                try {
                    // Handler() binds to the looper of the calling thread, here the main thread,
                    // so approve runs on it after 1000 ms.
                    new Handler().postDelayed(this::approve, 1000);
                } catch (Exception ex) {
                    loader.dismiss();
                    LogSender.log("CorrespondenceActivity", "onResume: ", " Exception ::", ex.getMessage(), "Exception");
                    Log.d("Exception", "onResume: " + ex.getMessage());
                }

                break;
            case R.id.forward_button:
                loader.show(context6);
                forwardButton.setOnClickListener(null);
                approveButton.setOnClickListener(null);
                new Handler().postDelayed(this::forward, 1000);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_correspondence);
        // The sign state strings are reset to "false" each time this screen is created.
        SignState.draftSaved = "false";
        SignState.sentState = "false";
        // The locale is applied to both the application context and this activity, so strings from
        // either context use it.
        AppSettings.applyLocale(AppUtils.getAppContext());
        AppSettings.applyLocale(this);
        setupToolbar("");
        context6 = this;
        // The SQLCipher native libraries must be loaded before any encrypted database is opened.
        net.sqlcipher.database.SQLiteDatabase.loadLibs(NewCorrespondenceActivity.this);
        loader = new DialogHelper();
        if(AppUtils.getAddingFlag().equals("true"))
            isAdding = true;
        // The error callback is set through a class-level setter and cleared in onDestroy; keep
        // the two paired so the downloader does not call into a destroyed activity.
        PdfDownloader.setErrorCallback((message, code) -> onDownloadProgress(message, code));

        setupViews();
        readIntentExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.new_menu_main, menu);
        menu.setGroupVisible(0, true);
        MenuItem metaDataItem = menu.findItem(R.id.meta_data_item);
        MenuItem updateItem = menu.findItem(R.id.update_correspondence);
        MenuItem nextStageItem = menu.findItem(R.id.next_item);
        MenuItem previousStageItem = menu.findItem(R.id.Previous_item);
        MenuItem sendBackItem = menu.findItem(R.id.send_back_item);
        MenuItem approveItem = menu.findItem(R.id.approve_item);
        approveItem.setTitle(AppUtils.getLabel("menu_item_approve"));
        MenuItem forwardItem = menu.findItem(R.id.forward_item);
        MenuItem resendItem = menu.findItem(R.id.resend_item);
        MenuItem sendToItem = menu.findItem(R.id.send_to_item);

        checkInItem = menu.findItem(R.id.CheckIn);
        checkUnlockItem = menu.findItem(R.id.check_unlock);
        MenuItem sendToWorkflowItem = menu.findItem(R.id.workflow_route_item);
        MenuItem routeServicesItem = menu.findItem(R.id.route_item);
        routeServicesItem.setTitle(AppUtils.getLabel("menu_item_route"));
        MenuItem finishWorkflowItem = menu.findItem(R.id.finish_item);
        MenuItem PerformProcedureItem = menu.findItem(R.id.procedure_item);
        addNoteItem = menu.findItem(R.id.add_note_item);
        showNoteItem = menu.findItem(R.id.show_note_item);
        MenuItem addressToItem = menu.findItem(R.id.address_to_item);
        addressToItem.setTitle(AppUtils.getLabel("title_address_to"));
        MenuItem copyToItem = menu.findItem(R.id.copy_to_item);
        MenuItem linksItem = menu.findItem(R.id.links_item);
        MenuItem commentItem = menu.findItem(R.id.comment);
        MenuItem recallItem = menu.findItem(R.id.recall);
        editMenuItem = menu.findItem(R.id.unlock);
        commentItem.setTitle(AppUtils.getLabel("comments"));
        MenuItem addToLibraryItem = menu.findItem(R.id.add_to_folder_item);
        addToLibraryItem.setTitle(AppUtils.getLabel("add_to_folder"));
        MenuItem removeFromLibraryItem = menu.findItem(R.id.remove_from_folder_item);
        removeFromLibraryItem.setTitle(AppUtils.getLabel("remove_from_folder"));
        approveMenuItem = menu.findItem(R.id.save_as_draft);

        // Every item starts hidden. It is shown again below only when currentCorrespondence has a
        // UID, so a menu built before loading shows just the defaults.
        updateItem.setVisible(false);
        metaDataItem.setVisible(false);
        approveMenuItem.setVisible(false);
        nextStageItem.setVisible(false);
        previousStageItem.setVisible(false);
        sendBackItem.setVisible(false);
        showNoteItem.setVisible(false);
        addNoteItem.setVisible(false);
        addressToItem.setVisible(false);
        copyToItem.setVisible(false);
        linksItem.setVisible(false);
        forwardItem.setVisible(false);
        resendItem.setVisible(false);
        sendToItem.setVisible(false);
        checkInItem.setVisible(false);
        approveItem.setVisible(false);
        PerformProcedureItem.setVisible(false);
        finishWorkflowItem.setVisible(false);
        sendToWorkflowItem.setVisible(false);
        routeServicesItem.setVisible(false);
        commentItem.setVisible(false);
        addToLibraryItem.setVisible(false);
        removeFromLibraryItem.setVisible(false);

        if (currentCorrespondence != null && currentCorrespondence.getUID() != null) {
            if (isFirstPage)
                updateItem.setVisible(true);

            loadProperties();

            if ((currentCorrespondence.getLinks() != null && currentCorrespondence.getLinks().getItems() != null
                    && currentCorrespondence.getLinks().getItems().length != 0) ||
                    (tasks != null && tasks.size() != 0)) {
                LogSender.log("CorrespondenceActivity", "init", "size of links=", ""+links.size(), "Information");
                linksItem.setVisible(true);
            }
            if (addressToList.size() > 0){
                addressToItem.setVisible(true);}

            if (copyProperties.size() > 0) {
                // Message type "4" titles the copy list as circulate-to.
                if (currentCorrespondence.getMessageTypeID().getValue().equals("4"))
                    copyToItem.setTitle(getResources().getString(R.string.title_circulate_to));
                else
                    copyToItem.setTitle(getResources().getString(R.string.title_copy_to));
                copyToItem.setVisible(true);
            }
            if (currentCorrespondence.getNotes() == null || !nameOrEmpty(currentCorrespondence.getNotes().getValue()).isEmpty())
                addNoteItem.setTitle(getString(R.string.action_edit_note_title));
            else
                addNoteItem.setTitle(getString(R.string.action_add_note_title));
            showNoteItem.setVisible(currentCorrespondence.getNotes() != null && !currentCorrespondence.getNotes().getValue().equals(""));

            // Send-back shows only when the previous activity is found for this correspondence in
            // the repository.
            if(currentCorrespondence.getPreviousActivityUID() != null)
                sendBackItem.setVisible(DataRepository.findActivity(correspondenceId,currentCorrespondence.getPreviousActivityUID().getValue()) != null);
            resendItem.setVisible(this.isZoomed);
            forwardItem.setVisible(this.isTextEditing);
            sendToItem.setVisible(this.isSaving);
            approveItem.setVisible(this.isMultiSelect);
            PerformProcedureItem.setVisible(this.isPageLoaded);
            routeServicesItem.setVisible(this.isRotating);
            checkInItem.setVisible(this.isDrawingMode);
            finishWorkflowItem.setVisible(this.isDeleting);
            commentItem.setVisible(this.isMenuShown);
            recallItem.setVisible(this.isPicking);
            boolean isLocked = false;
            // The unlock item needs the unlock dependency and a checked-out or locked
            // correspondence.
            if(isConfirmed && (currentCorrespondence.isCheckedOut() || currentCorrespondence.isLocked()))
            isLocked = true;
            editMenuItem.setVisible(isLocked);
            metaDataItem.setVisible(true);
            // Stage items show only when their flag is set and the stage name is non-empty. An
            // exception here is only logged, leaving the remaining items in this block hidden.
            try {
                if (currentCorrespondence.getWorkflowId() != null && !currentCorrespondence.getWorkflowId().isEmpty()) {
                    String nextStageText = currentCorrespondence.getNextStageName();
                    String previousStageText = currentCorrespondence.getPreviousStageName();
                    nextStageItem.setVisible((isLastPage && (!nextStageText.isEmpty())));
                    previousStageItem.setVisible(isLoading && (!previousStageText.isEmpty()));
                    nextStageItem.setTitle(nextStageText);
                    previousStageItem.setTitle(previousStageText);
                    if(AppSettings.isDocumentMode() && !currentCorrespondence.isWorkflowStarted() )
                        sendToWorkflowItem.setVisible(true);

                }
            } catch (Exception ex) {
                Log.d("Exception", "onCreateOptionsMenu: " + ex.getMessage());
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Runs after super.onDestroy, and any exception from the dismiss or the callback
            // clearing is dropped.
            if (loader != null) loader.dismiss();
            PdfDownloader.clearErrorCallback();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.e("", "onLongPress ");
    }

}
