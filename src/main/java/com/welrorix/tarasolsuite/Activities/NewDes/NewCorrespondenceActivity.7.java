package com.welrorix.tarasolsuite.Activities.NewDes;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.k.d_2;
import com.github.barteksc.pdfviewer.k.e_2;
import com.github.barteksc.pdfviewer.k.f_2;
import com.github.barteksc.pdfviewer.k.g_2;
import com.github.barteksc.pdfviewer.k.j_2;
import com.github.barteksc.pdfviewer.k.k_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.ApiConnection.FileUrlBuilder;
import com.welrorix.tarasolsuite.Model.clsCorrespondence;
import com.welrorix.tarasolsuite.Model.clsLink;
import com.welrorix.tarasolsuite.Model.clsPropertyObj;
import com.welrorix.tarasolsuite.Model.clsTask;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.ColorIconDrawable;
import com.welrorix.tarasolsuite.Utils.Logger;
import com.welrorix.tarasolsuite.Utils.DisplayUtils;
import com.welrorix.tarasolsuite.callbacks.TaskCallback;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.data.TarasolDbHelper;
import com.welrorix.tarasolsuite.listeners.OnFlagListener;
import com.welrorix.tarasolsuite.listeners.OnResultListener;
import com.welrorix.tarasolsuite.callbacks.StatusCallback;
import com.welrorix.tarasolsuite.pdf.FileDownloader;
import com.welrorix.tarasolsuite.pdf.SetCorrAsReadTask;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCorrespondenceActivity extends MasterActivity implements d_2, g_2, f_2, ScrollViewListener,
        com.github.barteksc.pdfviewer.k.b_2, j_2, e_2, k_2, View.OnClickListener, TaskCallback, OnResultListener,
        View.OnLongClickListener, OnFlagListener {


    /**
     * Static, so it is shared by all instances and outlives this activity.
     */
    static clsCorrespondence currentCorrespondence;
    private static float density;
    private static float minTextSize;
    public int defaultStrokeWidth = 1;
    RecyclerView recyclerView;
    boolean tapEnabled = false;
    ImageView secrecyImageView;
    ImageView colorView;
    ImageView prevPageView;
    DialogHelper loader;
    MenuItem approveMenuItem;
    WebView webView;
    PDFView pdfView;
    ImageView forwardButton;
    LinearLayout attachmentRow;
    File currentFile;
    String correspondenceId;
    ImageView iconView;
    ScrollViewExt scrollView;
    Toolbar toolbar;
    TextView titleView;
    BottomNavigationView bottomNavigation;
    Bitmap bitmap;
    ImageView approveButton;
    private int strokeWidth;
    private ArrayList<CanvasItem> annotations = new ArrayList<>();
    private final RectF pageRect = new RectF();
    private final RectF enlargeRect = new RectF();
    private final RectF dirtyRect = new RectF();
    LinearLayout contentLayout;
    MailboxType pageStatus;
    String imageSource;
    Paint boxPaint;
    Paint paint;
    Rect bitmapRect;
    EditMode actionMode;
    int textColor;
    int textSize;
    String signatureText = "";
    private Paint blurPaint;
    float density2;
    private CanvasItem selectedAnnotation;

    private final BottomNavigationView.OnNavigationItemSelectedListener navListener;
    Drawable iconNormal;
    Drawable enlargeIcon;
    Drawable disabledIcon;
    Paint backgroundPaint;
    /**
     * Public and static. setupViews overwrites it from AppSettings.
     */
    public static int defaultColor = Color.RED;
    ColorIconDrawable colorIcon;
    private List<clsPropertyObj> addressToList;
    private List<clsPropertyObj> copyProperties;
    public List<clsTask> Tasks;
    private List<clsLink> Links;
    boolean approveMenuVisible = false;
    public Context context;
    private MaskFilter blurFilter;
    private MaskFilter blurFilter2;
    private Uri fileUri;
    View attachButton;


   
    /**
     * IH == -1 is the failure path. The connection-error message is logged only as information.
     * Any other message is split on "__", and every piece after the first is joined with no
     * separator into the exception entry, e.g. "E__a__b" logs "ab".
     */
    @Override
    public void onResult(
            int IH,
            String message, String htmlContent, boolean result) {

        if (IH == -1) {
            Logger.logEvent("CorrespondenceActivity", "onTaskFinished", "result=" + -1, "error message=" + message, "Information");
            if (!message.equals(getResources().getString(R.string.msg_connection_error))) {
                String[] errorpoints = message.split("__");
                if (errorpoints.length > 1) {
                    StringBuilder ep1 = new StringBuilder(errorpoints[1]);
                    for (int q = 2; q < errorpoints.length; q++) {
                        ep1.append(errorpoints[q]);
                    }
                    Logger.logEvent("CorrespondenceActivity", "onTaskFinished", "Exception", ep1.toString(), "Exception");
                }
            }


        }

        // IH == 2 reloads the current correspondence, but only when it and its UID value are set.
        if (IH == 2) {

            if (currentCorrespondence != null && currentCorrespondence.getUID().getValue() != null) {
                loadCorrespondence(currentCorrespondence.getUID().getValue());

            }
        }

    }

    /**
     * Rebuilds all four lists on every call. Address and copy entries are kept only when LName is
     * non-null, and links only when the subject is non-empty. Tasks are taken as returned. The
     * copy, link and task parts expect currentCorrespondence to be set.
     */
    public  void loadProperties() {
        addressToList = new LinkedList<>();
        if (currentCorrespondence != null && currentCorrespondence.getUID() != null) {
            if (currentCorrespondence.getAddressTo() != null) {
                for (int k = 0; k < currentCorrespondence.getAddressTo().size(); k++) {
                    if (currentCorrespondence.getAddressTo().get(k).getLName() != null) {
                        addressToList.add(currentCorrespondence.getAddressTo().get(k));
                    }
                }
            }
        }
        copyProperties = new LinkedList<>();
        if (currentCorrespondence.getCopyTo() != null) {
            for (int k = 0; k < currentCorrespondence.getCopyTo().size(); k++) {
                if (currentCorrespondence.getCopyTo().get(k).getLName() != null) {
                    copyProperties.add(currentCorrespondence.getCopyTo().get(k));
                }
            }
        }
        Links = new LinkedList<>();
        if (currentCorrespondence.getLinks() != null && currentCorrespondence.getLinks().getItems() != null)
            for (int k = 0; k < currentCorrespondence.getLinks().getItems().length; k++) {
                if (!currentCorrespondence.getLinks().getItems()[k].getLinkSubject().equals("")) {
                    Links.add(currentCorrespondence.getLinks().getItems()[k]);
                }
            }
        Tasks = currentCorrespondence.getTaskLinks();
    }

    /**
     * Tap handler: returns false while tapEnabled is off, so taps fall through until editing is
     * enabled. With an annotation selected, the hit regions are tested in a fixed order: selected
     * bounds (move), pageRect (remove), bitmapRect (resize mode), dirtyRect (shrink by 0.9),
     * enlargeRect (grow by 1.1). The first match wins, so where regions overlap the earlier one
     * takes the tap.
     */
    @Override
    public boolean Q(MotionEvent e, int Page, int offsetX, int offsetY) {
        if (!tapEnabled)
            return false;
        Log.e("Test", "onTap, Page=" + Page + "," + "e.X=" + e.getX() + ", e.Y=" + e.getY());
        Log.e("Test", "onTap, OffsetX=" + pdfView.getCurrentXOffset() + ", OffsetY = " + pdfView.getCurrentYOffset());

        // Tap position in unscaled page coordinates
        int hitX = (int) ((e.getX() - pdfView.getCurrentXOffset() - offsetX) / pdfView.getZoom());
        // Worked example: e.getY()=500, Y offset -1200, offsetY 40, zoom 2 gives (500+1200-40)/2 =
        // 830. The int cast truncates toward zero.
        int hitY = (int) ((e.getY() - pdfView.getCurrentYOffset() - offsetY) / pdfView.getZoom());
        boolean handled = false;

        if (selectedAnnotation != null) {
            if (selectedAnnotation.bounds.contains(hitX, hitY)) {
                actionMode = NewCorrespondenceActivity.EditMode.MOVE;
                handled = true;
            } else if (pageRect != null && pageRect.contains(hitX, hitY)) {
                removeSelectedItem();
                handled = true;
            } else if (bitmapRect != null && bitmapRect.contains(hitX, hitY)) {
                actionMode = NewCorrespondenceActivity.EditMode.RESIZE;
                handled = true;
            } else if (dirtyRect.contains(hitX, hitY)) {
                resizeItem(0.9, Page);
                handled = true;
            } else if (enlargeRect.contains(hitX, hitY)) {

                resizeItem(1.1, Page);
                handled = true;
            }
        }

        // No control was hit, so the selection is cleared and the tapped page is searched again.
        // Draw items are never selectable. The loop does not break, so when several items overlap,
        // the last match in list order is selected.
        if (!handled) {
            selectedAnnotation = null;
            if (annotations != null) {
                for (CanvasItem a : annotations) {
                    if (a.type != CanvasItem.ItemType.Draw && a.index == Page && a.bounds != null && a.bounds.contains(hitX, hitY)) {
                        selectedAnnotation = a;
                        handled = true;
                    }

                }
            }
            // Redraw even when nothing matched, so a cleared selection disappears from the page.
            pdfView.invalidate();
        }
        // True tells the viewer the tap was consumed.
        return handled;
    }

    /**
     * Every stored column is a string and is parsed here. imageSource, textSize, signatureText and
     * textColor are written to the activity before each addAnnotation call, so each row overwrites
     * the previous row's values.
     */
    public  void loadAnnotations() {
        loader.showProgress(context);
        JSONArray signaturesArray = TarasolDbHelper.getInstance(context).getSignatures(correspondenceId);

        if (signaturesArray != null && signaturesArray.length() >= 0)
            for (int i = 0; i < signaturesArray.length(); i++) {
                try {
                    JSONObject signatureObj = signaturesArray.getJSONObject(i);
                    String ID = signatureObj.getString("SignatureID");
                    signatureObj.getString("CorrespondenceUID");
                    int page = Integer.parseInt(signatureObj.getString("Page"));
                    String type = signatureObj.getString("Type");
                    int right = Integer.parseInt(signatureObj.getString("Column_right"));
                    int left = Integer.parseInt(signatureObj.getString("Column_left"));
                    int top = Integer.parseInt(signatureObj.getString("Column_top"));
                    int bottom = Integer.parseInt(signatureObj.getString("Column_bottom"));
                    float scale = Float.parseFloat(signatureObj.getString("Column_Scale"));
                    String isEdited = (signatureObj.getString("Column_IsEdited"));
                    this.imageSource = (signatureObj.getString("ImageSource"));
                    this.textSize = Integer.parseInt(signatureObj.getString("Column_TextSignature_FontSize"));
                    this.signatureText = signatureObj.getString("Column_TextSignature_Value");
                    this.textColor = (Color.argb(
                            Integer.parseInt(signatureObj.getString("Column_TextSignature_Color_A")),
                            Integer.parseInt(signatureObj.getString("Column_TextSignature_Color_R")),
                            Integer.parseInt(signatureObj.getString("Column_TextSignature_Color_G")),
                            Integer.parseInt(signatureObj.getString("Column_TextSignature_Color_B"))));
                    // Only Signature and Draw rows become annotations. Any other type hits
                    // continue and also skips pushUndoState.
                    switch (type) {
                        case "Signature":
                            addAnnotation(CanvasItem.ItemType.Signature, left, top, page, ID, right, bottom, scale, isEdited);
                            break;
                        case "Draw":
                            addAnnotation(CanvasItem.ItemType.Draw, left, top, page, ID, right, bottom, scale, isEdited);
                            break;
                        default:
                            continue;
                    }
                    pushUndoState(false);

                } catch (Exception e) {
                    loader.dismissProgress();
                    Logger.logEvent("CorrespondenceActivity", "GetFa: Exception: ", " Exception ::", e.getMessage(), "Exception");
                    Log.d("Exception", "GetFa: Exception " + e.getMessage());
                }
            }
        JSONArray textSignaturesArray = TarasolDbHelper.getInstance(context).getTextSignatures(correspondenceId);

        if (textSignaturesArray != null && textSignaturesArray.length() >= 0)
            for (int i = 0; i < textSignaturesArray.length(); i++) {
                // Reset to empty text, size 22 and opaque black before each row, so a row that
                // fails partway does not reuse the previous row's values.
                this.signatureText = "";
                this.textSize = 22;
                this.textColor = (Color.argb(255, 0, 0, 0));
                try {
                    JSONObject signatureObj = textSignaturesArray.getJSONObject(i);
                    signatureObj.getString("CorrespondenceUID");
                    int page = Integer.parseInt(signatureObj.getString("Page"));
                    signatureObj.getString("Type");
                    int left = Integer.parseInt(signatureObj.getString("Column_left"));
                    int top = Integer.parseInt(signatureObj.getString("Column_top"));
                    int right = Integer.parseInt(signatureObj.getString("Column_right"));
                    int bottom = Integer.parseInt(signatureObj.getString("Column_bottom"));
                    this.textSize = Integer.parseInt(signatureObj.getString("Column_TextSignature_FontSize"));
                    this.signatureText = (signatureObj.getString("Column_TextSignature_Value"));
                    this.textColor = (Color.argb(
                            Integer.parseInt(signatureObj.getString("Column_TextSignature_Color_A")),
                            Integer.parseInt(signatureObj.getString("Column_TextSignature_Color_R")),
                            Integer.parseInt(signatureObj.getString("Column_TextSignature_Color_G")),
                            Integer.parseInt(signatureObj.getString("Column_TextSignature_Color_B"))));

                    // Text rows use the loop index as their ID, a scale of 0 and edited "true".
                    addAnnotation(CanvasItem.ItemType.Text, left, top, page, i + "", right, bottom, 0f, "true");
                    pushUndoState(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        loader.dismissProgress();
    }

    /**
     * Must run after the content view is set, because every view below comes from findViewById.
     * The settings are read first: blurPaint and colorIcon both use defaultColor, so it must be
     * assigned before them.
     */
    public  void setupViews() {
        textSize = AppSettings.getDefaultTextSize();
        textColor = AppSettings.getDefaultTextColor();
        defaultStrokeWidth = AppSettings.getDefaultStrokeWidth();
        strokeWidth = defaultStrokeWidth;
        defaultColor = AppSettings.getDefaultColor();
        // The icon uses only the RGB of defaultColor, so its alpha is dropped, e.g. 0x80FF0000
        // shows as 0xFFFF0000.
        colorIcon = new ColorIconDrawable(DisplayUtils.resolveThemeColor(this, R.attr.colorPrimary), Color.rgb(Color.red(NewCorrespondenceActivity.defaultColor), Color.green(NewCorrespondenceActivity.defaultColor), Color.blue(NewCorrespondenceActivity.defaultColor)));
        // density and minTextSize are static pixel values, so every instance shares them.
        density = DisplayUtils.dpToPixels(20);
        minTextSize = DisplayUtils.dpToPixels(6);

        toolbar = findViewById(R.id.toolbar);
        pdfView = findViewById(R.id.pdfView);
        titleView = findViewById(R.id.empty_content);
        contentLayout = findViewById(R.id.loadingTextLayout);
        webView = findViewById(R.id.body_WebView);
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setItemIconTintList(null);
        iconView = toolbar.findViewById(R.id.switch_button);
        attachButton = toolbar.findViewById(R.id.attach_button);
        approveButton = toolbar.findViewById(R.id.approve_button);
        prevPageView = findViewById(R.id.priority_imageView);
        secrecyImageView = findViewById(R.id.secrecy_imageView);
        colorView = findViewById(R.id.importance_imageView);
        approveButton.setOnLongClickListener((View v) -> showApproveHint(v));
        attachmentRow = findViewById(R.id.attachment_row);
        recyclerView = findViewById(R.id.custom_refresh_recycler_view);
        scrollView = findViewById(R.id.scrollView);
        forwardButton = findViewById(R.id.forward_button);
        forwardButton.setOnLongClickListener((View v) -> showForwardHint(v));
        bottomNavigation.setOnNavigationItemSelectedListener(navListener);

        bottomNavigation.getMenu().findItem(R.id.ico_color).setIcon(colorIcon);

        // Undo and color items start hidden.
        bottomNavigation.getMenu().findItem(R.id.ico_undo).setVisible(false);

        bottomNavigation.getMenu().findItem(R.id.ico_color).setVisible(false);
        attachButton.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        this.iconView.setOnClickListener(this);
        this.approveButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setDither(true);
        blurPaint.setColor(NewCorrespondenceActivity.defaultColor);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        blurPaint.setXfermode(null);
        blurPaint.setAlpha(0xFF);


        blurFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        blurFilter2 = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);

        configurePdfView();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Display scale factor, e.g. 2.0 on a 320 dpi screen.
        density2 = metrics.density;
        boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.BLUE);
        // Dashes 5 px on, 10 px off, starting at phase 0.
        boxPaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(Color.parseColor("#55000000"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setStrokeWidth(8);
        backgroundPaint.setColor(Color.parseColor("#55FFFFFF"));
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.resize);
        iconNormal = ContextCompat.getDrawable(this, R.drawable.ic_trash);
        enlargeIcon = ContextCompat.getDrawable(this, R.drawable.ic_enlarger);
        disabledIcon = ContextCompat.getDrawable(this, R.drawable.ic_smaller);

    }

    /**
     * The result is ignored: the click listeners are reattached and the progress dialog is
     * dismissed either way.
     */
    @Override
    public void onFlag(boolean result) {
        forwardButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        loader.dismissProgress();
    }

    /**
     * Only records and applies the visibility of approveMenuItem, which must already be set when
     * this runs.
     */
    public void pushUndoState(boolean show) {
        approveMenuVisible = show;
        approveMenuItem.setVisible(show);

    }

    /**
     * Does nothing unless isEditable(). A file already at the encrypted path is shown at once.
     * Otherwise a download is queued with a fresh random UUID per request, and the progress dialog
     * is not dismissed in this branch.
     */
    public  void downloadAttachment(String reflect, String phones, String logo, String id2) {
        if (!isEditable())
            return;
        currentFile = new File(DataBaseManager.getInternalEncryptedPdfPath(id2));
        if (currentFile.exists()) {
            loader.dismissProgress();
            fileUri = Uri.fromFile(currentFile);
            loadPdf();
        } else {
            String str2 = FileUrlBuilder.getFileDownloadUrl(reflect, phones, UUID.randomUUID().toString(), logo, "2", currentCorrespondence.isExpiredDocument());
            FileDownloader.enqueue(id2, str2);
        }
    }

    public void configurePdfView() {
        pdfView.f0(true);
        pdfView.setBackgroundColor(Color.GRAY);
        pdfView.r(true);
        pdfView.setPageFling(false);
    }

   

    /**
     * The progress dialog is shown on the calling thread, and saveAsDraft runs on AsyncTask's
     * shared serial executor, so saves never overlap each other.
     */
    public void saveAnnotations(List<CanvasItem> annotations, StatusCallback callback) {
        loader.showProgress(this);
        AsyncTask.execute(() -> saveAsDraft(annotations, callback));
    }

    /**
     * In template mode the correspondence UID also serves as forEdit_ExeUid, and instanceTaskId
     * stays empty.
     */
    public void exportTemplate() {
        String forEdit_ExeUid = "";
        String instanceTaskId = "";

        if (!AppSettings.isTemplateMode()) {

            forEdit_ExeUid = currentCorrespondence.getForEditExeUid().getValue();
            instanceTaskId = currentCorrespondence.getInstanceTaskId().getValue();

        } else {
            forEdit_ExeUid = currentCorrespondence.getUID().getValue();
        }
        SetCorrAsReadTask.callRead(forEdit_ExeUid, currentCorrespondence.getUID().getValue(), pageStatus, instanceTaskId, "TemplateFile");
    }

    /**
     * pdfView is looked up again if it is missing. With no fileUri the loading layout is shown
     * instead.
     */
    public  void loadPdf() {
        if (pdfView == null)
            pdfView = (PDFView) findViewById(R.id.pdfView);

        if (this.fileUri != null) {
            String path = currentCorrespondence.getUID().getValue();
            pdfView.y(this.fileUri).b(0).m(path + "3").h(this).c(true).g(this).n(new com.github.barteksc.pdfviewer.m.a_2(context)).o(1).i(this).l(com.github.barteksc.pdfviewer.o.c_2.BOTH).e(this).f(this).j(this).k(this).d();
            // Views are swapped only when tapEnabled is on. Otherwise the PDF loads without
            // changing visibility here.
            if (this.tapEnabled) {

                try {
                    loader.dismissProgress();

                } catch (Exception ignored) {

                }

                pdfView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);

            }
        } else {
            pdfView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        pdfView.invalidate();
    }

    /**
     * The tap handler sets only MOVE and RESIZE.
     */
    public enum EditMode {
        NONE,
        MOVE,
        RESIZE, Add, Draw
    }

}
