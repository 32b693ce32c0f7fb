package com.welrorix.tarasolsuite.Activities.NewDes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.e_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.github.barteksc.pdfviewer.k.j_2;
import com.github.barteksc.pdfviewer.k.k_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocFile;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsMyLinkedMap;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsSignature;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.DualCircleDrawable;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.PropertyAttachmentAdapter;
import com.welrorix.tarasolsuite.adapters.DocFileAdapter;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.ResultCallback;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.data.TarasolDbHelper;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.CorrespondenceLoader;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.constants.FolderKind;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.constants.SignatureDefaults;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import top.defaults.colorpicker.ColorPickerView;

public class NewCorrespondenceActivity extends MasterActivity implements d_2, g_2, f_2, ScrollViewListener, com.github.barteksc.pdfviewer.k.b_2, j_2, e_2, k_2, View.OnClickListener, OnResultListener, MultiStatusCallback, View.OnLongClickListener, ResultCallback{
    static clsCorrespondence currentCorrespondence;
    public static int defaultColor = -65536;
    LinearLayout contentLayout;
    ImageView secrecyImageView;
    boolean hasChanges;
    private boolean hasChanges2 = false;
    boolean isRead;
    LinearLayout attachmentRow;
    WebView webView;
    List<clsDocFile> docFileList = new ArrayList<>();
    String docId;
    ImageView importanceImageView;
    ImageView priorityImageView;
    List<clsPropertyObj> fileAttachments;
    List<clsDocFile> docFiles;
    List<clsPropertyObj> extraProperties;
    MailboxType pageStatus;
    clsMyLinkedMap<String, clsPropertyObj> metaDataMap;
    String documentTitle;
    ImageView forwardButton;
    ImageView approveButton;
    String activityUid;
    int linkedDepth;
    DialogHelper loader;
    List<clsPropertyObj> correspondenceProperties = new ArrayList<>();
    DualCircleDrawable colorIcon;
    String correspondenceId;
    public Context context6;
    BottomNavigationView bottomNavigation;
    List<clsSignature> signatures;
    List<clsSignature> drawnSignatures;
    RecyclerView recyclerView;
    private int brushColor;
    Point touchPoint;
    CanvasItem.ItemType annotationType;
    private Paint blurPaint;
    ColorPickerView colorPicker;
    Toolbar toolbar;
    TextView titleView;
    private PropertyAttachmentAdapter propertyAdapter = null;
    private DocFileAdapter docFileAdapter = null;
    int textColor;
    int textSize;
    private boolean canResend;
    private boolean canAddItems;
    private boolean isAnnotating;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadCorrespondenceContent() {

        // This placeholder is set first so the empty-body path shows it. The not-loaded branch
        // overwrites it.
        if (AppUtils.isConnected())
            titleView.setText(R.string.msg_empty_content);
        else
            titleView.setText(R.string.msg_empty_content_offline);

        // A null correspondence and one without a UID are both treated as not loaded. The
        // repository's error text wins, and the offline string is used only when that text is null
        // or empty.
        if (currentCorrespondence == null || currentCorrespondence.getUID() == null) {
            String errMsg = DataRepository.getLoadErrorMessage(correspondenceId,pageStatus);
            if(errMsg == null || errMsg.isEmpty())
                errMsg = getString(R.string.Correspondence_not_loaded_offline_msg);
            titleView.setText(errMsg);
            contentLayout.setVisibility(View.VISIBLE);
        }else{
            if(currentCorrespondence.getBody() != null && currentCorrespondence.getBody().getValue() != null && !currentCorrespondence.getBody().getValue().equals("")){
                // Script is turned off before the HTML body is loaded. The null base URL means the
                // body's relative links have no base to resolve against.
                webView.getSettings().setJavaScriptEnabled(false);
                contentLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setScrollContainer(false);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.loadDataWithBaseURL(null, currentCorrespondence.getBody().getValue(), "text/html", "utf-8", null);
                // Returning here keeps the WebView visible. The not-loaded and empty-body paths
                // both fall through to the hide below.
                return;
            }else{
                contentLayout.setVisibility(View.GONE);
            }
        }
        webView.setVisibility(View.GONE);
    }

    private void showResultToast(boolean isSent, String message) {
        // Success or error feedback is chosen by isSent alone.
        if(isSent) {
            loader.showSuccess(context6 , context6.getResources().getString(R.string.Done));
        } else {
            loader.showError(context6 ,context6.getResources().getString(R.string.Error));
        }
    }


    private void showPageMenu(int page, View view) {
        selectColor(view,9,page);

    }

