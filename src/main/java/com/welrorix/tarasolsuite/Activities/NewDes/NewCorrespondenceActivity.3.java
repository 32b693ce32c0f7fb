package com.welrorix.tarasolsuite.Activities.NewDes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.Activities.NewMinisterActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsLabelCaptionList;
import com.welrorix.tarasolsuite.Model.clsMyLinkedMap;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.PendingActions.ActionDoneCallback;
import com.welrorix.tarasolsuite.PendingActions.SessionCanceledHandler;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.DualCircleDrawable;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.ResultCallback;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.constants.SignState;
import com.welrorix.tarasolsuite.dialogs.ConfirmationDialog;
import com.welrorix.tarasolsuite.dialogs.SignatureSaver;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.TarasolRequests;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import top.defaults.colorpicker.ColorPickerView;

/**
 * Holds the open correspondence, the PDF view and the annotations the user adds on top of it.
 * currentCorrespondence and density are static, so every instance of this activity shares them.
 */
public class NewCorrespondenceActivity extends MasterActivity implements d_2, g_2, f_2, ScrollViewListener, com.github.barteksc.pdfviewer.k.b_2, j_2, e_2, k_2, View.OnClickListener, OnResultListener, MultiStatusCallback, View.OnLongClickListener, ResultCallback {

    public static int defaultColor = Color.RED;

    private static float density;
    private final RectF pageRect = new RectF();
    Toolbar toolbar;
    boolean documentLoaded = false;
    PDFView pdfView;
    BottomNavigationView bottomNavigation;
    DialogHelper loader;
    public Context activityContext;
    boolean isAdding = false;
    Bitmap bitmap;
    ImageView sixthSizeButton;
    ImageView fifthSizeButton;
    ImageView seventhSizeButton;
    EditMode actionMode;
    DualCircleDrawable colorIcon;
    ColorPickerView colorPicker;
    ImageView firstSizeButton;
    ImageView secondSizeButton;
    ImageView thirdSizeButton;
    ImageView fourthSizeButton;
    MailboxType pageStatus;
    CanvasItem.ItemType annotationType;
    String correspondenceId;
    static clsCorrespondence currentCorrespondence;
    private int strokeWidth;
    String signatureText = "";
    int textSize;
    int textColor;

    private CanvasItem selectedAnnotation;

    /**
     * The current touch mode. Add means the next tap places an item of annotationType, and Draw
     * means touches paint strokes.
     */
    public enum EditMode {
        NONE, MOVE, RESIZE, Add, Draw
    }

    private ArrayList<CanvasItem> annotations = new ArrayList<>();


