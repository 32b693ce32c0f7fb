package com.welrorix.tarasolsuite.Activities.NewDes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.e_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.github.barteksc.pdfviewer.k.j_2;
import com.github.barteksc.pdfviewer.k.k_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrorix.tarasolsuite.Activities.CreateDynamicCorrespondence;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.Activities.ViewAttachmentActivity;
import com.welrorix.tarasolsuite.ApiConnection.FileUrlBuilder;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocFile;
import com.welrorix.tarasolsuite.Model.clsSignature;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.callbacks.EnableCallback;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.ResultCallback;
import com.welrorix.tarasolsuite.callbacks.ToggleCallback;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.pdf.FileDownloader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewCorrespondenceActivity extends MasterActivity implements
        d_2,
        g_2,
        f_2,
        ScrollViewListener,
        com.github.barteksc.pdfviewer.k.b_2,
        j_2,
        e_2,
        k_2,
        View.OnClickListener, OnResultListener, MultiStatusCallback, View.OnLongClickListener, ResultCallback {
    /**
     * This is a static field, so it is shared by all instances. openAttachment, openRoute and
     * openEditCorrespondence read it without a null check.
     */
    static clsCorrespondence currentCorrespondence;
    String correspondenceId;
    PDFView pdfView;
    BottomNavigationView bottomNavigation;
    EditMode actionMode;
    Drawable enlargeIcon;
    public Context activityContext;
    CanvasItem.ItemType annotationType;
    boolean documentLoaded = false;
    com.welrorix.tarasolsuite.constants.MailboxType pageStatus;
    DialogHelper loader;
    Paint backgroundPaint;
    Point touchPoint;
    Paint boxPaint;
    Rect bitmapRect;
    Drawable disabledIcon;
    private final RectF pageRect = new RectF();
    private final RectF enlargeRect = new RectF();
    private final RectF dirtyRect = new RectF();
    private ArrayList<CanvasItem> annotations = new ArrayList<>();
    private CanvasItem selectedAnnotation;
    private int brushColor;
    private int strokeWidth;
    private Path drawPath;
    private Paint blurPaint;
    Paint paint;
    private boolean isHidden;
    List<clsDocFile> docFileList = new ArrayList<>();
    private boolean isCropping;
    String signatureText = "";
    List<clsSignature> signatures;
    List<clsSignature> drawnSignatures;

    /**
     * This is the value returned by e. It is set when a gesture is claimed and cleared on
     * ACTION_UP.
     */
    private boolean isLocked;

    @SuppressLint("RestrictedApi")
    public void addSignature(Context context) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.new_signature_dialog_view);
            // If the dialog has no window, this throws, and the catch below logs it.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            // Clearing this flag leaves the screen behind the dialog undimmed.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogThemeAnimation;
            dialog.show();

            EditText etEnterSignature = dialog.findViewById(R.id.signature_edit_text);
            ImageView btnSignActionDone = dialog.findViewById(R.id.signature_user);
            ImageView btnSignatureServer = dialog.findViewById(R.id.signature_server);

            RelativeLayout btnClearDone = dialog.findViewById(R.id.signature_ly);
            TextView addSignatureDialogView = dialog.findViewById(R.id.add_signature);
            FloatingActionButton btnDeleteSignatureUser = dialog.findViewById(R.id.delete_signature_user);

            addSignatureDialogView.setOnClickListener(v -> {
                sendCorrespondence(context, dialog, v);
            });
            btnSignActionDone.setOnClickListener(v -> {
                saveTypedSignature(etEnterSignature, dialog, v);
            });
            btnSignatureServer.setOnClickListener(v -> {
                saveDrawnSignature(etEnterSignature, dialog, v);
            });

            // A null or empty list hides both the drawn-signature button and its container.
            if (drawnSignatures != null && drawnSignatures.size() > 0) {
                btnSignatureServer.setImageBitmap(BitmapFactory.decodeFile((drawnSignatures.get(drawnSignatures.size() - 1)).getFilePath()));
                btnSignatureServer.setVisibility(View.VISIBLE);
                btnClearDone.setVisibility(View.VISIBLE);
            } else {
                btnSignatureServer.setVisibility(View.GONE);
                btnClearDone.setVisibility(View.GONE);

            }
            // When a typed signature exists, the add prompt is hidden and delete is shown;
            // otherwise the reverse.
            if (signatures != null && signatures.size() > 0) {
                addSignatureDialogView.setVisibility(View.GONE);
                btnSignActionDone.setImageBitmap(BitmapFactory.decodeFile((signatures.get(signatures.size() - 1)).getFilePath()));
                btnSignActionDone.setVisibility(View.VISIBLE);
                addSignatureDialogView.setVisibility(View.GONE);
                btnDeleteSignatureUser.setVisibility(View.VISIBLE);

            } else {
                addSignatureDialogView.setVisibility(View.VISIBLE);
                addSignatureDialogView.setVisibility(View.VISIBLE);
                btnSignActionDone.setVisibility(View.GONE);
                btnDeleteSignatureUser.setVisibility(View.GONE);

            }

            btnDeleteSignatureUser.setOnClickListener(v -> {
                deleteSignatureFile(btnSignActionDone, addSignatureDialogView, btnDeleteSignatureUser, v);
            });

        } catch (Exception exception) {
            LogSender.logEvent("CorrespondenceActivity", "customDialog: ", " Exception ::", exception.getMessage(), "Exception");
            Log.d("Exception", "customDialog: " + exception.getMessage());
        }
    }

    /**
     * An attachment opens only when all three flags are true; otherwise the privilege message is
     * shown. The type is picked by a case-insensitive "contains" on attachmentName: ".pdf" is
     * downloaded and then viewed, ".png" and ".jpg" are opened by URI, and anything else gets the
     * cannot-view dialog.
     */
    public void openAttachment(String token, String baseUrl, String fileName, String nameDocument, int doc_File_Index, String mode, boolean isExpiredDocument) {

        if (isExpiredDocument && isHidden && isCropping) {

            String displayName = nameDocument;
            String attachmentName = "";
            Uri uri;

            if (com.welrorix.tarasolsuite.Utils.AppSettings.useDocumentFiles()) {
                // doc_File_Index must be within docFileList; this lookup is outside any try block.
                String attachmentUrl = docFileList.get(doc_File_Index).getFileId();
                displayName = docFileList.get(doc_File_Index).getFileName();
                boolean uploadFromScan = false;
                String type = "file";
                String imagePage = "0";
                // Images are requested as type "page", page "1", with uploadFromScan set.
                // Everything else is type "file", page "0".
                if (nameDocument.toLowerCase().contains(".png") || nameDocument.toLowerCase().contains(".jpg")) {
                    uploadFromScan = true;
                    type = "page";
                    imagePage = "1";

                }
                uri = Uri.parse(FileUrlBuilder.buildDocFileUrl(token, attachmentUrl, uploadFromScan, imagePage, type, currentCorrespondence.isExpiredDocument()));
                // attachmentName stays empty unless nameDocument holds both tags, and an empty
                // name matches no extension below.
                if (nameDocument.contains("<u>") && nameDocument.contains("</u>")) {
                    attachmentName = nameDocument.replaceAll("<u>", "").replaceAll("</u>", "");
                }
            } else {
                if (mode.equals("SCAN_TYPE")) {
                    String attachmentId = null;
                    try {
                        if (fileName.contains("<u>") && fileName.contains("</u>")) {
                            fileName = fileName.replaceAll("<u>", "");
                            fileName = fileName.replaceAll("</u>", "");
                        }
                        String[] arrFile = null;
                        try {
                            // The split is on a literal dot: "scan.pdf" gives attachmentId "scan",
                            // and "a.b.pdf" gives "a". attachmentId is assigned before any
                            // rethrow, so it survives the outer catch.
                            arrFile = fileName.split("\\.");
                            attachmentId = arrFile[0];
                        } catch (Exception e) {
                            attachmentId = fileName;
                            throw e;
                        }
                        // throws, and is logged, when the file name has no extension
                        String fullName = nameDocument + "." + arrFile[1];
                    } catch (Exception exception) {
                        LogSender.logEvent("CorrespondenceActivity", "onClickCalled: ", " Exception ::", exception.getMessage(), "Exception");
                        Log.d("Exception", "onClickCalled: " + exception.getMessage());
                    }
                    // In scan mode the extension checks below run on the tag-stripped fileName.
                    attachmentName = fileName;
                    uri = Uri.parse(FileUrlBuilder.buildAttachmentUrl(baseUrl, attachmentName, token, attachmentId, "SCAN_TYPE", currentCorrespondence.isExpiredDocument()));

                } else {
                    try {
                        if (nameDocument.contains("<u>") && nameDocument.contains("</u>")) {
                            attachmentName = nameDocument.replaceAll("<u>", "");
                            attachmentName = attachmentName.replaceAll("</u>", "");
                        }

                    } catch (Exception exception) {
                        LogSender.logEvent("CorrespondenceActivity", "onClickCalled: ", " Exception ::", exception.getMessage(), "Exception");
                        Log.d("Exception", "onClickCalled: " + exception.getMessage());
                    }
                    uri = Uri.parse(FileUrlBuilder.buildAttachmentUrl(baseUrl, fileName, token, currentCorrespondence.getDocUID().getValue(), "2", currentCorrespondence.isExpiredDocument()));
                    displayName = m.a.a.a.b_2.e(attachmentName);
                    // For example, "f.pdf" and "Report" give "f.pdf_Report", which still matches
                    // ".pdf" because the check uses contains.
                    attachmentName = fileName + "_" + attachmentName;
                }
            }
            Log.d("uri", "onClickCalled: " + uri);
            if (attachmentName.toLowerCase().contains(".pdf")) {
                // The progress indicator is dismissed in onEnable.
                loader.showProgress(activityContext);

                String extension = displayName + "." + m.a.a.a.b_2.a(attachmentName);
                // This copy is effectively final so the anonymous callback can capture it, since
                // displayName is reassigned above.
                String currentDocument = displayName;
                new FileDownloader(NewCorrespondenceActivity.this, false, correspondenceId, extension, uri.toString(), new EnableCallback() {
                    @Override
                    public void onEnable(boolean isResult, String message) {
                        loader.dismissProgress();
                        Intent intent = new Intent(activityContext, ViewAttachmentActivity.class);
                        intent.putExtra("docUID", correspondenceId);
                        intent.putExtra("type", ".pdf");
                        intent.putExtra("nameDocument", currentDocument);
                        intent.putExtra("extension", extension);
                        startActivity(intent);
                    }

                    @Override
                    public void onDisable(boolean isResult, String message) {
                        loader.showError(activityContext, message);
                    }
                }).start();

            } else if (attachmentName.toLowerCase().contains(".png") || attachmentName.toLowerCase().contains(".jpg"))
            {
                Intent intent = new Intent(activityContext, ViewAttachmentActivity.class);
                intent.putExtra("docUID", correspondenceId);
                intent.putExtra("type", "image");
                intent.putExtra("uri", uri.toString());
                intent.putExtra("nameDocument", displayName);
                intent.putExtra("extension", attachmentName);
                startActivity(intent);

            } else {
                String finalDisplayName = displayName;
                String finalAttachmentName = attachmentName;
                Uri finalUri = uri;
                // Posting to the main looper puts the dialog on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> showCannotViewDialog(finalDisplayName, finalAttachmentName, finalUri));

            }

        } else {
            loader.showMessage(activityContext, activityContext.getString(R.string.attachment_privilege));

        }
    }

    @Override
    public boolean e(MotionEvent e, int Page, int OffsetX, int OffsetY) {
        boolean isProcessed = true;

        if (e.getAction() == MotionEvent.ACTION_UP) {
            this.isLocked = false;
        }
        // A tap in Add mode on a page other than the current one is rejected with a toast, and the
        // mode stays Add.
        if (Page != pdfView.getCurrentPage() && this.actionMode == EditMode.Add) {
            Toast.makeText(activityContext, getResources().getString(R.string.not_current_page), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!documentLoaded)
            return false;

        // Convert the touch position to page coordinates
        int x = (int) ((e.getX() - pdfView.getCurrentXOffset() - OffsetX) / pdfView.getZoom());
        // Worked example: getX 500, current x offset -100, OffsetX 50 and zoom 2 give (500 + 100 -
        // 50) / 2 = 275.
        int y = (int) ((e.getY() - pdfView.getCurrentYOffset() - OffsetY) / pdfView.getZoom());

        boolean processed = false;
        if (this.actionMode == EditMode.Add) {
            // In Add mode, x is capped at scaleFactor times pdfView.B(Page).b(); text longer than
            // 5 characters uses 0.8. With b() = 600 and x = 580, the cap is 540, or 480 for long
            // text.
            float scaleFactor = 0.9f;
            if (this.annotationType == CanvasItem.ItemType.Text) {
                if (this.signatureText.length() > 5)
                    scaleFactor = 0.8f;

                int boundedX = x > pdfView.B(Page).b() * scaleFactor ? (int) (pdfView.B(Page).b() * scaleFactor) : x;

                onPageChanged(this.annotationType, x, y, boundedX, Page);
            } else if (this.annotationType == CanvasItem.ItemType.Signature) {
                onPageChanged(this.annotationType, x, y, x, Page);
                this.pushUndoState(true);
            }

            // Each tap adds one item. The mode then returns to NONE, and the gesture stays locked
            // until ACTION_UP.
            this.actionMode = EditMode.NONE;
            this.isLocked = true;

            processed = true;
        } else if (this.actionMode == EditMode.Draw) {
            // Draw mode always returns true. Down and move events count only on the current page,
            // but up always finishes the stroke, so a stroke ending on another page is still
            // closed.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (Page == pdfView.getCurrentPage()) {
                        this.startDrawing(x, y, Page);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Page == pdfView.getCurrentPage()) {
                        addPathPoint(x, y);
                        pdfView.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    finishDrawing();
                    pdfView.invalidate();
                    break;
            }
            return true;
        }

        // Hit tests run in a fixed order, and the first match wins where areas overlap: bitmapRect
        // starts a resize, pageRect removes the item, dirtyRect shrinks it by 0.9, enlargeRect
        // grows it by 1.1, and the item's own rect starts a move.
        if (!processed && this.selectedAnnotation != null) {
            if (this.actionMode != EditMode.RESIZE && this.actionMode != EditMode.MOVE) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // An undo state is pushed on every down event while something is selected,
                    // even if no handle or item is hit.
                    this.pushUndoState(true);
                    if (this.bitmapRect != null && this.bitmapRect.contains(x, y)) {
                        this.touchPoint = new Point(x, y);
                        this.actionMode = EditMode.RESIZE;
                        this.isLocked = true;

                        processed = true;
                    } else if (this.pageRect != null && this.pageRect.contains(x, y)) {
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            removeSelectedItem();
                        }
                        this.isLocked = true;
                        processed = true;
                    } else if (this.dirtyRect != null && this.dirtyRect.contains(x, y)) {
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            resizeItem(0.9, Page);
                        }
                        this.isLocked = true;
                        processed = true;
                    } else if (this.enlargeRect != null && this.enlargeRect.contains(x, y)) {
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            resizeItem(1.1, Page);
                        }
                        this.isLocked = true;
                        processed = true;
                    } else if (this.selectedAnnotation != null && this.selectedAnnotation.rect.contains(x, y)) {
                        this.actionMode = EditMode.MOVE;
                        this.touchPoint = new Point(x, y);
                        this.isLocked = true;
                        processed = true;
                    }
                } else {
                    if (e.getAction() == MotionEvent.ACTION_MOVE)
                        ;
                }
            }
            // ACTION_UP resets the mode before the move and resize blocks below run, so the up
            // event itself moves nothing.
            if (this.actionMode != EditMode.NONE && e.getAction() == MotionEvent.ACTION_UP) {
                this.actionMode = EditMode.NONE;
                processed = true;
            }
            if (this.actionMode == EditMode.MOVE) {
                this.pushUndoState(true);
                // The offset applies only while the touch is on the annotation's own page.
                // touchPoint is updated either way, so returning to that page does not jump the
                // item.
                if (Page == selectedAnnotation.page) {
                    selectedAnnotation.rect.offset(
                            (int) (x - this.touchPoint.x),
                            (int) (y - this.touchPoint.y));
                    keepAnnotationInPage(selectedAnnotation);

                    pdfView.invalidate();
                    Log.d("", "Move, rect=" + selectedAnnotation.rect + ",PageX=" + OffsetX + " PageY=" + OffsetY + ",Selection.Page=" + this.selectedAnnotation.page + ", coordinate.Page=" + Page);
                }

                this.touchPoint = new Point(x, y);
                this.isLocked = true;
                processed = true;
            }
            if (this.actionMode == EditMode.RESIZE) {
                // Resizing keeps the aspect ratio. Width changes by the horizontal drag and height
                // by the same ratio: a 100x50 rect dragged 20 to the right gives scale 0.2, dy 10,
                // and a 120x60 rect.
                int deltaX = (int) (x - this.touchPoint.x);
                double scaleX = (float) deltaX / selectedAnnotation.rect.width();
                int deltaY = (int) (selectedAnnotation.rect.height() * scaleX);
                Log.d("Resize", "Resize dx=" + deltaX + ", dy=" + deltaY + ",scale=" + scaleX +
                        ", rect.width=" + selectedAnnotation.rect.width() + ", rect.Height=" + selectedAnnotation.rect.height());

                Rect newRect = new Rect(
                        selectedAnnotation.rect.left,
                        selectedAnnotation.rect.top,
                        selectedAnnotation.rect.right + deltaX,
                        selectedAnnotation.rect.bottom + deltaY);
                // The new rect is accepted only if it is at least 70 wide and under 0.9 of the
                // page values from B(page). Otherwise the rect is kept, but touchPoint still
                // advances.
                if (newRect.width() >= 70 && newRect.width() < (pdfView.B(selectedAnnotation.page).b() * 0.9f) && newRect.height() < (pdfView.B(selectedAnnotation.page).a() * 0.9f))
                    selectedAnnotation.rect = newRect;

                if (e.getAction() == MotionEvent.ACTION_UP) {
                    for (int i = 0; i < annotations.size(); i++) {
                        CanvasItem m = annotations.get(i);
                        if (m.getType().equals(CanvasItem.ItemType.Signature)) {
                            if (m.signatureId.equals(selectedAnnotation.signatureId)) {
                                m.updateRect(selectedAnnotation.rect);
                            }
                        }
                    }
                }

                this.pushUndoState(true);
                keepAnnotationInPage(selectedAnnotation);
                pdfView.invalidate();

                this.touchPoint = new Point(x, y);
                this.isLocked = true;
            } else {
                isProcessed = processed;
            }
        } else {
            isProcessed = processed;
        }
        Log.d("", "Mode=" + this.actionMode + ", processed=" + isProcessed);
        return this.isLocked;
    }

    public void openEditCorrespondence() {
        Intent intent = new Intent(this, CreateDynamicCorrespondence.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("docUID", currentCorrespondence.getDocUID().getValue());
        intent.putExtra("pageStatus", pageStatus);
        intent.putExtra("Title", currentCorrespondence.getTitle().getValue());
        if (currentCorrespondence.getActivityUID() != null) {
            intent.putExtra("activityUID", currentCorrespondence.getActivityUID().getValue());

        }
        intent.putExtra("TypeUid", currentCorrespondence.getType().getValue());
        intent.putExtra("MessageType", currentCorrespondence.getMessageType().getValue());
        intent.putExtra("TypeName", com.welrorix.tarasolsuite.Utils.AppSettings.isLocalLanguage() ? currentCorrespondence.getType().getLocalName() : currentCorrespondence.getType().getName());

        // The result comes back under request code 3. activityUID is optional; the other fields
        // are read without null checks.
        startActivityForResult(intent, 3);
    }

    @Override
    public void f(Canvas canvas, float pageWidth, float pageHeight, int displayedPage, float zoomScale) {
        if (this.annotations != null && this.annotations.size() > 0) {
            for (int i = 0; i < annotations.size(); i++) {
                CanvasItem m = annotations.get(i);
                if (m.page == displayedPage) {
                    // Draw falls through to Text, so drawn items get the image and the text
                    // layout. Signature gets neither, and all three then get drawAnnotationText.
                    switch (m.type) {
                        case Draw:
                            drawImage(canvas, zoomScale, m);
                            // falls through
                        case Text:
                            drawTextLayout(canvas, zoomScale, m);
                            break;
                        case Signature:
                            break;
                        default:
                            // This continue applies to the for loop, so other item types skip
                            // drawAnnotationText.
                            continue;
                    }

                    drawAnnotationText(canvas, zoomScale, m, m.rect);

                }
            }
            // The in-progress stroke is drawn only when the last item in the list is on this page.
            // Its path is in page units and is scaled by the zoom between save and restore.
            if (drawPath != null) {
                if (annotations.get(annotations.size() - 1).page == displayedPage) {
                    blurPaint.setColor(brushColor);
                    blurPaint.setStrokeWidth(strokeWidth);
                    // This clears any mask filter left on the shared paint before the live stroke
                    // is drawn.
                    blurPaint.setMaskFilter(null);
                    canvas.save();
                    canvas.scale(zoomScale, zoomScale);
                    canvas.drawPath(drawPath, blurPaint);
                    canvas.restore();

                }
            }
        }
        // Selection handles are drawn last so they sit on top of the annotations.
        if (this.selectedAnnotation != null)
            if (this.selectedAnnotation.page == displayedPage)
                drawSelectionHandles(canvas, zoomScale);
    }

    public void openRoute(String docUID) {
        Intent intent = new Intent(this, ViewAttachmentActivity.class);
        intent.putExtra("docUID", docUID);
        intent.putExtra("type", "openRoute");

        intent.putExtra("isExpiredDocument", currentCorrespondence.isExpiredDocument());
        startActivity(intent);
    }

    @Override
    public void onScrolled(ScrollViewExt view, int l, int t, int oldl, int oldt) {
        // Logs the distance from the last child's bottom to the visible bottom, where 0 means
        // scrolled to the end. The view needs at least one child.
        Log.d("onScrollChanged", view.getChildAt(view.getChildCount() - 1).getBottom() - (view.getHeight() + view.getScrollY()) + "   ");
    }

    /**
     * The save button is relabelled as save-as-draft and discard is hidden. Cancel reports
     * onComplete(false, ""), but dismissing with back does not call the callback.
     */
    public void showSaveSignatureDialog(ToggleCallback callback) {
        View dialogview = getLayoutInflater().inflate(R.layout.dialog_new_save_signature, null);
        AlertDialog signatureDialog = new AlertDialog.Builder(this).create();
        signatureDialog.setView(dialogview);
        signatureDialog.setCancelable(true);

        Button btnSave = dialogview.findViewById(R.id.save_btn);
        btnSave.setText(R.string.menu_title_save_as_draft);

        View btnDiscard = dialogview.findViewById(R.id.discard_btn);
        btnDiscard.setVisibility(View.GONE);

        Button btnCancel = dialogview.findViewById(R.id.cancel_btn);

        signatureDialog.show();

        btnSave.setOnClickListener(v -> {
            confirmAndSend(signatureDialog, callback, v);
        });
        btnCancel.setOnClickListener(v -> {
            signatureDialog.dismiss();
            callback.onComplete(false,"");
        });
    }

    /*
     * Edit modes of the page
     */
    public enum EditMode {
        NONE,
        MOVE,
        RESIZE,
        Add,
        Draw
    }
}
