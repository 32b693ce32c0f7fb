package com.welrorix.tarasolsuite.Activities.NewDes;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.k.b_2;
import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.e_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.github.barteksc.pdfviewer.k.j_2;
import com.github.barteksc.pdfviewer.k.k_2;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsDocFile;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.Paintees.PaintStroke;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.callbacks.MultiStatusCallback;
import com.welrorix.tarasolsuite.callbacks.ResultCallback;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.listeners.OnResultListener;

import kotlin.Unit;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shows a correspondence's PDF with annotations drawn over its pages; annotation bounds are kept
 * in unscaled page units and multiplied by the current scale when drawn.
 */
public class NewCorrespondenceActivity extends MasterActivity
        implements d_2, g_2, f_2, ScrollViewListener, b_2, j_2, e_2, k_2,
        View.OnClickListener, OnResultListener, MultiStatusCallback, View.OnLongClickListener,
        ResultCallback {

    public static int defaultColor = Color.RED;
    /**
     * Static, so all instances share it; download progress is matched against its UID.
     */
    static clsCorrespondence currentCorrespondence;

    String correspondenceId;
    File currentFile;
    DialogHelper loader;
    LinearLayout contentLayout;
    float density2;
    TextView titleView;
    ImageView forwardButton, approveButton;
    boolean isAdding = false;
    CanvasItem.ItemType annotationType;
    EditMode actionMode;
    private CanvasItem selectedAnnotation;
    public int defaultStrokeWidth = 1;
    public Context activityContext;
    MailboxType pageStatus;
    View attachButton;
    private BroadcastReceiver correspondenceReceiver;
    private boolean isConfirmed;
    /**
     * During a stroke the last entry is the drawing being made.
     */
    private ArrayList<CanvasItem> annotations = new ArrayList<>();
    Paint boxPaint, paint, backgroundPaint;
    Bitmap bitmap;
    Rect bitmapRect;
    /**
     * These rects and paints are reused on every draw call rather than allocated each time.
     */
    private final Rect signRect;
    private final Rect drawRect;
    private final RectF leftIconRect;
    private final RectF middleIconRect;
    private final RectF drawRectF;
    private final Rect pageBounds;
    private final RectF pageRect = new RectF();
    private final RectF enlargeRect = new RectF();
    private final RectF dirtyRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    private float lastTouchX;
    private float lastTouchY;
    private Path drawPath;
    private int brushColor;
    private int strokeWidth;
    private boolean currentBlurEnabled, currentEmbossEnabled;
    private Paint blurPaint;
    private MaskFilter blurFilter;
    private MaskFilter blurFilter2;
    private Uri fileUri;
    private float clipLeft, clipTop, clipRight, clipBottom;
    Drawable iconNormal, enlargeIcon, disabledIcon;
    List<clsPropertyObj> correspondenceProperties = new ArrayList<>();
    List<clsDocFile> docFileList = new ArrayList<>();
    Toolbar toolbar;
    PDFView pdfView;

    private void startDrawing(float x, float y, int pageIndex) {
        drawPath = new Path();
        PaintStroke paintStroke = new PaintStroke(brushColor, currentBlurEnabled, currentEmbossEnabled, strokeWidth, drawPath);
        // This always appends a new Draw annotation for the current page, so the last list entry
        // below is the one just created.
        createDrawingAnnotation();
        // attach the stroke to the drawing annotation of this page
        if (annotations.get(annotations.size() - 1).paintStrokes != null &&
                annotations.get(annotations.size() - 1).index == pdfView.getCurrentPage() &&
                annotations.get(annotations.size() - 1).index == pageIndex &&
                annotations.get(annotations.size() - 1).type == CanvasItem.ItemType.Draw) {
            annotations.get(annotations.size() - 1).paintStrokes.add(paintStroke);
            annotations.get(annotations.size() - 1).angle = pdfView.B(pageIndex).b();
            annotations.get(annotations.size() - 1).scale = pdfView.B(pageIndex).a();
            // The undo state is pushed only when the stroke was attached to the annotation.
            pushUndoState(true);
        }

        drawPath.reset();
        drawPath.moveTo(x, y);
        // The one-pixel segment gives a tap without movement a visible dot.
        drawPath.lineTo(x + 1, y + 1);
        lastTouchX = x;
        lastTouchY = y;
        // The area starts around the touch point, half a stroke to the left and top and a full
        // stroke to the right and bottom; x = 100 with strokeWidth 4 gives 98 to 104.
        clipLeft = x - strokeWidth * 0.5f;
        clipTop = y - strokeWidth * 0.5f;
        clipRight = x + strokeWidth * 1f;
        clipBottom = y + strokeWidth * 1f;
    }

    private void drawImage(Canvas canvas, float s, CanvasItem annotation) {
        if (null != annotation.thumbnail) {
            // Bounds are held in unscaled page units and multiplied by s for the canvas; items
            // without a thumbnail are skipped.
            signRect.set((int) (annotation.bounds.left * s),
                    (int) (annotation.bounds.top * s),
                    (int) (annotation.bounds.right * s),
                    (int) (annotation.bounds.bottom * s));
            canvas.drawBitmap(annotation.thumbnail, null, signRect, bitmapPaint);
        }
    }

    private void setPenColor(int color, boolean blurEnabled, boolean embossEnabled) {
        blurPaint.setColor(color);
        brushColor = color;
        // The colour is stored in the static default and in settings, so the next drawing in any
        // instance starts with it.
        defaultColor = color;
        AppSettings.saveDefaultColor(defaultColor);
    }

    private void finishDrawing() {
        if (drawPath == null)
            return;
        drawPath.lineTo(lastTouchX, lastTouchY);
        CanvasItem annotation = annotations.get(annotations.size() - 1);
        Canvas canvas = new Canvas(annotation.thumbnail);
        for (int i = 0; i < annotation.paintStrokes.size(); i++) {
            PaintStroke paintStroke = annotation.paintStrokes.get(i);
            blurPaint.setColor(paintStroke.color);
            blurPaint.setStrokeWidth(paintStroke.strokeWidth);
            // The filter is cleared first so that one stroke's blur or emboss does not carry over
            // to the next; blur wins when both are set.
            blurPaint.setMaskFilter(null);
            if (paintStroke.blur)
                blurPaint.setMaskFilter(blurFilter);
            else if (paintStroke.emboss)
                blurPaint.setMaskFilter(blurFilter2);
            canvas.drawPath(paintStroke.path, blurPaint);
        }
        // an empty drawing is dropped, otherwise it is cropped to the drawn area
        Bitmap blankThumbnail = Bitmap.createBitmap((int) pdfView.B(annotation.index).b(), (int) pdfView.B(annotation.index).a(), Bitmap.Config.ARGB_8888);
        if (!annotation.thumbnail.sameAs(blankThumbnail)) {
            // The crop is clamped to the thumbnail, and sort() orders the edges so that the
            // createBitmap call below gets a non-negative width and height.
            Rect bounds = new Rect((int) Math.max(0, clipLeft),
                    (int) Math.max(0, clipTop),
                    (int) Math.min(annotation.bounds.right, clipRight),
                    (int) Math.min(annotation.bounds.bottom, clipBottom));
            bounds.sort();
            annotation.bounds = bounds;
            annotation.thumbnail = Bitmap.createBitmap(annotation.thumbnail, bounds.left, bounds.top, bounds.width(), bounds.height());
        } else
            annotations.remove(annotation);
        // Clearing the path makes a repeated call return at the top without touching the list.
        drawPath = null;
    }

    private void createDrawingAnnotation() {
        CanvasItem annotation = new CanvasItem();
        CanvasItem.ItemType type = CanvasItem.ItemType.Draw;
        annotation.type = type;
        annotation.name = correspondenceId;
        annotation.index = pdfView.getCurrentPage();
        annotation.paintStrokes = new ArrayList<>();
        com.shockwave.pdfium.util.a_2 size = pdfView.B(pdfView.getCurrentPage());
        float h = size.a();
        float w = size.b();
        annotation.thumbnail = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        annotation.bounds = new Rect(0, 0, (int) w, (int) h);

        // Every new drawing starts with the saved default colour and stroke width.
        brushColor = defaultColor;
        strokeWidth = defaultStrokeWidth;

        annotation.scale = h;
        annotation.scale = w;
        annotations.add(annotation);
        // Clearing the selection hides the selection handles while drawing.
        selectedAnnotation = null;
        pdfView.invalidate();
        annotationType = type;
        // The activity is now in Draw mode with a Draw annotation type.
        actionMode = EditMode.Draw;
    }

    private Unit onDownloadProgress(String UID, String progress) {
        // Progress for any other correspondence is ignored.
        if (UID.equals(currentCorrespondence.getUID().getValue())) {
            // A null progress marks a finished download; any other value is shown as the title.
            if (null == progress) {
                try {
                    // A failure while dismissing the loader is only logged, so the downloaded file
                    // still loads.
                    loader.dismissProgress();
                } catch (Exception e
                ) {
                    LogSender.logEvent("CorrespondenceActivity", "onReceive: ", " Exception ::"
                            , e.getMessage(), "Exception");


                }
                currentFile = new File(DataBaseManager.getInternalEncryptedPdfPath(UID));
                if (currentFile.exists()) {
                    fileUri = Uri.fromFile(currentFile);
                    loadPdf();
                } else {
                    pdfView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    Log.e("file does'nt exist", currentFile.getPath());
                }

            } else
                titleView.setText(progress);
        }
        // Unit is returned so this can serve as a Kotlin callback.
        return Unit.INSTANCE;
    }

    private void showUnlockDialog() {
        final Dialog dialog = new Dialog(activityContext);
        dialog.setContentView(R.layout.unlock_dialog);
        // requireNonNull throws if the dialog has no window yet.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        TextView message = dialog.findViewById(R.id.Title);
        CheckBox checkBox = dialog.findViewById(R.id.check_unlock);
        // The checkbox is offered only when the correspondence is both locked and word-edit
        // locked.
        checkBox.setVisibility(currentCorrespondence.isLocked() && currentCorrespondence.isWordEditLocked() ? View.VISIBLE : View.GONE);
        String unlockMessage = activityContext.getResources().getString(R.string.warinig_unlock);
        message.setText(unlockMessage);
        dialog.show();
        Button close = dialog.findViewById(R.id.ApproveBtn);
        Button cancel = dialog.findViewById(R.id.cancel);
        close.setOnClickListener(b -> {
            saveWithChecks(dialog, checkBox, b);
        });
        cancel.setOnClickListener(b -> {
            dialog.dismiss();
        });
    }

    private void drawSelectionHandles(Canvas canvas, float scale) {
        float density = density2;
        float padding = density * 5.0F;
        int iconSpacing = (int) (5.0F * density), iconWidth = (int) (density * 24.0F), iconHeight = (int) (density * 24.0F);
        pageBounds.set(
                (int) (selectedAnnotation.bounds.left * scale),
                (int) (selectedAnnotation.bounds.top * scale),
                (int) (selectedAnnotation.bounds.right * scale),
                (int) (selectedAnnotation.bounds.bottom * scale));
        canvas.drawRect(pageBounds, boxPaint);
        float space = padding * 2.0F;
        // the buttons go above the selection, or below it when there is no room above
        float iconTop = pageBounds.top - space - iconHeight;
        float iconBottom = pageBounds.top;
        // A row whose top would be at or above 10 is moved below the selection.
        if (iconTop <= 10.0F) {
            iconTop = pageBounds.bottom;
            iconBottom = pageBounds.bottom + space + iconHeight;
        }

        // The three buttons each take space + iconWidth and are separated by iconSpacing. At
        // density 2 that is (20 + 48) * 3 + 2 * 10 = 224, so a selection starting at 300 on a page
        // 400 wide gets dx = -124 to keep the row on the page.
        float totalWidth = (space + iconWidth) * 3.0F + 2.0F * iconSpacing;
        float pageWidth = pdfView.B(selectedAnnotation.index).b() * scale;
        int dx = 0;
        if (pageBounds.left + totalWidth > pageWidth)
            dx = 0 - (int) ((pageBounds.left + totalWidth) - pageWidth);
        // The integer division keeps odd icon sizes rounded down.
        float halfWidth = iconWidth / 2;
        float halfHeight = iconHeight / 2;
        leftIconRect.set(pageBounds.left + (float) dx, iconTop, pageBounds.left + space + iconWidth + (float) dx, iconBottom);
        disabledIcon.setBounds((int) (leftIconRect.centerX() - halfWidth), (int) (leftIconRect.centerY() - halfHeight), (int) (leftIconRect.centerX() + halfWidth), (int) (leftIconRect.centerY() + halfHeight));
        // SRC_IN tints every icon white whatever its own colours are.
        disabledIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The hit areas are divided back by scale so they are in the same unscaled page units as
        // annotation.bounds.
        dirtyRect.set(leftIconRect.left / scale, leftIconRect.top / scale, leftIconRect.right / scale, leftIconRect.bottom / scale);
        canvas.drawRoundRect(leftIconRect, padding, padding, paint);
        disabledIcon.draw(canvas);


        int middleLeft = (int) (dx + leftIconRect.width() + iconSpacing);
        middleIconRect.set(pageBounds.left + (float) middleLeft, iconTop, pageBounds.left + space + iconWidth + (float) middleLeft, iconBottom);
        enlargeIcon.setBounds((int) (middleIconRect.centerX() - halfWidth), (int) (middleIconRect.centerY() - halfHeight), (int) (middleIconRect.centerX() + halfWidth), (int) (middleIconRect.centerY() + halfHeight));
        enlargeIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        enlargeRect.set(middleIconRect.left / scale, middleIconRect.top / scale, middleIconRect.right / scale, middleIconRect.bottom / scale);
        canvas.drawRoundRect(middleIconRect, padding, padding, paint);
        enlargeIcon.draw(canvas);


        // This is dx + 78 + 68 + 10 = dx + 156 at density 2, so the right button ends at dx + 224,
        // matching totalWidth.
        int rightLeft = (int) (middleLeft + middleIconRect.width() + iconSpacing);
        drawRectF.set(pageBounds.left + (float) rightLeft, iconTop, pageBounds.left + space + iconWidth + (float) rightLeft, iconBottom);
        iconNormal.setBounds((int) (drawRectF.centerX() - halfWidth), (int) (drawRectF.centerY() - halfHeight), (int) (drawRectF.centerX() + halfWidth), (int) (drawRectF.centerY() + halfHeight));
        iconNormal.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        pageRect.set(drawRectF.left / scale, drawRectF.top / scale, drawRectF.right / scale, drawRectF.bottom / scale);
        canvas.drawRoundRect(drawRectF, padding, padding, paint);
        iconNormal.draw(canvas);

        // Text items get no resize handle, and bitmapRect is set to null so that no stale handle
        // area from an earlier selection remains.
        if (selectedAnnotation.type != CanvasItem.ItemType.Text) {
            drawRect.set(pageBounds.right - bitmap.getWidth() / 2, pageBounds.centerY() - bitmap.getHeight() / 2, pageBounds.right + bitmap.getWidth() / 2, pageBounds.centerY() + bitmap.getHeight() / 2);
            bitmapRect = new Rect((int) (drawRect.left / scale), (int) (drawRect.top / scale), (int) (drawRect.right / scale), (int) (drawRect.bottom / scale));
            canvas.drawBitmap(bitmap, drawRect.left, drawRect.top, null);
        } else {
            bitmapRect = null;
        }
    }

    private void applyFirstStyle(int i, View v) {
        selectColor(v, 13, i);
    }

    private void updateAttachmentBadge() {
        TextView badge = (TextView) attachButton.findViewById(R.id.attachment_badge);
        // Sent mailboxes count document files, all others count properties; the badge shows at
        // most 99.
        List<?> list = AppSettings.isSentMailbox() ? docFileList : correspondenceProperties;
        int count = list.size();
        if (count == 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(String.valueOf(Math.min(count, 99)));
            badge.setVisibility(View.VISIBLE);

        }
    }

    private static void drawAnnotationText(Canvas canvas, float scale, CanvasItem annotation, Rect thumb) {


        // Without an image nothing is drawn, not even the caption.
        if (annotation.image == null) {
            return;
        }
        int bottom = (int) (thumb.bottom * scale);
        Rect rect = new Rect(
                (int) (thumb.left * scale),
                (int) (thumb.top * scale),
                (int) (thumb.right * scale),
                bottom
        );


        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(annotation.textBlock.color);
        textPaint.setTextAlign(Paint.Align.CENTER);


        boolean ellipsize = false;
        if (!annotation.getTextBlock().text.isEmpty()) {
            ellipsize = fitTextSize(textPaint, annotation, scale);
            int textH = (int) measureTextHeight(annotation.getTextBlock().text, textPaint);
            // The image is shrunk to leave room for the caption; a text height of 20 insets it by
            // 10 on each side and by 20 at the bottom.
            rect.set(rect.left + textH / 2, rect.top, rect.right - textH / 2, rect.bottom - textH);
        }

        canvas.drawBitmap(annotation.image, null, rect, null);
        if (!annotation.getTextBlock().text.isEmpty()) {
            // Text is ellipsized only when fitTextSize reports it does not fit, and it is cut to
            // the scaled thumb width.
            String text = ellipsize ? TextUtils.ellipsize(
                    annotation.getTextBlock().text,
                    textPaint,
                    (float) thumb.width() * scale,
                    TextUtils.TruncateAt.END).toString() : annotation.getTextBlock().text;
            // the caption sits on the original bottom edge, below the shrunk image
            canvas.drawText(text, rect.centerX(), bottom, textPaint);
        }
    }
    private void refreshIfNeeded( boolean loadPdf, String correspondenceId) {
        if (loadPdf) refreshPage();
    }

    private void registerCorrespondenceReceiver() {
        correspondenceReceiver = new BroadcastReceiver() {
            private void refreshCorrespondence() {
                // No reload is done once the activity is finishing.
                if (!isFinishing()) {
                    LogSender.logEvent("CorrespondenceActivity", "update correspondence"
                            , "", "",
                            "Information");
                    loadCorrespondenceData();
                }
            }
            private void refreshOnUiThread() {
                runOnUiThread(this::refreshCorrespondence);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(this::refreshOnUiThread);
            }
        };
        // Only local broadcasts with the action "updateCorrespondence" within this process reach
        // this receiver.
        LocalBroadcastManager.getInstance(activityContext)
                .registerReceiver(correspondenceReceiver, new IntentFilter("updateCorrespondence"));
    }

    private void drawTextLayout(Canvas canvas, float scale, CanvasItem canvasItem) {
        if (canvasItem != null) {
            StaticLayout staticLayout = buildTextLayout(canvasItem, scale);
            if (staticLayout != null) {
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(canvasItem.textBlock.color);
                textPaint.setTextSize(canvasItem.textBlock.textSize * scale);
                Rect rect = new Rect((int) (canvasItem.bounds.left * scale),
                        (int) (canvasItem.bounds.top * scale),
                        (int) (canvasItem.bounds.right * scale),
                        (int) (canvasItem.bounds.bottom * scale));
                canvas.drawRect(rect, backgroundPaint);
                float textHeight = measureTextHeight(canvasItem.textBlock.text, textPaint);
                float top;
                switch (canvasItem.textBlock.verticalAlign) {
                    case Center:
                        // The block height is taken as lineCount + 1 text heights; with a text
                        // height of 10 and 3 lines the block is 40, so Center starts 20 above the
                        // middle.
                        top = rect.exactCenterY() - ((textHeight * (staticLayout.getLineCount() + 1))) / 2;
                        break;
                    case Bottom:
                        top = rect.bottom - ((textHeight * (staticLayout.getLineCount() + 1)));
                        break;
                    default:
                        top = rect.top;
                }
                float left;
                switch (canvasItem.textBlock.horizontalAlign) {
                    case Middle:
                        left = rect.exactCenterX() - staticLayout.getWidth() / 2;
                        break;
                    case Right:
                        left = rect.right - staticLayout.getWidth();
                        break;
                    default:
                        left = rect.left;
                }
                // save and restore keep the translation from affecting anything drawn later on
                // this canvas.
                canvas.save();
                canvas.translate(left, top);
                staticLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void applySecondStyle(int i, View v) {
        selectColor(v, 11, i);
    }

    private void handleSignatureResult(String selectedSignature) {
        loader.showProgress(activityContext);
        currentCorrespondence.setBody(null);
        currentCorrespondence.setDueDate(null);
        clsPropertyObj propertyObj = new clsPropertyObj();
        // The signature goes into all three text fields of the notes property.
        propertyObj.setEText(selectedSignature);
        propertyObj.setLText(selectedSignature);
        propertyObj.setValue(selectedSignature);
        currentCorrespondence.setNotes(propertyObj);
        try {
            // A failure to clear the last decision is logged and the signature is still sent.
            currentCorrespondence.setLastDecisionID(null);
        } catch (Exception exception) {
            Log.d("Exception", "updateCorrespondence: " + exception.getMessage());
        }

        if (AppUtils.isConnected()) {
            // The view switch is delayed by 300 ms and happens only when the PDF is hidden and
            // editing is allowed.
            if (pdfView.getVisibility() == View.GONE && isEditable())
                new Handler().postDelayed(this::toggleSwitchView, 300);
            PendingActionTrigger.resumeCorrespondence(activityContext, currentCorrespondence, pageStatus, this
                    ,
                    () -> { });
        } else {
            // Offline, the loader is closed at once, the approve and forward listeners are
            // reattached and no result callback is passed.
            loader.dismissProgress();
            approveButton.setOnClickListener(this);
            forwardButton.setOnClickListener(this);
            PendingActionTrigger.resumeCorrespondence(activityContext, currentCorrespondence, pageStatus, null,
                    () -> { });
        }
    }

    public enum EditMode {NONE, MOVE, RESIZE, Add, Draw}
}
