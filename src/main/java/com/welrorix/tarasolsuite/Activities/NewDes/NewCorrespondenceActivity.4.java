package com.welrorix.tarasolsuite.Activities.NewDes;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.e_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.github.barteksc.pdfviewer.k.j_2;
import com.github.barteksc.pdfviewer.k.k_2;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.enums.ActionType;
import com.welrorix.tarasolsuite.callbacks.EnableCallback;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.ResultCallback;
import com.welrorix.tarasolsuite.callbacks.StatusCallback;
import com.welrorix.tarasolsuite.data.TarasolDbHelper;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.pdf.FileDownloader;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.shockwave.pdfium.util.SizeF;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// This file is one excerpt of the NewCorrespondenceActivity class; the rest of the class lives in other
// files. The excerpt covers editing of canvas items, drawing strokes, saving the correspondence as a draft,
// and the dialogs shown for approval, forwarding and deletion.
// Members used here and declared in other parts:
//   private void keepAnnotationInPage(CanvasItem item)
//   private void onUnlockSuccess(clsSuccess success)
//   private void showError(Throwable error)
//   private int dpToPx(int value)
//   private void scaleItemRectToPdf(CanvasItem item)
//   public void pushUndoState(boolean undo)
//   public boolean onPageTouch(MotionEvent event, int x, int y, int index)
//   public void onScrolled(ScrollViewExt scrollView, int x, int y, int oldX, int oldY)
//   public void toggleSwitchView()
//   public void performAction(ActionType action)
//   public enum EditMode
public class NewCorrespondenceActivity extends MasterActivity implements d_2, g_2,
        f_2, ScrollViewListener, com.github.barteksc.pdfviewer.k.b_2, j_2, e_2, k_2, View.OnClickListener,
        OnResultListener, MultiStatusCallback, View.OnLongClickListener, ResultCallback {


    private ArrayList<CanvasItem> annotations = new ArrayList<>();
    PDFView pdfView;
    ImageView signImageView, forwardButton, approveButton, deleteHandle, iconView,
            deleteView, resizeHandleB, firstSizeButton, fifthSizeButton,
            nextPageView;
    String correspondenceId;
    DialogHelper loader;
    boolean documentLoaded = false;
    private boolean editInProgress = false;
    public Context context6;
    private BroadcastReceiver correspondenceReceiver;
    Toolbar toolbar;
    Drawable iconNormal, enlargeIcon;
    float density2;
    private static float minTextSize;
    private static float density;

    CanvasItem.ItemType annotationType;

    private float lastTouchX;
    private float lastTouchY;
    private float dirtyLeft;
    private float dirtyRight;
    private float dirtyTop;
    private float dirtyBottom;
    private final RectF dirtyRect = new RectF();

    private Path drawPath;
    Paint paint;
    private int strokeWidth;
    public int defaultStrokeWidth = 1;

    Point touchPoint;

    EditMode actionMode;

    private void updateItemBounds(CanvasItem item) {
        SizeF currentPageSize = pdfView.A(item.getIndex(), AppSettings.getPageSizeMode());

        SizeF previewPageSize = pdfView.B(item.getIndex());
        // Scale factor between the two page widths
        float scale = previewPageSize.getWidth() / currentPageSize.getWidth();
        // The frame is left untouched and only the bounds are rewritten, with each edge truncated
        // to int. With widths of 600 and 1200 the scale is 0.5, so a frame left of 101 becomes 50.
        item.bounds = new Rect(
                (int) (item.frame.left * scale),
                (int) (item.frame.top * scale),
                (int) (item.frame.right * scale),
                (int) (item.frame.bottom * scale)
        );
    }

    private void approve() {
        performAction(ActionType.Approve);
    }


    private boolean showApproveHint(View v) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        new c.j.g_2.i_2(approveButton)
                .E(AppUtils.getLocalizedString("menu_item_approve"))
                .B(true)
                .D(80)
                .A(typedValue.data)
                .F(getResources().getColor(R.color.white))
                .C(13)
                .G();
        // Returning true consumes the long click.
        return true;
    }


    private void selectColor(View v, int strokeWidth, int colorId) {
        // The width is kept in both fields and persisted through AppSettings.
        defaultStrokeWidth = strokeWidth;
        this.strokeWidth = defaultStrokeWidth;
        AppSettings.setStrokeWidth(strokeWidth);

        // Every size and colour icon is reset to black before the chosen one is tinted, so only
        // one appears selected. v must be an ImageView.
        firstSizeButton.setColorFilter(Color.BLACK);
        resizeHandleB.setColorFilter(Color.BLACK);
        deleteHandle.setColorFilter(Color.BLACK);
        fifthSizeButton.setColorFilter(Color.BLACK);
        signImageView.setColorFilter(Color.BLACK);
        nextPageView.setColorFilter(Color.BLACK);
        deleteView.setColorFilter(Color.BLACK);
        ImageView selectedImageView = (ImageView) v;
        selectedImageView.setColorFilter(colorId);

    }

    private void resizeItem(double factor, int index) {
        // Get current PDF page size for scaling calculations
        SizeF pageSize = pdfView.B(index);

        if (selectedAnnotation.type == CanvasItem.ItemType.Text) {
            // Text grows only while its size is at most 70 and shrinks only while it is at least 10
            if ((selectedAnnotation.textBlock.size <= 70 || !(factor >= 1.0)) &&
                    (selectedAnnotation.textBlock.size >= 10 || !(factor < 1.0))) {

                // The undo state is pushed before the size check below, so a step that gets
                // reverted still leaves an undo entry.
                pushUndoState(true);

                int oldSize = selectedAnnotation.textBlock.size;
                // Bounds are only ever replaced with a new Rect and never mutated, so holding this
                // reference is enough to restore them.
                Rect oldBounds = selectedAnnotation.bounds;

                // Calculate new text size based on factor and ensure it changes
                int newSize = (int) (selectedAnnotation.textBlock.size * factor);
                // Truncation can leave the size unchanged, so the step is forced. For example,
                // size 10 with factor 1.05 gives 10.5, which truncates to 10, so the size doubles
                // to 20.
                if (newSize == selectedAnnotation.textBlock.size) {
                    newSize = factor < 1.0 ? newSize / 2 : newSize * 2;
                }

                selectedAnnotation.textBlock.size = newSize;

                // Temporarily expand to full page width for layout measurement
                selectedAnnotation.bounds = new Rect(
                        selectedAnnotation.bounds.left,
                        selectedAnnotation.bounds.top,
                        (int) pageSize.getWidth(),  // Max width
                        (int) pageSize.getHeight()  // Max height
                );

                // The box was widened to the page, so the text wraps at the page edge rather than
                // at the old box width.
                StaticLayout layout = buildTextLayout(selectedAnnotation, 1.0f);

                // Revert to old bounds if layout height exceeds page height
                if (layout.getHeight() >= pageSize.getHeight() - density2 * 35) {
                    selectedAnnotation.textBlock.size = oldSize;
                    selectedAnnotation.bounds = oldBounds;
                } else {
                    // Resize bounds based on measured text dimensions with padding
                    selectedAnnotation.bounds = new Rect(
                            selectedAnnotation.bounds.left,
                            selectedAnnotation.bounds.top,
                            selectedAnnotation.bounds.left + layout.getWidth() + 25,
                            selectedAnnotation.bounds.top + layout.getHeight()
                    );
                }
            }
        } else {
            // For signatures or drawings, resize bounds proportionally by factor
            pushUndoState(true);
            Rect newBounds = new Rect(
                    selectedAnnotation.bounds.left,
                    selectedAnnotation.bounds.top,
                    selectedAnnotation.bounds.left + (int) (selectedAnnotation.bounds.width() * factor),
                    selectedAnnotation.bounds.top + (int) (selectedAnnotation.bounds.height() * factor)
            );

            // Ensure new bounds respect minimum and maximum size restrictions
            if (newBounds.width() >= 70 &&
                    newBounds.width() < pageSize.getWidth() * 0.9f &&
                    newBounds.height() < pageSize.getHeight() * 0.9f) {
                selectedAnnotation.bounds = newBounds;
            }
        }

        // Both branches end with the item clamped back inside the page and the view redrawn.
        keepAnnotationInPage(selectedAnnotation);
        pdfView.invalidate();
    }


    private boolean showForwardHint(View v) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        new c.j.g_2.i_2(forwardButton)
                .E(context6.getResources().getString(R.string.action_forward_title))
                .B(true)
                .D(80)
                .A(typedValue.data)
                .F(getResources().getColor(R.color.white))
                .C(13)
                .G();

        return true;
    }

    private void forward() {

        performAction(ActionType.Forward);

    }

    /**
     * The static field density doubles as both the reference size for measuring and the largest
     * allowed text size. The parameter of the same name only scales the final paint size, so keep
     * the qualified references as they are.
     */
    private static boolean fitTextSize(Paint textPaint, CanvasItem item, float density) {
        boolean shrunk;
        textPaint.setTextSize(NewCorrespondenceActivity.density);

        Rect bounds = new Rect();
        textPaint.getTextBounds(item.getTextBlock().text, 0, item.getTextBlock().text.length(), bounds);
        // The size scales with the ratio of box width to measured width: a 200 px box and text
        // measuring 400 px at size 20 gives 20 * 200 / 400 = 10. For a non-empty box with empty
        // text the float quotient is infinite, and the cap below reduces it to the maximum.
        float textSize = item.bounds.width() * NewCorrespondenceActivity.density / bounds.width();
        if (textSize > NewCorrespondenceActivity.density) {
            textSize = NewCorrespondenceActivity.density;
        }
        // The method returns true only when the fitted size was raised to minTextSize, meaning the
        // text still overflows the box at that size.
        if (shrunk = textSize < NewCorrespondenceActivity.minTextSize) {
            textSize = NewCorrespondenceActivity.minTextSize;
        }
        // The stored size is the unscaled, truncated value. Only the paint receives the
        // density-scaled size.
        item.getTextBlock().size = (int) textSize;
        textPaint.setTextSize(textSize * density);
        return shrunk;
    }

    private void loadCorrespondence() {
        loader.showProgress(context6);

        // The subscription is registered through addDisposable. Both success and error paths hand
        // off to the handlers shown.
        addDisposable(ApiRequests.checkinCorrespondence(this.correspondenceId).G(result -> {
            onUnlockSuccess(result);
        }, th -> {
            showError(th);
        }));
    }

    private boolean canEdit;
    private boolean isLocked2;

    /**
     * The toast is reached only when pdf-first is enabled, the document is not loaded, it is not
     * locked and canEdit is false. Every other path returns early.
     */
    private void updateSubmitButton() {
        if (AppSettings.isSubmitRestricted()) {
            if (AppSettings.isPdfFirstEnabled() && !this.documentLoaded && !this.isLocked2) {
                if (this.canEdit) {
                    if (AppSettings.isSubmitBlocked()) {
                        this.iconView.setClickable(false);
                        this.iconView.setEnabled(false);
                        // An alpha of 63 out of 255 dims the icon to about a quarter of its
                        // opacity while it is disabled.
                        this.iconView.setImageAlpha(63);
                        this.documentLoaded = false;
                        this.canEdit = true;
                    }
                    else {
                        this.iconView.setClickable(true);
                    }
                    // toggleSwitchView runs 300 ms later on the calling thread's looper, not
                    // immediately.
                    new Handler().postDelayed(this::toggleSwitchView, 300L);
                    return;
                }
            }
            else {
                if (!AppSettings.isSubmitBlocked()) {
                    this.iconView.setClickable(true);
                    return;
                }
                this.iconView.setClickable(false);
                this.documentLoaded = false;
                this.canEdit = true;
                this.iconView.setEnabled(false);
                this.iconView.setImageAlpha(63);
                new Handler().postDelayed(this::toggleSwitchView, 300L);
                return;
            }
        }
        else {
            if (AppSettings.isPdfFirstEnabled() && !this.documentLoaded && !this.isLocked2) {
                if (this.canEdit) {
                    new Handler().postDelayed(this::toggleSwitchView, 300L);
                    return;
                }
            }
            else {
                return;
            }
        }
        Toast.makeText(this.context6, this.context6.getResources().getString(R.string.pdf_first_not_allowd), Toast.LENGTH_LONG).show();
    }

    private void notifySaveResult(boolean pushToUndoBuffer, StatusCallback callback, boolean success) {
        pushUndoState(pushToUndoBuffer);
        callback.onStatus(success, "");
    }

    private void sendFile(final Dialog dialog, final String filename, final String fileExtension, final Uri uri, View view) {
        dialog.dismiss();
        loader.showProgress(this.context6);

        // The choice dialog is dismissed and the progress shown before the download starts.
        // onEnable hides the progress, and onDisable replaces it with the error.
        new FileDownloader(context6, true, this.correspondenceId, filename + "." + m.a.a.a.b_2.a(fileExtension), uri.toString(), new EnableCallback() {
            @Override
            public void onEnable(boolean pushToUndoBuffer, String error) {
                loader.dismissProgress();
            }

            @Override
            public void onDisable(boolean pushToUndoBuffer, String error) {
                loader.showErrorDismissingProgress(context6, error);
            }
        }).start();
    }

    private void registerDeleteReceiver() {
        this.correspondenceReceiver = new BroadcastReceiver() {
            private void showDeleteWarning(final Intent intent, final Context context) {
                // Broadcasts arriving while the activity is finishing are ignored.
                if (!NewCorrespondenceActivity.this.isFinishing()) {
                    LogSender.logEvent("CorrespondenceActivity", "delete correspondence", "", "", "Information");
                    // A broadcast without extras throws here. A missing DocUID or a different id
                    // shows nothing.
                    final String string = Objects.requireNonNull(intent.getExtras()).getString("DocUID");
                    if(string != null)
                    if (string.equals(NewCorrespondenceActivity.this.correspondenceId)) {
                        LogSender.logEvent("CorrespondenceActivity", "delete correspondence", "correspondence isn't find", "", "Information");
                        final Dialog dialog = new Dialog(context);
                        // Feature 1 is Window.FEATURE_NO_TITLE.
                        dialog.requestWindowFeature(1);
                        // Back cancels the dialog without finishing the activity. Only the OK
                        // button finishes it, and outside touches are ignored.
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.dialog);
                        dialog.setCanceledOnTouchOutside(false);
                        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
                        // -2 is WRAP_CONTENT for both dimensions.
                        layoutParams.width = -2;
                        layoutParams.height = -2;
                        dialog.getWindow().setAttributes(layoutParams);
                        final Button button = (Button) dialog.findViewById(R.id.submit_button);
                        final TextView textView = (TextView) dialog.findViewById(R.id.title_textView);
                        final TextView textView2 = (TextView) dialog.findViewById(R.id.msg_textView);
                        textView.setText((CharSequence) NewCorrespondenceActivity.this.getResources().getString(R.string.title_warning));
                        textView2.setText((CharSequence) NewCorrespondenceActivity.this.getResources().getString(R.string.msg_empty_value));
                        button.setText((CharSequence) NewCorrespondenceActivity.this.getResources().getString(R.string.button_ok));
                        button.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                            public void onClick(final View view) {
                                dialog.dismiss();
                                NewCorrespondenceActivity.this.finish();
                            }
                        });
                        dialog.show();
                    }
                }
            }

            public void onReceive(final Context context, final Intent intent) {
                // The work is posted to the main looper and then to runOnUiThread, so the dialog
                // is always built on the UI thread.
                new Handler(context.getMainLooper()).post((Runnable) new Runnable() {
                    @Override
                    public void run() {
                        NewCorrespondenceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDeleteWarning(intent, context);
                            }
                        });
                    }
                });
            }
        };
        // The receiver listens only on the local broadcast action deleteCorrespondence.
        LocalBroadcastManager.getInstance(this.context6).registerReceiver(this.correspondenceReceiver, new IntentFilter("deleteCorrespondence"));
    }


    private StaticLayout buildTextLayout(CanvasItem annotation, float scale) {

        Rect textRect = new Rect(
                (int) (annotation.bounds.left * scale),
                (int) (annotation.bounds.top * scale),
                (int) (annotation.bounds.right * scale),
                (int) (annotation.bounds.bottom * scale));

        // The method returns null for missing or empty text, so callers must check before using
        // the layout.
        if (annotation.textBlock == null || annotation.textBlock.text.isEmpty()) {
            return null;
        }

        TextPaint textPaint = new TextPaint();
        // The textBlock order value is used as the paint colour.
        textPaint.setColor(annotation.textBlock.order);
        textPaint.setTextSize(annotation.textBlock.size * scale);

        // Set alignment
        Layout.Alignment alignment;
        switch (annotation.textBlock.horizontalAlignment) {
            case Right:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case Middle:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
        }
        // A negative width is only logged. Math.abs below still lets the layout be built.
        if (textRect.width() < 0) {
            LogSender.logEvent("CorrespondenceActivity", "textLayoutGet: ", " Exception ::", "invalid width", "Exception");
            Log.d("Exception", "invalid width");
        }
        // Create a layout with word-wrapping enabled and the given width
        StaticLayout alignedTextLayout = new StaticLayout(annotation.textBlock.text, textPaint,
                Math.abs(textRect.width()), alignment, 1.0f, 1,
                true);

        // Find the widest line
        int widestLine = 0;
        // This is a two-pass layout. The first pass wraps at the box width, and the second is
        // rebuilt at the widest wrapped line so the layout hugs the text. With a 300 px box and
        // lines of 180 and 240.4 px, the second pass is 241 px wide.
        for (int i = 0; i < alignedTextLayout.getLineCount(); i++) {
            widestLine = Math.max((int) Math.ceil(alignedTextLayout.getLineWidth(i)), widestLine);
        }

        return new StaticLayout(annotation.textBlock.text, textPaint,
                widestLine, alignment, 1.0f, 1, true);
    }

    private CanvasItem selectedAnnotation;

    private void removeSelectedItem() {
        if (selectedAnnotation != null && annotations != null) {
            // The undo state is saved before removal. Nothing happens when no item is selected.
            pushUndoState(true);
            annotations.remove(selectedAnnotation);
            selectedAnnotation = null;
            pdfView.invalidate();
        }
    }

    /**
     * Stored rows are replaced rather than merged. Every signature and text row for this
     * correspondence is deleted first and then reinserted from canvasItems.
     */
    private void saveAsDraft(List<CanvasItem> canvasItems, StatusCallback callback) {
        boolean pushToUndoBuffer = true;
        boolean success = false;
        try {
            try {
                TarasolDbHelper.getInstance(context6).deleteSignature(correspondenceId);
                TarasolDbHelper.getInstance(context6).deleteTextSignature(correspondenceId);
            } catch (Exception e) {
                LogSender.logEvent("CorrespondenceActivity", "SaveAsDraft: ", " Exception ::", e.getMessage(), "Exception");
                Log.d("Exception", "SaveAsDraft: "  + e.getMessage());
            }

            if (canvasItems != null) {
                // Item types other than Signature, Text and Draw are not stored.
                for (CanvasItem item : canvasItems) {
                    // The item's frame is rescaled in place before its coordinates are written.
                    scaleItemRectToPdf(item);
                    switch (item.getType()) {
                        case Signature:
                            Bitmap signatureBitmap = item.getImage();
                            ByteArrayOutputStream signatureStream = new ByteArrayOutputStream();
                            signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, signatureStream);

                            TarasolDbHelper.getInstance(context6).insertSignature(
                                    correspondenceId,
                                    item.frame.left,
                                    item.frame.top,
                                    item.frame.right,
                                    item.frame.bottom,
                                    item.getIndex(),
                                    item.type.getLabel(),
                                    AppUtils.bitmapToString(signatureBitmap),
                                    item.getTextBlock().text,
                                    item.getTextBlock().size,
                                    item.getTextBlock().order,
                                    "true"
                            );
                            break;

                        case Text:
                            // The item's own text size is converted in place, so the in-memory
                            // item keeps the pixel value after saving.
                            item.textBlock.size = dpToPx(item.textBlock.size);

                            TarasolDbHelper.getInstance(context6).insertTextSignature(
                                    correspondenceId,
                                    item.getName(),
                                    item.frame.left,
                                    item.frame.top,
                                    item.frame.right,
                                    item.frame.bottom,
                                    item.getIndex().toString(),
                                    item.textBlock.text,
                                    item.textBlock.size,
                                    item.textBlock.order);
                            break;

                        case Draw:
                            // A drawing without a full image is saved from its thumbnail.
                            Bitmap drawBitmap = item.getImage() == null ? item.getThumbnail() : item.getImage();
                            ByteArrayOutputStream drawStream = new ByteArrayOutputStream();
                            drawBitmap.compress(Bitmap.CompressFormat.PNG, 100, drawStream);

                            TarasolDbHelper.getInstance(context6).insertSignature(
                                    correspondenceId,
                                    item.frame.left,
                                    item.frame.top,
                                    item.frame.right,
                                    item.frame.bottom,
                                    item.getIndex(),
                                    item.type.getLabel(),
                                    AppUtils.bitmapToString(drawBitmap),
                                    "",
                                    0,
                                    0,
                                    "false"
                            );
                            break;
                    }
                }
                // pushToUndoBuffer becomes false only when a non-null list was fully written. A
                // null list or any exception leaves it true.
                pushToUndoBuffer = false;
            }

            loader.dismissProgress();

            success = true;

        } catch (Exception e) {
            e.printStackTrace();
            LogSender.logEvent("CorrespondenceActivity", "SaveAsDraft: ", " Exception ::", e.getMessage(), "Exception");
            Log.d("Exception", "SaveAsDraft: " + e.getMessage());
            loader.dismissProgress();
            success = false;
            pushToUndoBuffer = true;
        }

        // Effectively final copies are needed for capture by the lambda.
        boolean finalSuccess = success;
        boolean finalPushToUndoBuffer = pushToUndoBuffer;
        // The result is always delivered through runOnUiThread, so the callback runs on the main
        // thread.
        runOnUiThread(() -> notifySaveResult(finalPushToUndoBuffer, callback, finalSuccess));
    }

    private void extendDrawPath(float x, float y) {
        float dx = Math.abs(x - this.lastTouchX);
        float dy = Math.abs(y - this.lastTouchY);
        Path path = this.drawPath;
        // Ignore movements smaller than one pixel
        if (path != null && (dx >= 1.0F || dy >= 1.0F)) {
            float previousX = this.lastTouchX;
            float previousY = this.lastTouchY;
            // The path curves toward the midpoint, with the previous point as control, which
            // smooths the stroke. For a previous point of (10,10) and a new point of (14,18), this
            // is quadTo(10,10, 12,14).
            path.quadTo(previousX, previousY, (x + previousX) / 2.0F, (y + previousY) / 2.0F);
            // The last point moves only after a move of at least one pixel, so smaller moves add
            // up until one passes the threshold.
            this.lastTouchX = x;
            this.lastTouchY = y;
            // Grow the dirty area by half the stroke width plus one pixel
            dirtyLeft = Math.min(dirtyLeft, x - strokeWidth * 0.5F - 1.0F);
            dirtyTop = Math.min(dirtyTop, y - strokeWidth * 0.5F - 1.0F);
            dirtyRight = Math.max(dirtyRight, x + strokeWidth * 0.5F + 1.0F);
            dirtyBottom = Math.max(dirtyBottom, y + strokeWidth * 0.5F + 1.0F);
        }
    }

    private void showCannotViewFileDialog(String filename, String fileExtension, Uri uri) {
        Dialog dialog = new Dialog(context6);
        dialog.setContentView(R.layout.complex_dialog_raoute);
        // Colour 0 gives the dialog window a transparent background.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        ((TextView) dialog.findViewById(R.id.Title)).setText(context6.getResources().getString(R.string.can_not_view_file));
        dialog.show();
        Button confirmButton = (Button) dialog.findViewById(R.id.ApproveBtn);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(view -> sendFile(dialog, filename, fileExtension, uri, view));
        cancelButton.setOnClickListener(view -> dialog.dismiss());
    }

}
