package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnLongPressListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.util.SizeF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stands in for the app's customised fork of AndroidPdfViewer (not on Maven Central; the fork's
 * listeners differ from the published ones) over PdfiumAndroid, whose native library can't load on
 * the JVM. Apache PDFBox opens the document for its page count and page sizes; pages are laid out
 * top to bottom and drawn as plain white frames, nothing rendered, with the draw listeners called
 * on each. Drag scrolls, pinch zooms (1x to 3x), and taps, touches and long presses are reported
 * with the page under them.
 */
public class PDFView extends RelativeLayout {
    private final Paint paint = new Paint();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private Configurator config;
    private List<SizeF> pages;
    private float zoom = 1f, xOffset, yOffset;
    private int currentPage = -1;
    private boolean pageFling = true;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int page = pageAt(e.getY());
                return config.onTap != null && config.onTap.onTap(e, page, (int) pageX(page), (int) pageY(page));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (config.onLongPress != null) config.onLongPress.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moveTo(xOffset - dx, yOffset - dy);
                showPage(pageAt(getHeight() / 2f));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (pageFling) jumpTo(currentPage + (vy < 0 ? 1 : -1));
                return pageFling;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float factor = Math.max(1f, Math.min(3f, zoom * d.getScaleFactor())) / zoom;
                zoom *= factor;
                moveTo(d.getFocusX() - (d.getFocusX() - xOffset) * factor, d.getFocusY() - (d.getFocusY() - yOffset) * factor);
                showPage(pageAt(getHeight() / 2f));
                return true;
            }
        });
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(() -> getContext().getAssets().open(assetName));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(() -> getContext().getContentResolver().openInputStream(uri));
    }

    /** Sets the bitmap quality of rendered pages; the stand-in renders none. */
    public void useBestQuality(boolean bestQuality) {
    }

    public void enableAntialiasing(boolean enableAntialiasing) {
        paint.setAntiAlias(enableAntialiasing);
    }

    public void setPageFling(boolean pageFling) {
        this.pageFling = pageFling;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public float getCurrentXOffset() {
        return xOffset;
    }

    public float getCurrentYOffset() {
        return yOffset;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return 1f;
    }

    /** The page's size when fitted to the view by the given policy, at zoom 1. */
    public SizeF getPageSize(int pageIndex, FitPolicy fitPolicy) {
        SizeF page = pages.get(pageIndex);
        float byWidth = getWidth() / page.getWidth(), byHeight = getHeight() / page.getHeight();
        float ratio = fitPolicy == FitPolicy.WIDTH ? byWidth : fitPolicy == FitPolicy.HEIGHT ? byHeight : Math.min(byWidth, byHeight);
        return new SizeF(page.getWidth() * ratio, page.getHeight() * ratio);
    }

    /** The page's size as laid out, at zoom 1. */
    public SizeF getPageSize(int pageIndex) {
        return getPageSize(pageIndex, config.pageFitPolicy);
    }

    public void jumpTo(int page) {
        if (pages == null) return;
        page = Math.max(0, Math.min(pages.size() - 1, page));
        moveTo(xOffset, -pageY(page));
        showPage(page);
    }

    private float spacing() {
        return config.spacing * getResources().getDisplayMetrics().density;
    }

    /** Left of the page in the document, at the current zoom: pages narrower than the widest are centred. */
    private float pageX(int page) {
        return (widest() - getPageSize(page).getWidth()) / 2f * zoom;
    }

    private float widest() {
        float widest = 0f;
        for (int i = 0; i < pages.size(); i++) widest = Math.max(widest, getPageSize(i).getWidth());
        return widest;
    }

    /** Top of the page in the document, at the current zoom. */
    private float pageY(int page) {
        float top = 0f;
        for (int i = 0; i < page; i++) top += getPageSize(i).getHeight() + spacing();
        return top * zoom;
    }

    private int pageAt(float y) {
        int page = 0;
        while (page < pages.size() - 1 && y - yOffset >= pageY(page + 1)) page++;
        return page;
    }

    private void moveTo(float x, float y) {
        float width = widest() * zoom;
        float height = pageY(pages.size() - 1) + getPageSize(pages.size() - 1).getHeight() * zoom;
        xOffset = width <= getWidth() ? (getWidth() - width) / 2f : Math.max(getWidth() - width, Math.min(0f, x));
        yOffset = height <= getHeight() ? 0f : Math.max(getHeight() - height, Math.min(0f, y));
        if (config.scrollHandle != null && height > getHeight()) config.scrollHandle.setScroll(-yOffset / (height - getHeight()));
        invalidate();
    }

    private void showPage(int page) {
        if (page == currentPage) return;
        currentPage = page;
        if (config.scrollHandle != null) config.scrollHandle.setPageNum(page + 1);
        if (config.onPageChange != null) config.onPageChange.onPageChanged(page, pages.size());
    }

    private void open() {
        int page = 0;
        try (InputStream in = config.source.call(); PDDocument document = PDDocument.load(in, config.password)) {
            List<SizeF> sizes = new ArrayList<>();
            for (PDPage p : document.getPages()) {
                PDRectangle box = p.getCropBox();
                sizes.add(p.getRotation() % 180 != 0 ? new SizeF(box.getHeight(), box.getWidth()) : new SizeF(box.getWidth(), box.getHeight()));
                page++;
            }
            pages = sizes;
        } catch (Exception e) {
            if (config.onPageError != null) config.onPageError.onPageError(page, e);
            return;
        }
        if (config.scrollHandle != null) config.scrollHandle.setupLayout(this);
        if (config.onLoad != null) config.onLoad.loadComplete(pages.size());
        jumpTo(config.defaultPage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (config == null || w == 0) return;
        if (pages == null) open();
        else moveTo(xOffset, yOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pages == null) return false;
        int page = pageAt(e.getY());
        if (config.onTouch != null && config.onTouch.onTouch(e, page, (int) pageX(page), (int) pageY(page))) return true;
        scaler.onTouchEvent(e);
        gestures.onTouchEvent(e);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pages == null) return;
        for (int page = 0; page < pages.size(); page++) {
            float width = getPageSize(page).getWidth() * zoom, height = getPageSize(page).getHeight() * zoom;
            float left = xOffset + pageX(page), top = yOffset + pageY(page);
            if (top > getHeight() || top + height < 0) continue;
            canvas.save();
            canvas.translate(left, top);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(0, 0, width, height, paint);
            if (config.onDrawAll != null) config.onDrawAll.onLayerDrawn(canvas, width, height, page, zoom);
            if (page == currentPage && config.onDraw != null) config.onDraw.onLayerDrawn(canvas, width, height, page, zoom);
            canvas.restore();
        }
    }

    /** The document to show and its listeners; load() shows it once the view has a size. */
    public class Configurator {
        private final Callable<InputStream> source;
        private int defaultPage, spacing;
        private String password = "";
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private DefaultScrollHandle scrollHandle;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private OnDrawListener onDraw, onDrawAll;
        private OnTapListener onTap;
        private com.github.barteksc.pdfviewer.listener.OnTouchListener onTouch;
        private OnLongPressListener onLongPress;

        private Configurator(Callable<InputStream> source) {
            this.source = source;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /** Pages are rendered by none of the stand-in, annotations included. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /** Pages are always spaced by spacing() here. */
        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageError) {
            this.onPageError = onPageError;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDraw) {
            this.onDraw = onDraw;
            return this;
        }

        public Configurator onDrawAll(OnDrawListener onDrawAll) {
            this.onDrawAll = onDrawAll;
            return this;
        }

        public Configurator onTap(OnTapListener onTap) {
            this.onTap = onTap;
            return this;
        }

        public Configurator onTouch(com.github.barteksc.pdfviewer.listener.OnTouchListener onTouch) {
            this.onTouch = onTouch;
            return this;
        }

        public Configurator onLongPress(OnLongPressListener onLongPress) {
            this.onLongPress = onLongPress;
            return this;
        }

        public void load() {
            if (config != null && config.scrollHandle != null) removeView(config.scrollHandle);
            config = this;
            pages = null;
            currentPage = -1;
            zoom = 1f;
            // Unlike AndroidPdfViewer, which decodes the document in a background task, this stub
            // opens it synchronously on the calling thread, and only when the view already has a
            // width.
            if (getWidth() > 0) open();
        }
    }
}