    private void readIntentExtras() {
        // The extras bundle must be present or requireNonNull throws. A missing
        // LinkedCorrespondence flag reads as false, and a missing isRead reads as true.
        hasChanges = Objects.requireNonNull(getIntent().getExtras()).getBoolean("LinkedCorrespondence");
        isRead       = Objects.requireNonNull(getIntent().getExtras()).getBoolean("isRead",true);
        // The linked path runs only while online. Offline it falls back to the local load, which
        // is also the only path that registers the two receivers.
        if (hasChanges && AppUtils.isConnected()) {
            loadLinkedCorrespondence(getIntent().getExtras().getString("activityUID"),getIntent().getExtras().getString("MainDocID"));
        } else {
            loadCorrespondenceData();
            registerCorrespondenceReceiver();
            registerDeleteReceiver();

        }

    }

    private void sendBackFromDialog(Dialog popupfolder, View view) {
        popupfolder.dismiss();
        performAction(ActionType.SendBack);

    }
    /**
     * The correspondence UID comes from the DocUID extra, and the parameter is passed on as the
     * main document id.
     */
    private void loadLinkedCorrespondence(String activityUID , String correspondenceID) {
        String DocUID = Objects.requireNonNull(getIntent().getExtras()).getString("DocUID");
        this.activityUid = activityUID;
        // Linked loads always set the depth to 1.
        this.linkedDepth = 0+1;
        loader.showProgress(context6);
        // Progress is shown before the request starts. The result goes to onRecallSaved and any
        // error to showSaveError.
        addDisposable(CorrespondenceLoader.loadCorrespondence(DocUID,activityUID,FolderKind.view,correspondenceID,"true")
                .x(f.b.a.a.b.b_2.b())
                .G(this::onRecallSaved, this::showSaveError));
    }

    private void onHandleTouch(int page, View view) {
        selectColor(view,7,page);
    }

    private String buildUrl(String listForIdeas) {
        String listForValue = "";
        if (listForIdeas != null && !listForIdeas.isEmpty()) {
            String header = AppUtils.extractMessageHeader(listForIdeas);
            String cleaned = AppUtils.cleanMessageText(header);
            clsLogin userLogin = SessionManager.getLogin();
            // The header counts only when its cleaned text, trimmed, equals the user's E or L full
            // name, also trimmed. Otherwise, and for null or empty input or no login, the result
            // is an empty string.
            if (userLogin != null && ((userLogin.getUserFullEName() != null && cleaned.trim().equals(userLogin.getUserFullEName().trim())) ||
                    (userLogin.getUserFullLName() != null && cleaned.trim().equals(userLogin.getUserFullLName().trim())))) {
                listForValue = AppUtils.stripMessageHeader(header);

            }
        }
        return listForValue;
    }
    /**
     * The view must be a CircleImageView or the cast throws. The brush takes the border's RGB but
     * keeps its own alpha. For example, a brush at alpha 128 tapped on an opaque blue border
     * becomes blue at alpha 128. The menu icon gets the raw border colour, not brushColor.
     */
    public void ChangeColor(View view){
        CircleImageView cImg=((CircleImageView)view);
        // Get the border color of the tapped button as int;
        int color=cImg.getBorderColor();
        // Copy that color into the brush color, keeping the brush's current alpha.
        brushColor = Color.argb(Color.alpha(brushColor),Color.red(color),Color.green(color),Color.blue(color));
        blurPaint.setColor(brushColor);
        defaultColor = brushColor;
        colorPicker.setInitialColor(defaultColor);
        colorIcon = new DualCircleDrawable(AppUtils.resolveThemeColor(this, R.attr.colorPrimary),color);
        bottomNavigation.getMenu().findItem(R.id.ico_color).setIcon(colorIcon);
        //  Saves the brush color in the settings.
        AppSettings.saveBrushColor(brushColor);
    }


    @Override
    public void D(int nbPages) {
        // The isAnnotating flag makes this block run once per activity, even if this method is
        // called again for the same document.
        if (!isAnnotating){
            isAnnotating = true;

            // Annotations load when at least one of the two signature tables has rows. Only when
            // both are empty is hasChanges2 set instead.
            if(!(TarasolDbHelper.getInstance(context6).isTableEmpty("signature") && TarasolDbHelper.getInstance(context6).isTableEmpty("textSignature"))){
                loadAnnotations();
            }else{
                hasChanges2 = true;

            }
        }
        Log.d("loadComplete", "loadComplete");

    }

    public void onPageChanged(CanvasItem.ItemType flag, int x, int y, int index, int Id) {

        // The add uses the stored annotationType, and each add is followed by an undo snapshot.
        addAnnotation(annotationType,index,y,Id,null,null,null,null,"true");
        pushUndoState(true);
    }