    /**
     * Builds the pen dialog, marks the button for the current stroke width and switches to Draw
     * mode.
     */
    private void showPaintDialog() {
        Dialog dialog = new Dialog(activityContext);
        dialog.setContentView(R.layout.dialog_edit_paint);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams windowAttr = window.getAttributes();
        windowAttr.gravity = Gravity.BOTTOM;
        // Clearing the dim flag keeps the page behind the dialog fully visible while the pen is
        // set.
        windowAttr.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowAttr.x = 200;
        windowAttr.y = 200;
        window.setAttributes(windowAttr);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogThemeAnimation;
        dialog.show();
        dialog.findViewById(R.id.BlackColor).setOnClickListener(this::ChangeColor);
        dialog.findViewById(R.id.WhiteColor).setOnClickListener(this::ChangeColor);
        dialog.findViewById(R.id.DarkGreenColor).setOnClickListener(this::ChangeColor);
        dialog.findViewById(R.id.PurpleColor).setOnClickListener(this::ChangeColor);
        dialog.findViewById(R.id.LightGreenColor).setOnClickListener(this::ChangeColor);
        dialog.findViewById(R.id.BlueColor).setOnClickListener(this::ChangeColor);
        dialog.findViewById(R.id.YellowColor).setOnClickListener(this::ChangeColor);
        dialog.findViewById(R.id.RedColor).setOnClickListener(this::ChangeColor);
        colorPicker = dialog.findViewById(R.id.colorPicker);
        colorPicker.setEnabledAlpha(true);
        colorPicker.setEnabledBrightness(false);
        colorPicker.setEnabledCircleColor(false);
        colorPicker.setEnabled(false);
        colorPicker.c(
                this::setPenColor);

        colorPicker.setInitialColor(defaultColor);

        firstSizeButton = (ImageView) dialog.findViewById(R.id.FirstSize);
        secondSizeButton = (ImageView) dialog.findViewById(R.id.SecondSize);
        thirdSizeButton = (ImageView) dialog.findViewById(R.id.ThirdSize);
        fourthSizeButton = (ImageView) dialog.findViewById(R.id.FourthSize);
        fifthSizeButton = (ImageView) dialog.findViewById(R.id.FifthSize);
        sixthSizeButton = (ImageView) dialog.findViewById(R.id.SixthSize);
        seventhSizeButton = (ImageView) dialog.findViewById(R.id.SeventhSize);
        int activeColor = getResources().getColor(R.color.cyan_kuwait);

        // Every size button is reset to black first, so at most one of them shows activeColor.
        firstSizeButton.setColorFilter(Color.BLACK);
        secondSizeButton.setColorFilter(Color.BLACK);
        thirdSizeButton.setColorFilter(Color.BLACK);
        fourthSizeButton.setColorFilter(Color.BLACK);
        fifthSizeButton.setColorFilter(Color.BLACK);
        sixthSizeButton.setColorFilter(Color.BLACK);
        seventhSizeButton.setColorFilter(Color.BLACK);

        // highlight the button of the current stroke width
        switch (strokeWidth) {
            case 13:
                firstSizeButton.setColorFilter(activeColor);
                break;
            case 11:
                secondSizeButton.setColorFilter(activeColor);
                break;
            case 9:
                thirdSizeButton.setColorFilter(activeColor);
                break;
            case 7:
                fourthSizeButton.setColorFilter(activeColor);
                break;
            case 5:
                fifthSizeButton.setColorFilter(activeColor);
                break;
            case 3:
                sixthSizeButton.setColorFilter(activeColor);
                break;
            case 1:
                seventhSizeButton.setColorFilter(activeColor);
                break;
            // Only the odd widths 1 to 13 have a button. Any other strokeWidth leaves all seven
            // buttons black.
            default:
                break;
        }

        firstSizeButton.setOnClickListener(view -> selectFirstSize(activeColor, view));
        secondSizeButton.setOnClickListener(view -> selectSecondSize(activeColor, view));
        thirdSizeButton.setOnClickListener(view -> selectThirdSize(activeColor, view));
        fourthSizeButton.setOnClickListener(view -> selectFourthSize(activeColor, view));

        fifthSizeButton.setOnClickListener(view -> selectFifthSize(activeColor, view));

        sixthSizeButton.setOnClickListener(view -> selectSixthSize(activeColor, view));
        seventhSizeButton.setOnClickListener(view -> selectSeventhSize(activeColor, view));

        // Undo and colour become available only once drawing starts.
        bottomNavigation.getMenu().findItem(R.id.ico_undo).setVisible(true);
        bottomNavigation.getMenu().findItem(R.id.ico_color).setVisible(true);
        bottomNavigation.getMenu().findItem(R.id.ico_color).setIcon(colorIcon);
        actionMode = EditMode.Draw;


    }



    /**
     * The size and colour are saved to AppSettings even when the text is empty.
     */
    private void applyTextInput(EditText textInput, NumberPicker picker, Dialog dialog, View target) {
        signatureText = textInput.getText().toString().trim();
        textColor = textInput.getCurrentTextColor();

        textSize = picker.getValue();
        AppSettings.setTextSize(textSize);
        AppSettings.setTextColor(textColor);

        // After trimming, text made only of spaces counts as empty, so the dialog closes without
        // placing anything.
        if (signatureText.length() > 0) {
            startPlacing(CanvasItem.ItemType.Text);
        }

        dialog.dismiss();
    }


