package com.welrorix.tarasolsuite.Activities.NewDes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.e_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.github.barteksc.pdfviewer.k.j_2;
import com.github.barteksc.pdfviewer.k.k_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsCorrespondenceHeader;
import com.welrorix.tarasolsuite.Model.clsMyLinkedMap;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsSignature;
import com.welrorix.tarasolsuite.Model.clsSuccess;
import com.welrorix.tarasolsuite.Model.clsVipNotes;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.common.GlobalState;
import com.welrorix.tarasolsuite.common.StorageKeys;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.dialogs.NoteDialog;
import com.welrorix.tarasolsuite.dialogs.VipNoteDialog;
import com.welrorix.tarasolsuite.dialogs.InsertSignatureDialog;
import com.welrorix.tarasolsuite.listeners.OnResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCorrespondenceActivity extends MasterActivity implements d_2, g_2, f_2, ScrollViewListener, com.github.barteksc.pdfviewer.k.b_2, j_2, e_2, k_2, View.OnClickListener, OnResultListener, com.welrorix.tarasolsuite.callbacks.MultiStatusCallback, View.OnLongClickListener, com.welrorix.tarasolsuite.callbacks.ResultCallback {
    static clsCorrespondence currentCorrespondence;
    private static float density;
    public Context context6;
    String correspondenceId;
    int correspondenceCode;
    String imageSource;
    private ArrayList<CanvasItem> annotations = new ArrayList<>();
    private CanvasItem selectedItem;
    private final Rect pageBounds;
    BottomNavigationView bottomNavigation;
    PDFView pdfView;
    DialogHelper loader;
    boolean documentLoaded = false;
    Toolbar toolbar;
    int textSize;
    int textColor;
    List<clsSignature> signatures;
    List<clsSignature> drawnSignatures;
    String signatureText = "";
    private final RectF enlargeRect = new RectF();
    Drawable iconNormal;
    MenuItem checkInItem;
    private int brushColor;
    private boolean isDrawingMode;
    private boolean canEdit;
    private boolean isLocked;
    static MenuItem editMenuItem;
    private boolean isConfirmed;

    /**
     * Builds the property map shown for the current correspondence. Fixed label captions go in
     * under "/N" keys, and advance labels go in under "labelCaptionCorrespondencesAdvance/" plus
     * their array index. The result is then rebuilt in the order given by
     * clsMyLinkedMap.sortedEntriesByValue, with each value parsed by Gson into clsPropertyObj. The
     * "/N" block runs only when currentCorrespondence and its details are both non-null.
     */
    private clsMyLinkedMap<String, clsPropertyObj> buildPropertyMap() {
        clsMyLinkedMap<String, clsPropertyObj> labels = new clsMyLinkedMap<>();
        clsMyLinkedMap<String, clsPropertyObj> orderedLabels = new clsMyLinkedMap<>();
        if (currentCorrespondence != null && currentCorrespondence.getDetails() != null) {
            putLabelCaption(labels, "/22", currentCorrespondence.getLabel22());
            putLabelCaption(labels, "/11", currentCorrespondence.getLabel11());
            putLabelCaption(labels, "/20", currentCorrespondence.getLabel20());
            putLabelCaption(labels, "/13", currentCorrespondence.getLabel13());
            putLabelCaption(labels, "/23", currentCorrespondence.getLabel23());
            putLabelCaption(labels, "/24", currentCorrespondence.getLabel24());
            putLabelCaption(labels, "/25", currentCorrespondence.getLabel25());
            putLabelCaption(labels, "/28", currentCorrespondence.getLabel28());
            putLabelCaption(labels, "/29", currentCorrespondence.getLabel29());
            putLabelCaption(labels, "/79", currentCorrespondence.getLabel79());
            putLabelCaption(labels, "/78", currentCorrespondence.getLabel78());
            putLabelCaption(labels, "/1", currentCorrespondence.getLabel1());
            putLabelCaption(labels, "/2", currentCorrespondence.getLabel2());
            putLabelCaption(labels, "/3", currentCorrespondence.getLabel3());
            putLabelCaption(labels, "/4", currentCorrespondence.getLabel4());
            putLabelCaption(labels, "/5", currentCorrespondence.getLabel5());
            putLabelCaption(labels, "/6", currentCorrespondence.getLabel6());
            putLabelCaption(labels, "/7", currentCorrespondence.getLabel7());
            putLabelCaption(labels, "/8", currentCorrespondence.getLabel8());
            putLabelCaption(labels, "/9", currentCorrespondence.getLabel9());
            putLabelCaption(labels, "/10", currentCorrespondence.getLabel10());
            putLabelCaption(labels, "/12", currentCorrespondence.getLabel12());
            putLabelCaption(labels, "/14", currentCorrespondence.getLabel14());
            putLabelCaption(labels, "/15", currentCorrespondence.getLabel15());
            putLabelCaption(labels, "/16", currentCorrespondence.getLabel16());
            putLabelCaption(labels, "/17", currentCorrespondence.getLabel17());
            putLabelCaption(labels, "/18", currentCorrespondence.getLabel18());
            putLabelCaption(labels, "/19", currentCorrespondence.getLabel19());
            putLabelCaption(labels, "/21", currentCorrespondence.getLabel21());
            putLabelCaption(labels, "/26", currentCorrespondence.getLabel26());
            putLabelCaption(labels, "/27", currentCorrespondence.getLabel27());
            putLabelCaption(labels, "/31", currentCorrespondence.getLabel31());
            putLabelCaption(labels, "/32", currentCorrespondence.getLabel32());
            putLabelCaption(labels, "/33", currentCorrespondence.getLabel33());
            putLabelCaption(labels, "/34", currentCorrespondence.getLabel34());
            putLabelCaption(labels, "/35", currentCorrespondence.getLabel35());
            putLabelCaption(labels, "/36", currentCorrespondence.getLabel36());
            putLabelCaption(labels, "/37", currentCorrespondence.getLabel37());
            putLabelCaption(labels, "/38", currentCorrespondence.getLabel38());
            putLabelCaption(labels, "/39", currentCorrespondence.getLabel39());
            putLabelCaption(labels, "/40", currentCorrespondence.getLabel40());
            putLabelCaption(labels, "/41", currentCorrespondence.getLabel41());
            putLabelCaption(labels, "/43", currentCorrespondence.getLabel43());
            putLabelCaption(labels, "/44", currentCorrespondence.getLabel44());
            putLabelCaption(labels, "/45", currentCorrespondence.getLabel45());
            putLabelCaption(labels, "/46", currentCorrespondence.getLabel46());
            putLabelCaption(labels, "/47", currentCorrespondence.getLabel47());
            putLabelCaption(labels, "/48", currentCorrespondence.getLabel48());
            putLabelCaption(labels, "/49", currentCorrespondence.getLabel49());
            putLabelCaption(labels, "/50", currentCorrespondence.getLabel50());
            putLabelCaption(labels, "/51", currentCorrespondence.getLabel51());
            putLabelCaption(labels, "/52", currentCorrespondence.getLabel52());
            putLabelCaption(labels, "/53", currentCorrespondence.getLabel53());
            putLabelCaption(labels, "/54", currentCorrespondence.getLabel54());
            putLabelCaption(labels, "/56", currentCorrespondence.getLabel56());
            putLabelCaption(labels, "/57", currentCorrespondence.getLabel57());
            putLabelCaption(labels, "/58", currentCorrespondence.getLabel58());
            putLabelCaption(labels, "/59", currentCorrespondence.getLabel59());
            putLabelCaption(labels, "/60", currentCorrespondence.getLabel60());
            putLabelCaption(labels, "/61", currentCorrespondence.getLabel61());
            putLabelCaption(labels, "/62", currentCorrespondence.getLabel62());
            putLabelCaption(labels, "/63", currentCorrespondence.getLabel63());
            putLabelCaption(labels, "/64", currentCorrespondence.getLabel64());
            putLabelCaption(labels, "/65", currentCorrespondence.getLabel65());
            putLabelCaption(labels, "/66", currentCorrespondence.getLabel66());
            putLabelCaption(labels, "/67", currentCorrespondence.getLabel67());
            putLabelCaption(labels, "/68", currentCorrespondence.getLabel21());
            putLabelCaption(labels, "/69", currentCorrespondence.getLabel69());
            putLabelCaption(labels, "/70", currentCorrespondence.getLabel70());
            putLabelCaption(labels, "/71", currentCorrespondence.getLabel71());
            putLabelCaption(labels, "/72", currentCorrespondence.getLabel72());
            putLabelCaption(labels, "/73", currentCorrespondence.getLabel73());
            putLabelCaption(labels, "/74", currentCorrespondence.getLabel74());
            putLabelCaption(labels, "/75", currentCorrespondence.getLabel75());
            putLabelCaption(labels, "/76", currentCorrespondence.getLabel76());
            putLabelCaption(labels, "/77", currentCorrespondence.getLabel77());
        }
        // A null or empty advance-label array adds nothing. Each advance label's key ends with its
        // index, so two labels never share a key.
        if (currentCorrespondence.getAdvanceLabels() != null && currentCorrespondence.getAdvanceLabels().length != 0) {
            for (int i = 0; i < currentCorrespondence.getAdvanceLabels().length; i++) {
                labels.put("labelCaptionCorrespondencesAdvance/" + i, currentCorrespondence.getAdvanceLabels()[i]);
            }
        }
        // orderedLabels takes its order from this sorted set, not from the order the puts above
        // were made.
        SortedSet<?> sortedSet = clsMyLinkedMap.sortedEntriesByValue(labels);
        // Entries are "key=json"; the json part may itself contain '=' and is rejoined.
        for (int i2 = 0; i2 < sortedSet.toArray().length; i2++) {
            // The key is the text before the first '='. split drops trailing empty strings, so
            // every entry needs text after its first '=' or entr[1] throws.
            String[] entr = sortedSet.toArray()[i2].toString().split("=");
            String key = entr[0];
            StringBuilder value = new StringBuilder(entr[1]);
            for (int j = 2; j < entr.length; j++)
                value.append(entr[j]);
            clsPropertyObj obj = new Gson().fromJson(value.toString(), clsPropertyObj.class);
            orderedLabels.put(key, obj);
        }
        return orderedLabels;
    }

    /**
     * Creates a CanvasItem on page index and appends it to annotations. selected must be non-null
     * because it is compared with equals. When id is non-null, the given rect is treated as a
     * saved frame and run through updateItemBounds first.
     */
    private void addAnnotation(CanvasItem.ItemType type, Integer x, Integer y, int index, String id, Integer right, Integer bottom, Float scale, String selected) {
        com.shockwave.pdfium.util.a_2 size = pdfView.B(index);
        CanvasItem annotation = new CanvasItem();
        annotation.index = index;
        annotation.selected = selected.equals("true");
        annotation.type = type;
        // Without right or bottom, the item is a 150 by 150 box at (x, y). For example, x=40 and
        // y=60 give Rect(40, 60, 190, 210).
        annotation.bounds = right == null || bottom == null ? new Rect(x, y, x + 150, y + 150) : new Rect(x, y, right, bottom);
        if (id != null) {
            annotation.frame = annotation.bounds;
            updateItemBounds(annotation);
            // x and y are reread after updateItemBounds, so the type-specific rects below start
            // from the adjusted corner.
            x = annotation.bounds.left;
            y = annotation.bounds.top;
        }
        // A new item gets a fresh UUID. An item with an id is named after correspondenceId, not
        // after the id itself.
        annotation.name = id == null ? UUID.randomUUID().toString() : correspondenceId;
        float rw = 1;
        float rh = 1;
        switch (type) {
            case Text:
                annotation.textBlock = new TextBlock();
                annotation.textBlock.text = signatureText;
                annotation.textBlock.size = pxToDp(textSize);
                annotation.textBlock.order = textColor;
                annotation.textBlock.horizontalAlignment = TextBlock.HorizontalAlignment.Middle;
                annotation.textBlock.verticalAlignment = TextBlock.VerticalAlignment.Top;
                // This temporary rect, reaching to size.b() and size.a(), is what buildTextLayout
                // receives. The final rect is the measured layout plus 25 px of width. For
                // example, a 120x40 layout at (10, 20) gives Rect(10, 20, 155, 60).
                annotation.bounds = new Rect(x, y, (int) size.b(), (int) size.a());
                StaticLayout layout = buildTextLayout(annotation, 1);
                annotation.bounds = new Rect(x, y, x + layout.getWidth() + 25, y + layout.getHeight());
                keepAnnotationInPage(annotation);
                break;
            case Draw:
                // imageSource is tried as base64 first and then as a file path. If both give null,
                // the bounds set above stay as they are.
                annotation.thumbnail = AppUtils.decodeBase64ToBitmap(imageSource);
                if (annotation.thumbnail == null && imageSource != null) {
                    annotation.thumbnail = BitmapFactory.decodeFile(imageSource);
                }
                if (annotation.thumbnail != null) {
                    annotation.bounds = new Rect(x, y, x + annotation.thumbnail.getWidth(), y + annotation.thumbnail.getHeight());
                }
                break;
            case Signature:
                annotation.textBlock = new TextBlock();
                annotation.textBlock.text = signatureText;
                // Signature text always uses 20 dp black, whatever textSize and textColor hold.
                annotation.textBlock.size = (int) AppUtils.dpToPixels(20);
                annotation.textBlock.order = Color.BLACK;
                annotation.textBlock.horizontalAlignment = TextBlock.HorizontalAlignment.Middle;
                annotation.textBlock.verticalAlignment = TextBlock.VerticalAlignment.Top;
                annotation.image = AppUtils.decodeBase64ToBitmap(imageSource);
                if (annotation.image == null && imageSource != null) {
                    annotation.image = BitmapFactory.decodeFile(imageSource);
                }
                if (annotation.image != null) {
                    if (annotation.bounds == null && bottom == null && right == null) {
                        annotation.bounds = new Rect(x, y, x + annotation.image.getWidth(), y + annotation.image.getHeight());
                    }
                    keepAnnotationInPage(annotation);
                }
                break;
        }
        if (type != CanvasItem.ItemType.Text) {
            // Shrink proportionally so the item fits inside the page.
            if (annotation.bounds.right > size.b() || annotation.bounds.bottom > size.a()) {
                rw = annotation.bounds.right > size.b() ? ((float) annotation.bounds.width() - (annotation.bounds.right - size.b())) / (float) annotation.bounds.width() : 1;
                rh = annotation.bounds.bottom > size.a() ? ((float) annotation.bounds.height() - (annotation.bounds.bottom - size.a())) / (float) annotation.bounds.height() : 1;

                if (rw < rh) {
                    annotation.bounds = new Rect(annotation.bounds.left, annotation.bounds.top, (int) (annotation.bounds.left + annotation.bounds.width() * rw), (int) (annotation.bounds.top + annotation.bounds.height() * rw));
                } else {
                    annotation.bounds = new Rect(annotation.bounds.left, annotation.bounds.top, (int) (annotation.bounds.left + annotation.bounds.width() * rh), (int) (annotation.bounds.top + annotation.bounds.height() * rh));
                }
            }
            // Angle and scale are filled in only when either one is missing, so values already on
            // the item are kept.
            if (annotation.getAngle() == null || annotation.getScale() == null) {
                annotation.setAngle(size.b());
                annotation.setScale(size.a());
            }
        }
        annotations.add(annotation);
        // An unselected item leaves the earlier selectedItem in place.
        if (annotation.selected) {
            selectedItem = annotation;
        }
        pdfView.invalidate();
    }

    private void onItemAction(int id, View anchor) {
        selectColor(anchor, 1, id);
    }

    private void moveNext() {
        performAction(com.welrorix.tarasolsuite.enums.ActionType.MoveNext);
    }

    private boolean isEditable() {
        return canEdit && !isLocked;
    }

    private void sendCorrespondence(android.content.Context context, Dialog dialog, View view) {
        new InsertSignatureDialog(context, correspondenceCode, correspondenceId, this).showDialog();
        dialog.dismiss();
    }

    private void movePrevious() {
        performAction(com.welrorix.tarasolsuite.enums.ActionType.MovePrevious);
    }

    /**
     * Moves the item, without resizing it, so it sits inside (0, 0, size.b(), size.a()). It
     * mutates annotation.bounds in place. Left and top overflow take priority, so an item bigger
     * than that rect is pinned at 0 and still spills past the right or bottom. For example, a
     * width of 600 and bounds 550..650 move left to 500.
     */
    private void keepAnnotationInPage(CanvasItem annotation) {
        com.shockwave.pdfium.util.a_2 size = pdfView.B(annotation.index);
        Rect bounds = new Rect(0, 0, (int) size.b(), (int) size.a());
        if (bounds.contains(annotation.bounds)) {
            return;
        }
        int x = annotation.bounds.left;
        int y = annotation.bounds.top;
        if (annotation.bounds.left < bounds.left) {
            x = bounds.left;
        } else if (annotation.bounds.right > bounds.right) {
            x = bounds.right - annotation.bounds.width();
        }
        if (annotation.bounds.top < bounds.top) {
            y = bounds.top;
        } else if (annotation.bounds.bottom > bounds.bottom) {
            y = bounds.bottom - annotation.bounds.height();
        }
        annotation.bounds.offsetTo(x, y);
    }

    /**
     * startPlacing runs before imageSource is assigned here, so it sees the earlier imageSource.
     * signatures must be non-empty because its last element is read.
     */
    private void saveTypedSignature(EditText etsign, Dialog dialog, View view) {
        this.signatureText = etsign.getText().toString().trim();
        startPlacing(CanvasItem.ItemType.Signature);
        this.imageSource = this.signatures.get(this.signatures.size() - 1).getImagePath();
        dialog.dismiss();
    }

    private void goToPreviousPage() {
        performAction(com.welrorix.tarasolsuite.enums.ActionType.MovePrevious);
    }

    private void loadCorrespondenceList(boolean showloader, clsCorrespondenceHeader fagId) {
        try {
            loadCorrespondence(showloader);
        } catch (Exception ex) {
            Log.d("aa", "CorrespondenceListLoad: " + ex.getMessage());
        }
    }

    /**
     * Same order as saveTypedSignature, but the image comes from the last entry of
     * drawnSignatures, which must be non-empty.
     */
    private void saveDrawnSignature(EditText etsign, Dialog dialog, View view) {
        this.signatureText = etsign.getText().toString().trim();
        startPlacing(CanvasItem.ItemType.Signature);
        this.imageSource = this.drawnSignatures.get(this.drawnSignatures.size() - 1).getImagePath();
        dialog.dismiss();
    }

    /**
     * t must be an ApiException, or the cast throws. The progress loader is dismissed first in
     * every case. A canceled session leads to the login dialog, a connection error shows no dialog
     * at all, and an IP server error gets the serverIp_error button label.
     */
    private void handleApiError(Throwable t) {
        ApiException apiEx = (ApiException) t;
        loader.dismissProgress();
        if (apiEx.getErrorCode() == ApiErrorCode.CanceledSession) {
            AppUtils.showErrorDialogWithLogin(context6, null, getResources().getString(R.string.session_expired));
        } else if (apiEx.getErrorCode() != ApiErrorCode.ConnectionError) {
            if (apiEx.getErrorCode() == ApiErrorCode.IpServerError) {
                AppUtils.showCustomDialog(context6, context6.getResources().getString(R.string.title_error), apiEx.getMessage(), context6.getResources().getString(R.string.serverIp_error));
            } else {
                AppUtils.showCustomDialog(context6, context6.getResources().getString(R.string.title_error), apiEx.getMessage(), context6.getResources().getString(R.string.button_ok));
            }
        }
    }

    /**
     * The signature folder name comes from the image path. If the parent directory equals
     * StorageKeys.SignatureKey, the grandparent is used instead. For example,
     * ".../abc/<SignatureKey>/sig.png" and ".../abc/sig.png" both give "abc". After deletion,
     * signatures is an empty list, so reading its last element fails until it is filled again.
     */
    private void deleteSignatureFile(ImageView imageSignature, TextView signatureText, FloatingActionButton delete, View view) {
        String imagePath = this.signatures.get(signatures.size() - 1).getImagePath();
        String[] stringsSplit = imagePath.split("/");
        String signPath;
        if (stringsSplit[stringsSplit.length - 2].equals(StorageKeys.SignatureKey)) {
            signPath = stringsSplit[stringsSplit.length - 3];
        } else {
            signPath = stringsSplit[stringsSplit.length - 2];
        }
        com.welrorix.tarasolsuite.data.DataBaseManager.deleteFileOrDirectory(
                new File(com.welrorix.tarasolsuite.data.DataBaseManager.getInternalSignatureDirectory(signPath)));
        imageSignature.setVisibility(View.GONE);
        signatureText.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
        signatures = new LinkedList<>();
        signatureText.setVisibility(View.VISIBLE);
    }

    private void recallCorrespondence() {
        performAction(com.welrorix.tarasolsuite.enums.ActionType.Recall);
    }

    /**
     * The text is chosen by language. Nothing is shown when the note's value is an empty string,
     * and getValue must not be null. For names containing "vip" in any case, the text must be a
     * JSON array, and each element gets its own showNote call. A parse failure is only printed.
     */
    private void showNotes(clsMyLinkedMap<String, clsPropertyObj> notes, int i, View bottomSheetView) {
        String notText;
        if (AppSettings.isLocalLanguage()) {
            notText = notes.getValueAt(i).getLText();
        } else {
            notText = notes.getValueAt(i).getEText();
        }
        if (!notes.getValueAt(i).getValue().equals("")) {
            NoteDialog notedialog = new NoteDialog(context6);
            VipNoteDialog vipnotedialog = new VipNoteDialog(context6);
            if (notes.getValueAt(i).getName().toLowerCase().contains("vip")) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(notText);
                    for (int u = 0; u < jsonArray.length(); u++) {
                        JSONObject VipObj = jsonArray.getJSONObject(u);
                        clsVipNotes VipNote = new Gson().fromJson(VipObj.toString(), clsVipNotes.class);
                        String vipNote = VipNote.getUsername() + "- " + VipNote.getDate() + "\n\n" + VipNote.getNote() + "\n";
                        vipnotedialog.showNote(vipNote);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                notedialog.showNote(notText);
            }
        }
    }

    private void retractCorrespondence() {
        performAction(com.welrorix.tarasolsuite.enums.ActionType.Recall);
    }

    private void setTextRed(EditText signatureText, View view) {
        signatureText.setTextColor(getResources().getColor(R.color.red));
    }

    private void shareNotes(clsMyLinkedMap<String, clsPropertyObj> notes, int i, View bottomSheetViewNoteObj) {
        String notText;
        if (AppSettings.isLocalLanguage()) {
            notText = notes.getValueAt(i).getLText();
        } else {
            notText = notes.getValueAt(i).getEText();
        }
        if (!notes.getValueAt(i).getValue().equals("")) {
            NoteDialog notedialog = new NoteDialog(context6);
        }
    }

    private void setTextBlack(EditText signatureText, View view) {
        signatureText.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * The undo state is pushed before the dialog closes and the save starts. The callback always
     * gets true and an empty string once saveAnnotations reports, whatever the status.
     */
    private void confirmAndSend(AlertDialog dialog, com.welrorix.tarasolsuite.callbacks.ToggleCallback callback, View view) {
        pushUndoState(false);
        dialog.dismiss();
        saveAnnotations(annotations, (uuid, status) -> callback.onToggle(true, ""));
    }

    private void setTextGreen(EditText signatureText, View view) {
        signatureText.setTextColor(getResources().getColor(R.color.green));
    }

    /**
     * The lock flag is stored as the string "False", not as a boolean.
     */
    private void onUnlockSuccess(clsSuccess res) {
        String message = res.getMessage();
        loader.showSuccessDismissingProgress(context6, message);
        isDrawingMode = false;
        currentCorrespondence.getLockInfo().setLocked("False");
        checkInItem.setVisible(false);
    }

    /**
     * Clears the pending changes and fetches the header again without a loader. The GlobalState
     * flags are reset as the strings "false".
     */
    private void onUpdateSuccess(clsSuccess res) {
        String message = res.getMessage();
        loader.showSuccessDismissingProgress(context6, message);
        isConfirmed = false;
        currentCorrespondence.clearChanges();
        editMenuItem.setVisible(false);
        fetchCorrespondenceHeader(false);
        GlobalState.sentState = "false";
        GlobalState.draftSaved = "false";
        Log.e("CorrespondenceUpdate", "sucess");
    }

    private void setTextBlue(EditText signatureText, View view) {
        signatureText.setTextColor(getResources().getColor(R.color.blue));
    }

    private void showError(Throwable t) {
        loader.showWarningDismissingProgress(context6, t.getMessage());
    }

    /**
     * t must be an ApiException, or the cast throws before any dialog is shown.
     */
    private void showUpdateError(Throwable t) {
        ApiException Ex = (ApiException) t;
        AppUtils.showCustomDialog(context6, context6.getResources().getString(R.string.title_error),
                Ex.getMessage(), context6.getResources().getString(R.string.button_ok));
        Log.e("CorrespondenceUpdate", t.getMessage());
    }

}