    @Override
    public void onIndexedStatus(boolean isSuccess, int requestCode, String error) {
        if (isSuccess) {
            // Progress is dismissed only on success. The signature lists are reloaded from the
            // repository before the new signature is added.
            loader.dismissProgress();
            signatures = new ArrayList<>();
            drawnSignatures = new ArrayList<>();
            signatures = DataRepository.getSignatures();
            drawnSignatures = DataRepository.getDrawnSignatures();
            addSignature(context6);



            Toast.makeText(context6, context6.getResources().getString(R.string.toast_signature_add), Toast.LENGTH_SHORT).show();


        } else {
            Toast.makeText(context6, context6.getResources().getString(R.string.toast_signature_add_faild), Toast.LENGTH_SHORT).show();

        }

    }


    public void toggleSideList() {
        if(attachmentRow.getVisibility() == View.GONE){
            RecyclerView.g_2<?> adapter = null;
            if(AppSettings.isDocumentMode()){
                // With nothing to list, the method returns and leaves the row hidden, so the
                // toggle does nothing.
                if (docFileList == null || docFileList.size() <= 0)
                    return;

                // A one-span grid set to horizontal lays all items out in a single scrolling row.
                LinearLayoutManager layoutManager = new GridLayoutManager(context6, 1);
                layoutManager.C2(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                attachmentRow.setVisibility(View.VISIBLE);
                DocFileAdapter docFileadapter = new DocFileAdapter(context6, docFileList,docId,correspondenceId, pageStatus, this, true );
                adapter = docFileadapter;
                // The adapter is also kept in a field, outside this method.
                docFileAdapter = docFileadapter;
            } else {
                if (correspondenceProperties == null || correspondenceProperties.size() <= 0)
                    return;
                LinearLayoutManager layoutManager = new GridLayoutManager(context6, 1);
                layoutManager.C2(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                attachmentRow.setVisibility(View.VISIBLE);

                PropertyAttachmentAdapter propAdapter = new PropertyAttachmentAdapter(context6, correspondenceProperties,activityUid ,correspondenceId, this, true );
                adapter = propAdapter;
                propertyAdapter = propAdapter;
            }
            recyclerView.setAdapter(adapter);



        } else {
            attachmentRow.setVisibility(View.GONE);

        }
    }

    @Override
    public void onTextStatus(boolean isSuccess, String map, String mode) {
        // Listeners are reattached and progress dismissed whether or not the request succeeded.
        forwardButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        loader.dismissProgress();
        if(isSuccess) {
            // An unrecognised mode, or a failure, leaves the screen as it is. Only Approve passes
            // true as the last flag.
            switch (mode){
                case "Forward":
                    PendingActionTrigger.openActionActivity(context6, "activity", correspondenceId, pageStatus, ActionType.Forward ,true, true, canResend,false);
                    break;
                case "SendBack":
                    AppUtils.forwardCorrespondence(context6,currentCorrespondence,pageStatus,true,null);
                    break;
                case "Send_To":
                    PendingActionTrigger.openActionActivity(context6, "activity", correspondenceId, pageStatus, ActionType.Send_To ,true, true, canResend,false);
                    break;
                case "Approve":
                    PendingActionTrigger.openActionActivity(context6, "activity", correspondenceId, pageStatus, ActionType.Approve ,true, true, canResend,true);
                    break;
                case "Resend":
                    PendingActionTrigger.openActionActivity(context6, "activity", correspondenceId, pageStatus, ActionType.Resend ,true, true, canResend,false);
                    break;
                case "MovePrevious":
                    // Moves and recall pass finish as the completion action, so this screen closes
                    // afterwards.
                    PendingActionTrigger.startMove(context6, ActionType.MovePrevious , correspondenceId, pageStatus,false, this::finish);
                    break;
                case "MoveNext":
                    PendingActionTrigger.startMove(context6, ActionType.MoveNext , correspondenceId, pageStatus,false, this::finish);
                    break;
                case "Finish":
                    PendingActionTrigger.openActionActivity(context6, "activity", correspondenceId, pageStatus, ActionType.Finish ,true, true, canResend,false);
                    break;
                case "Recall":
                    PendingActionTrigger.startRecall(context6, ActionType.Recall, correspondenceId, pageStatus, false, this::finish);
                    break;


            }
        }

    }

    public void showMetaDataDialog() {
        // The map is rebuilt on every open, and the table is cleared first, so entries never pile
        // up across dialogs.
        metaDataMap = buildPropertyMap();
        Dialog dialog = new Dialog(context6);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_meta_data);
        TableLayout displayLinearLayout = dialog.findViewById(R.id.displayLinear);
        displayLinearLayout.removeAllViews();
        ImageView closeDialog = dialog.findViewById(R.id.close);
        TextView metaDataTitle = dialog.findViewById(R.id.title_meta_data);
        metaDataTitle.setText(AppUtils.getLocalizedString("meta_data_title_dialog"));
        closeDialog.setOnClickListener(view -> dialog.dismiss());
        buildMetaDataTable(displayLinearLayout,metaDataMap);
        dialog.show();
    }

    @Override
    public void L(int page, Throwable t) {
        // A page that fails to load is only logged.
        Log.e("", "Cannot load page " + page);
    }
    void fetchCorrespondenceHeader(boolean reload) {
        loader.showProgress(context6);
        // The reload flag is passed through to the list load when the header arrives. Errors go to
        // handleApiError.
        addDisposable(ApiRequests.getCorrespondenceHeader(pageStatus, SignatureDefaults.signatureType).G(cls_correspondence_header -> loadCorrespondenceList(reload,cls_correspondence_header), this::handleApiError));
    }

    public void addTextAnnotation(Context context) {
        try {
            CanvasItem myItem = new CanvasItem();
            myItem.textBlock = new TextBlock();
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_insert_text);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogThemeAnimation;
            // The dialog is shown before its views are looked up and wired. Any failure while
            // doing so is logged, not thrown.
            dialog.show();
            ImageView saveButton = dialog.findViewById(R.id.save_imageView);
            ImageView backImageButton = dialog.findViewById(R.id.back_imageView);
            EditText addingText = dialog.findViewById(R.id.title_editText);
            // Clamps the stored size into the picker's range of 22 to 45 before it becomes the
            // picker value. For example, 10 becomes 22 and 60 becomes 45.
            textSize = textSize < 22 ? 22 : textSize;
            textSize = textSize > 45 ? 45 : textSize;
            ImageButton redColor = dialog.findViewById(R.id.color_red_button);
            ImageButton blackColor = dialog.findViewById(R.id.color_black_button);
            ImageButton greenColor = dialog.findViewById(R.id.color_green_button);
            ImageButton blueColor = dialog.findViewById(R.id.color_blue_button);
            NumberPicker numberPicker = dialog.findViewById(R.id.numberPicker);
            numberPicker.setMinValue(22);
            numberPicker.setMaxValue(45);
            numberPicker.setValue(textSize);
            saveButton.setVisibility(View.VISIBLE);
            addingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // A colour of 0 counts as unset and is replaced by the fixed default, so later dialogs
            // reuse the last chosen colour.
            textColor = textColor == 0 ? -16777216 : textColor;
            addingText.setTextColor(textColor);
            backImageButton.setOnClickListener(view -> {
                dialog.dismiss();
            });
            redColor.setOnClickListener(view -> { setTextRed(addingText, view); });
            blackColor.setOnClickListener(view -> { setTextBlack(addingText, view); });
            greenColor.setOnClickListener(view -> { setTextGreen(addingText, view); });
            blueColor.setOnClickListener(view -> { setTextBlue(addingText, view); });
            // Picker changes only resize the preview. Values are applied when the save button is
            // used.
            numberPicker.setOnValueChangedListener((NumberPicker numberPickerView, int oldVal, int newVal) -> { addingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberPickerView.getValue());
            });
            saveButton.setOnClickListener(view -> { applyTextInput(addingText, numberPicker, dialog, view); });
        } catch (Exception e) {
            Log.d("Exception", "customDialog: " + e.getMessage());
            LogSender.logEvent("Utils", "complexRouteDialog", "Exception", e.getMessage(), "Exception");
        }
    }

    public void showSaveSignatureDialog(boolean isSend) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_new_save_signature, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        Button saveBtn    = dialogView.findViewById(R.id.save_btn);
        Button discardBtn = dialogView.findViewById(R.id.discard_btn);
        Button cancelBtn  = dialogView.findViewById(R.id.cancel_btn);
        // Save and discard both receive isSend. Cancel only closes the dialog.
        dialog.show();
        saveBtn.setOnClickListener(view -> { confirmAndSend(dialog, isSend, view);});
        discardBtn.setOnClickListener(view -> { closeDialogAndExit(dialog, isSend, view);});
        cancelBtn.setOnClickListener(view -> dialog.dismiss());
    }

    public void loadCorrespondenceData() {
        try{
            // A missing DocUID becomes an empty, trimmed id rather than null.
            correspondenceId = Objects.requireNonNull(getIntent().getExtras()).getString("DocUID","").trim();
            pageStatus = (MailboxType) getIntent().getSerializableExtra("PageStatus");
            currentCorrespondence     = DataRepository.getCorrespondence(correspondenceId, pageStatus);
            // Must run before the menu items below, which read canAddItems.
            refreshButtonFlags();
            try {
                if(AppSettings.isDocumentMode()){
                    activityUid = correspondenceId;
                    // If several files have type "2", the last one's UID wins. With none, docId
                    // keeps its earlier value.
                    for (int i = 0; i < currentCorrespondence.getDocFiles().getItems().length ; i++) {
                        if(currentCorrespondence.getDocFiles().getItems()[i].getType().equals("2")){
                            docId = currentCorrespondence.getDocFiles().getItems()[i].getFileUID();
                        }
                    }
                    docFiles = DataRepository.getDocFiles(correspondenceId, pageStatus);
                    Log.d("att", "GetData: " + docFileList.size());
                } else {
                    docId       = "";
                    activityUid = getIntent().getExtras().getString("activityUID");
                    fileAttachments = DataRepository.getAttachments(correspondenceId, pageStatus);
                }
            } catch (Exception e) {
                LogSender.logEvent("CorrespondenceActivity", "GetData: ", " Exception ::", e.getMessage(), "Exception");
                Log.d("Exception", "GetData: " + e.getMessage());
            }
            extraProperties  = DataRepository.getExtraProperties(correspondenceId, pageStatus);
            documentTitle    = DataRepository.getDocumentTitle(correspondenceId, pageStatus);
            signatures = DataRepository.getSignatures();
            drawnSignatures = DataRepository.getDrawnSignatures();

            bottomNavigation.getMenu().findItem(R.id.id_add_signature).setVisible(canAddItems);
            bottomNavigation.getMenu().findItem(R.id.ico_add_annotation).setVisible(canAddItems);
            bottomNavigation.getMenu().findItem(R.id.ico_add_text).setVisible(canAddItems);

            // These codes are compared as strings. Only the listed values show each icon, and any
            // other value hides it.
            if(currentCorrespondence.getImportanceID().getValue().equals(Integer.toString(3))) {
                importanceImageView.setVisibility(View.VISIBLE);
            } else {
                importanceImageView.setVisibility(View.GONE);
            }
            if(currentCorrespondence.getPriorityID().getValue().equals(Integer.toString(2)) ||
                    currentCorrespondence.getPriorityID().getValue().equals(Integer.toString(3))) {
                priorityImageView.setVisibility(View.VISIBLE);
            } else {
                priorityImageView.setVisibility(View.GONE);
            }
            if(currentCorrespondence.getSecrecyID().getValue().equals(Integer.toString(2)) ||
                    currentCorrespondence.getSecrecyID().getValue().equals(Integer.toString(3))) {
                secrecyImageView.setVisibility(View.VISIBLE);
            } else {
                secrecyImageView.setVisibility(View.GONE);
            }

            refreshDocuments();

            updateAttachmentBadge();

        } catch (Exception e) {
            LogSender.logEvent("CorrespondenceActivity", "GetData: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "GetData: " + e.getMessage());
        }
        loadCorrespondenceContent();
        updateSubmitButton();

        // Document mode downloads by the correspondence UID, and other modes by the activity UID.
        // Failures here are logged and do not block the lock check.
        try {
            if (AppSettings.isDocumentMode()) {
                downloadAttachment(currentCorrespondence.getUID().getValue(), "TemplateFile", docId, currentCorrespondence.getUID().getValue());
            } else {
                downloadAttachment(currentCorrespondence.getActivityUID().getValue(), "TemplateFile", docId, currentCorrespondence.getUID().getValue());
            }
            exportTemplate();
        } catch (Exception e) {
            LogSender.logEvent("CorrespondenceActivity", "onCreate: ", " Exception ::", e.getMessage(), "Exception");

            Log.d("Exception", "onCreate: " + e.getMessage());
        }
        // The lock notice stays until dismissed. Its OK action does nothing beyond closing it.
        if (currentCorrespondence != null && currentCorrespondence.isInstanteLock()) {
            Snackbar.a0(bottomNavigation, String.format(getString(R.string.another_user_working_on_corr), currentCorrespondence.getInstanteUsernameText()), Snackbar.LENGTH_INDEFINITE)
                    .f0(Color.WHITE)
                    .c0(getString(R.string.ok), view -> {
                    })
                    .d0(10)
                    .Q();
        }
    }


}