    /**
     * The response replaces the shared currentCorrespondence before the view is reloaded and the
     * options menu rebuilt.
     */
    private void onCorrespondenceSaved(boolean showToast, clsCorrespondence response) {
        Log.i("RxCorr","Success: "+ response.getUid().getStringValue());
        loader.hideLoading();
        currentCorrespondence = response;
        if (showToast) {
            Toast.makeText(activityContext, getResources().getString(R.string.note_updated), Toast.LENGTH_LONG).show();
        }

        loadCorrespondenceData();
        invalidateOptionsMenu();
    }

    /**
     * Sets the SignState flags from the checkbox and the lock state, then sends the whole
     * correspondence as JSON.
     */
    private void saveWithChecks(Dialog dialog2, CheckBox checkBox, View view) {
        dialog2.dismiss();
        loader.showLoading(activityContext);
        // Checked means both draft and sent are "true". The flags are strings, not booleans.
        if (checkBox.isChecked()) {
            SignState.draftSaved = "true";
            SignState.sentState = "true";
        } else {
            // If no branch matches, for example when the checkbox is INVISIBLE, both flags keep
            // their earlier values.
            if (checkBox.getVisibility() == View.VISIBLE && !checkBox.isChecked() && currentCorrespondence.isWordEditLocked())
            {
                SignState.sentState = "true";
                SignState.draftSaved = "false";
            } else if (checkBox.getVisibility() == View.GONE && currentCorrespondence.isLocked()) {
                SignState.draftSaved = "true";
                SignState.sentState = "false";
            } else if (checkBox.getVisibility() == View.GONE && currentCorrespondence.isWordEditLocked()) {
                SignState.draftSaved = "false";
                SignState.sentState = "true";
            }
        }

        // Each call sends a new random id, so a retry counts as a separate update.
        String updateId = UUID.randomUUID().toString();
        // The due date value is overwritten with its EText before the object is serialized.
        currentCorrespondence.getDueDate().setValue(currentCorrespondence.getDueDate().getEText());
        String payload = new Gson().z(currentCorrespondence).d().toString();
        addDisposable(ApiRequests.updateCorrespondence(updateId, payload)
                .G(
                        success -> onUpdateSuccess(success),
                        error -> showUpdateError(error)
                ));
    }


    /**
     * Only shouldFinish is checked. The activity finishes whatever isSuccess and msg report.
     */
    private void finishIfRequested(boolean shouldFinish, boolean isSuccess, String msg) {
        if (shouldFinish) {
            finish();
        }
    }

    private void logSaveError(Throwable throwable) {
        Log.e("RxCorr", "" + throwable.getMessage());
        loader.hideLoading();
    }

    /**
     * The placement itself happens on a later tap. This only arms Add mode and sets the item type.
     */
    private void startPlacing(CanvasItem.ItemType type) {
        annotationType = type;
        actionMode = EditMode.Add;

        // Signature gets its own hint, and every other type gets the text hint.
        Toast.makeText(this, type == CanvasItem.ItemType.Signature ? getResources().getString(R.string.Please_specify_where_to_sign) : getResources().getString(R.string.Please_specify_where_to_Text), Toast.LENGTH_SHORT).show();
    }

    private void confirmAndSend(AlertDialog dialog, boolean isSend, View view) {
        // The undo state is pushed before the save, so the state sent is also recorded for undo.
        pushUndoState(false);

        dialog.dismiss();

        saveAnnotations(annotations, (status, error) -> finishIfRequested(isSend, status, error));
    }


    /**
     * success and message are not used. The annotations are sent under the action's server name.
     */
    private void sendWithAction(ActionType action, boolean success, String message) {
        SignatureSaver.saveSignatures(activityContext, correspondenceId, pageStatus, this, action.getServerName(), annotations);
    }

    /**
     * Returns item.image itself for items with no text. For text items it draws a new bitmap and
     * widens item.bounds in place, so each call on the same text item grows its bounds again.
     */
    public static Bitmap renderAnnotation(CanvasItem item) {
        if (item.getTextBlock().text.isEmpty()) { //No text
            return item.image;
        } else {//Text annotation
            // The bitmap takes the size before the bounds are widened. For bounds of 100x40 it is
            // 112x52.
            Bitmap bitmap = Bitmap.createBitmap(item.bounds.width() + 12, item.bounds.height() + 12, Bitmap.Config.ARGB_8888);
            // Adds 6 on the left and right and 12 at the bottom, 12 in each direction in total,
            // matching the bitmap size.
            item.bounds.set(item.bounds.left - 6, item.bounds.top, item.bounds.right + 6, item.bounds.bottom + 12); //Expand bounds for more text padding
            Canvas canvas = new Canvas(bitmap);
            // The text rect is the bitmap minus the same padding. For 112x52 it is (6,0,106,40),
            // the original 100x40.
            drawAnnotationText(canvas, 1f, item, new Rect(6, 0, bitmap.getWidth() - 6, bitmap.getHeight() - 12));
            return bitmap;
        }
    }

    /**
     * Skips null and hidden properties. buildMetaDataTable splits keys on "/", so the suffix
     * decides which label branch a row takes.
     */
    private void putLabelCaption(clsMyLinkedMap<String, clsPropertyObj> map, String keySuffix, clsPropertyObj property) {
        if (property != null && property.isVisible()) {
            map.put("labelCaptionCorrespondences" + keySuffix, property);
        }
    }

    @SuppressLint("RtlHardcoded")
    private void buildMetaDataTable(TableLayout tableLayout, clsMyLinkedMap<String, clsPropertyObj> map) {
        for (int i = 0; i < map.size(); i++) {
            TableRow row = (TableRow) View.inflate(this, R.layout.item_meta_data_correspondence, null);
            TextView keyTextView = (TextView) row.findViewById(R.id.key_meta_data_textView);
            TextView valueTextView = (TextView) row.findViewById(R.id.value_meta_data_textView);
            // Weights 1 and 2 give the key a third of the row and the value two thirds.
            keyTextView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0F));
            valueTextView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 2.0F));
            if (AppSettings.isArabic()) {
                keyTextView.setGravity(Gravity.RIGHT);
                valueTextView.setGravity(Gravity.RIGHT);
            }
            // the key prefix tells where the label of the property comes from
            String[] keyParts = ((String) map.getEntry(i).getKey()).split("/");
            String label;
            String caption;
            // Advance rows show their own caption and leave label empty, so they are never treated
            // as notes below.
            if (keyParts[0].equals("labelCaptionCorrespondences")) {
                label = clsLabelCaptionList.findCaption(map.getValueAt(i).getFieldName(), map.getValueAt(i).getCaption());
                caption = "";
            } else if (keyParts[0].equals("labelCaptionCorrespondencesAdvance")) {
                caption = map.getValueAt(i).getCaption();
                label = "";
            } else {
                label = clsLabelCaptionList.findLabel(currentCorrespondence.getLabelCaptionList(), map.getValueAt(i).getFieldName());
                caption = "";
            }
            // findCaption or findLabel may yield null. Blank it so the contains checks below do
            // not fail.
            if (label == null) {
                label = "";
            }
            if (caption.isEmpty()) {
                keyTextView.setText(label);
            } else {
                keyTextView.setText(caption);
            }
            CharSequence value;
            // Matches the Arabic notes label or any label containing "note" in any case.
            if (!label.contains("\u0645\u0644\u0627\u062d\u0638\u0627\u062a") && !label.toLowerCase().contains("note")) {
                // Booleans are read from EText even in Arabic. "True" or "1" shows yes, "False" or
                // "0" shows no, and anything else shows the raw text.
                if (map.getValueAt(i).getEText() != null && (map.getValueAt(i).getEText().equals("True") || map.getValueAt(i).getEText().equals("1"))) {
                    if (AppSettings.isArabic()) {
                        value = "\u0646\u0639\u0645";
                    } else {
                        value = "Yes";
                    }
                } else if (map.getValueAt(i).getEText() != null && (map.getValueAt(i).getEText().equals("False") || map.getValueAt(i).getEText().equals("0"))) {
                    if (AppSettings.isArabic()) {
                        value = "\u0644\u0627";
                    } else {
                        value = "No";
                    }
                } else if (AppSettings.isArabic()) {
                    value = map.getValueAt(i).getAText();
                } else {
                    value = map.getValueAt(i).getEText();
                }
                valueTextView.setText(value);
            } else if (label.toLowerCase().contains("note") || label.contains("\u0645\u0644\u0627\u062d\u0638\u0627\u062a")) {
                String text;
                if (AppSettings.isArabic()) {
                    text = map.getValueAt(i).getAText();
                    value = text;
                } else {
                    text = map.getValueAt(i).getEText();
                    value = text;
                }
                if (value != null && !text.equals("")) {
                    // long notes are shown as a link that opens them
                    if (text.trim().length() > 5) {
                        // More than 5 characters after trimming shows the note link. Shorter notes
                        // are shown as they are.
                        String string = getResources().getString(R.string.key_note);
                        valueTextView.setTextColor(getResources().getColor(R.color.accent));
                        value = Html.fromHtml(string);
                    }
                    valueTextView.setText(value);
                }
            }
            View.OnClickListener listener;
            // Notes rows with a non-null EText open showNotes. Rows without one are disabled,
            // except "code" rows with a value, which stay enabled with no listener.
            if (!label.toLowerCase().contains("notes") && !label.contains("\u0645\u0644\u0627\u062d\u0638\u0627\u062a")
                    || map.getValueAt(i).getEText() == null) {
                if (!label.toLowerCase().contains("vipnotes") && !label.contains("\u0645\u0644\u0627\u062d\u0638\u0627\u062a")
                        || map.getValueAt(i).getEText() == null) {
                    if (label.toLowerCase().contains("code") && map.getValueAt(i).getEText() != null) {
                        Log.d("arch22222", "buildMetaDataTable: ");
                    } else {
                        row.setEnabled(false);
                    }
                } else {
                    row.setEnabled(true);
                    // The lambda needs an effectively final copy of i.
                    int index = i;
                    listener = rowView -> showVipNotes(map, index, rowView);
                    row.setOnClickListener(listener);
                }
            } else {
                row.setEnabled(true);
                int index = i;
                listener = rowView -> showNotes(map, index, rowView);
                row.setOnClickListener(listener);
            }
            row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 0.25F));
            tableLayout.addView(row);
            View divider = new View(activityContext);
            // Each row is followed by a 5 px divider view.
            divider.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 5));
            tableLayout.addView(divider);
        }
    }

    /**
     * The undo state is pushed before the dialog closes. The activity finishes only if asked.
     */
    private void dismissAndMaybeFinish(AlertDialog dialog, boolean shouldFinish, View view) {
        pushUndoState(false);
        dialog.dismiss();
        if (shouldFinish) {
            finish();
        }
    }

    /**
     * Unlike the save path, this keeps the existing currentCorrespondence and also registers the
     * delete receiver.
     */
    private void onCorrespondenceReloaded(clsCorrespondence response) {
        Log.i("RxCorr", "Success: " + response.getUid().getStringValue());
        loader.hideLoading();
        loadCorrespondenceData();
        invalidateOptionsMenu();
        registerDeleteReceiver();
    }

    /**
     * Takes value times 420 / (density × 160). At density 2.0 the factor is 1.3125, so 100 becomes
     * 131.
     */
    private int toPdfScale(int value) {
        return (int) (value * (420.0F / (getResources().getDisplayMetrics().density * 160.0F)));
    }

    /**
     * The context must be an Activity, since the result is awaited with request code 2.
     */
    public static void openMinisterActivity(Context context, clsCorrespondence correspondence, MailboxType pageStatus) {
        TarasolRequests.getDocTypeId(correspondence.getDocumentId().getStringValue()).G(response -> {
            String docTypeId = response.getResult();
            // An empty doc type id shows the default warning instead of opening the screen.
            if (!docTypeId.equals("")) {
                Intent intent = new Intent(context, NewMinisterActivity.class);
                intent.putExtra("uid", correspondence.getUid().getStringValue());
                intent.putExtra("pageStatus", pageStatus);
                // The activity uid is passed only when offline.
                if (!AppSettings.isOnline()) {
                    intent.putExtra("ActivityUID", correspondence.getActivityUid().getStringValue());
                }
                intent.putExtra("FromPositionID", correspondence.getFromPositionId().getStringValue());
                intent.putExtra("docTypeID", docTypeId);
                ((Activity) context).startActivityForResult(intent, 2);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.default_warning_msg), Toast.LENGTH_LONG).show();
            }
        }, error -> {
            // Errors are cast to ApiException, so any other throwable type fails here.
            ApiException exception = (ApiException) error;
            if (exception.getErrorCode() == ApiErrorCode.CanceledSession) {
                // A cancelled session is handled only on Android Q and later. Older versions show
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    SessionCanceledHandler.handle(context);
                }
            } else if (exception.getErrorCode().equals(ApiErrorCode.InvalidParameterValue)) {
                AppUtils.showAlert(context, context.getString(R.string.title_error),
                        context.getString(R.string.error_invalid_parameter_value),
                        context.getString(R.string.button_ok));
            } else if (exception.getErrorCode().equals(ApiErrorCode.ConnectionError)) {
                new DialogHelper().showMessage(context, exception.getMessage());
            } else {
                Toast.makeText(context,
                        exception.getErrorCode().equals(ApiErrorCode.IpServerError) ? context.getResources().getString(R.string.serverIp_error)
                        : "Error : " + exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The inverse of toPdfScale. Both truncate, so a round trip can lose a unit: at density 2.0,
     * 100 becomes 131 and then 99.
     */
    private int fromPdfScale(int value) {
        return (int) (value * (getResources().getDisplayMetrics().density * 160.0F / 420.0F));
    }

    private void onLoadError(Throwable throwable) {
        Log.e("RxCorr", "" + throwable.getMessage());
        loader.hideLoading();
        // Passes finish as the error dialog's callback.
        loader.showError(this, throwable.getMessage(), this::finish);
    }

    /**
     * Scales the screen bounds by the ratio of the two page sizes. For a ratio of 0.5, a left edge
     * of 200 becomes 100.
     */
    private void updatePdfBounds(CanvasItem item) {
        com.shockwave.pdfium.util.a_2 renderedSize = pdfView.A(item.getPageIndex(), AppSettings.getFitPolicy());
        com.shockwave.pdfium.util.a_2 originalSize = pdfView.B(item.getPageIndex());
        float scale = renderedSize.b() / originalSize.b();
        Rect bounds = item.bounds;
        // Each edge is cast to int, which truncates toward zero.
        item.pdfBounds = new Rect((int) (bounds.left * scale), (int) (bounds.top * scale), (int) (bounds.right * scale),
                (int) (bounds.bottom * scale));
    }

    /**
     * Online, a checked-in correspondence cannot be recalled. The confirmation setting then picks
     * between a confirmed recall and an immediate one.
     */
    private void confirmRecall() {
        ConfirmationDialog confirmationDialog;
        String message;
        ActionDoneCallback onConfirm;
        if (AppSettings.isOnline()) {
            // a checked-in correspondence cannot be recalled
            if (currentCorrespondence.getCheckedIn().getStringValue().toLowerCase().equals("true")) {
                // The message names the user who holds the check-in unless that user is the
                // current one.
                String checkedInMessage = SessionManager.getInstance().getUserName().equals(currentCorrespondence.getCheckedInBy().getStringValue())
                        ? activityContext.getResources().getString(R.string.corr_is_checked_in_message_me)
                        : activityContext.getResources().getString(R.string.corr_is_checked_in_message) + "\n" + currentCorrespondence.getCheckedInBy().getStringValue();
                loader.showMessage(activityContext, checkedInMessage);
                return;
            }
            // With confirmation on, the recall runs only from the dialog callback, so return stops
            // the direct path below.
            if (AppSettings.isRecallConfirmationEnabled()) {
                confirmationDialog = new ConfirmationDialog(activityContext);
                message = activityContext.getResources().getString(R.string.areYousureRecall);
                onConfirm = () -> recallOnline();
                confirmationDialog.show(message, onConfirm);
                return;
            }
        } else if (AppSettings.isRecallConfirmationEnabled()) {
            confirmationDialog = new ConfirmationDialog(activityContext);
            message = activityContext.getResources().getString(R.string.areYousureRecall);
            onConfirm = () -> recallOffline();
            confirmationDialog.show(message, onConfirm);
            return;
        }
        // Reached when confirmation is off, online or offline.
        performAction(ActionType.Recall);
    }
}
