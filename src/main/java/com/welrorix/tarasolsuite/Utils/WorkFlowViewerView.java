/*
 * Lays out workflow stages as a snake-shaped chart of bubbles joined by connector lines, three per
 * row, running left to right on even rows and back on odd rows, mirrored under right-to-left
 * layout. loadStages puts a synthetic start stage first and wraps each stage in a StageNode, which
 * computes its row, column, bounds and connector path from the view's current width. loadStages
 * then sets the view height from the row count. onSizeChanged rebuilds every node because
 * positions depend on width, and onDraw paints lines, bubbles, status marks and labels. A shared
 * repeating animator redraws the view while a stage is active, and touches reach a listener
 * through bubble hit-testing.
 */
package com.welrorix.tarasolsuite.Utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.welrorix.tarasolsuite.Model.clsStageType;
import com.welrorix.tarasolsuite.Model.clsWorkFlowStage;
import com.welrorix.tarasolsuite.R;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowViewerView extends View implements View.OnTouchListener {

    private OnStageTouchListener stageTouchListener;

    private TextPaint textPaint;
    private Paint fillPaint,
            linePaint,
            whitePaint ;
    private Bitmap checkedBitmap;

    /**
     * All sizes are in pixels, converted from dp once in init. textMaxWidth is set only in
     * onSizeChanged, so it stays 0 until the first layout.
     */
    private int textGap, /** Gap between labels */
            textMaxWidth, /** Maximum label width required to fit it in one line */
            circleSize, /** Stage bubble size  */
            rowGap, /** Vertical gap between rows of stages */
            measuredHeight = 0, /** Component height */
            columnCount = 3; /**  Number of stages in any row */
    /**
     * hasActiveStage is written both by loadStages and by each StageNode constructor whose stage
     * status is 1.
     */
    private boolean hasActiveStage = false,/** if true, one of the stages are pending on user to act */
            useSecondaryLabel = false; /** if true, stage label is set to secondary language label */
    private ValueAnimator pulseAnimator;

    /**
     * The start stage comes first; onDraw treats index 0 and the last index as the end bubbles.
     */
    private List<StageNode> nodes = new ArrayList<>();


    public WorkFlowViewerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkFlowViewerView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init();
    }

    private void init(){
        // The label language is chosen once here, so a later change to the setting needs a new
        // view.
        useSecondaryLabel = AppSettings.isArabic();
        checkedBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ico_checked);
        textGap = (int) AppUtils.dpToPixels(10);
        circleSize = (int) AppUtils.dpToPixels(45);
        rowGap = (int) AppUtils.dpToPixels(30);


        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppUtils.dpToPixels(12));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(AppUtils.dpToPixels(4));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);

        this.setOnTouchListener(this);
    }

    private Rect measureText(String text){
        Rect bounds = new Rect();
        textPaint.getTextBounds(text,0,text.length(),bounds);
        return bounds;
    }

    private void updateHeight(int rowCount){
        // Each row needs circleSize plus three text lines, one textGap and one rowGap, plus a
        // constant 220dp. Example: a 45dp bubble, 10dp text height, 10dp gap and 30dp row gap over
        // 2 rows give 2×(45+30+10+30)+220 = 450dp.
        measuredHeight = (int) (
                rowCount * (circleSize + //Stage bubble size
                measureText("Test").height() * 3 + //Height of label and dates
                        textGap + //Gap between label and dates
                        rowGap) + //Gap between rows
                        AppUtils.dpToPixels(220) //Extra (for one path at least)
        );
    }

    private int getStageX(int column){
        // Columns split the width into columnCount+1 equal parts, with integer division first.
        // Example: width 400 gives x 100, 200 and 300 for columns 0 to 2, or 300, 200 and 100
        // under right-to-left.
        int x = (getWidth() / (columnCount+1) * (column + 1));

        if(isRtl())
            x = getWidth() - x;

        return x;
    }

    private int getStageY(int row){

        // Row centre is the top padding plus half a bubble, then one row pitch per row, the same
        // pitch updateHeight uses.
        return getPaddingTop() + circleSize / 2 +(row * (circleSize + measureText("Test").height() * 3 + textGap + rowGap));
    }

    private int getStageRow(int order){
        // Equals order / columnCount for non-negative orders: orders 0–2 are row 0 and orders 3–5
        // are row 1.
        return ((order + columnCount) / columnCount)-1;
    }

    private int getStageColumn(int row, int order){
        // even rows: 0 - 2
        // odd rows: 2 - 0
        int n = order % columnCount;
        if(row % 2 == 0)
            return n;
        // Odd rows run backwards so the chart snakes. Example: order 3 gives row 1, n 0 and column
        // 2, directly below order 2; order 5 gives column 0.
        return (columnCount - n - 1);
    }

    private StageNode createNode(clsWorkFlowStage stage){
        return new StageNode(stage);
    }

    private void startPulse(){
        // Cancelling the previous animator first leaves only one pulse source driving redraws.
        if(pulseAnimator != null)
            pulseAnimator.cancel();
        // Accent colour fading from opaque to transparent
        pulseAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),0xFF007ACC,0x00007ACC);
        pulseAnimator.setInterpolator(new DecelerateInterpolator());
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(2000);
        // Each frame only requests a redraw; onDraw reads the current colour and fraction straight
        // from the animator.
        pulseAnimator.addUpdateListener(r -> onPulseUpdate(r));
        pulseAnimator.start();
    }

    private void onPulseUpdate(ValueAnimator valueAnimator){
        postInvalidate();
    }

    private int resolveMeasuredSize(int size, int measureSpec){
        // EXACTLY uses the parent's size, AT_MOST caps the wanted size at it, and UNSPECIFIED
        // keeps the wanted size.
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch(mode){
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.min(size,specSize);
        }
        return size;
    }

    public boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /** Return minimum gap between text labels */
    public int getSpaceBetweenStages() {
        // Equals a quarter of the width, one column slot, after the first size change, and 0
        // before it.
        return textMaxWidth;
    }

    public void setOnTouchStageListener(OnStageTouchListener listener){
        stageTouchListener = listener;
    }

    @SuppressLint("CheckResult")
    public void loadStages(String notificationText, List<clsWorkFlowStage> stages, boolean useStageStatus){
        // Reset first so a reload without active stages stops reporting one; the node constructors
        // may set it again.
        hasActiveStage = false;
        /*
            Create start stage manually and add it on top of stage list using Rx
         */
        clsWorkFlowStage start = new clsWorkFlowStage();
        // The synthetic start stage has order 0 and the localised create text as both labels, with
        // the notification text as its date line.
        start.setUID("");
        start.setOrder(0);
        clsStageType stageType = new clsStageType();
        stageType.setEName(getResources().getString(R.string.text_view_create));
        stageType.setLName(stageType.getEName());
        start.setStageType(stageType);
        start.setActionDate(notificationText);
        // No scheduler is applied, so the list is built and the subscriber runs synchronously
        // inside this call.
        Observable.fromIterable(stages)
                .startWithItem(start)
                .map(s -> createNode(s))
                .toList()
                .subscribe(nodes -> {
                    this.nodes = nodes;

                    // When only the start node exists (empty stages), this block is skipped: nodes
                    // is replaced, but the height and the animator keep their previous state.
                    if(nodes.size() >= 2) {
                        start.setWorkflowID(this.nodes.get(1).getStage().getWorkflowID());

                        if(!useStageStatus)
                            start.setStatus(0);
                        else{
                            // The start bubble mirrors the first real stage. Status 0 or 3 makes
                            // the start status 1 (pulsing) and marks the view active; any other
                            // status makes it 2 (checked). With useStageStatus false it is always
                            // hollow, status 0.
                            if(this.nodes.get(1).getStage().getStatus() == 0
                                    || this.nodes.get(1).getStage().getStatus() == 3) {
                                // The start node was built before this status was set, so its
                                // constructor could not flag activity; this line does.
                                start.setStatus(1);
                                hasActiveStage = true;
                            }
                            else
                                start.setStatus(2);
                        }

                        // Height uses the last node's row plus one, so the last list entry must
                        // hold the highest order.
                        updateHeight(this.nodes.get(this.nodes.size()-1).getRow() + 1);
                        requestLayout();

                        if(hasActiveStage)
                            startPulse();
                    }
                });



    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // One column slot; labels and dates are ellipsized to this width.
        textMaxWidth = w / (columnCount + 1);
        List<StageNode> resized = new ArrayList<>();
        // Nodes compute their positions and paths from getWidth() when built, so all are rebuilt
        // here with the new width. Nodes built before the first layout have x positions based on
        // width 0.
        for(StageNode node : nodes)
            resized.add(createNode(node.getStage()));
        nodes = resized;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a pulse that was cancelled on detach, but only while an active stage is
        // present.
        if(pulseAnimator != null && hasActiveStage && !pulseAnimator.isStarted())
            pulseAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if(pulseAnimator != null)
            pulseAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
            Re-measure dimension
         */
        setMeasuredDimension(resolveMeasuredSize(getSuggestedMinimumWidth()+ getPaddingLeft() + getPaddingRight(),widthMeasureSpec),measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for(int i = 0; i < nodes.size();i++){
            StageNode node = nodes.get(i);

            fillPaint.setColor(node.getColor());
            linePaint.setColor(fillPaint.getColor());
            textPaint.setColor(fillPaint.getColor());

            // The last node has no successor, so its connector path is skipped.
            if(i != nodes.size() - 1)
                canvas.drawPath(node.getPath(),linePaint);


            float r;

            // The start and final stages get full-size bubbles with radius half of circleSize;
            // middle stages get 0.3 of circleSize.
            if(i == 0 || i == nodes.size() - 1)
                r = circleSize * 0.5f; // First or final stage
            else
                r = circleSize * 0.30f;// Middle stages


            /** Draw stage bubble */
            canvas.drawCircle(node.getBounds().centerX(),node.getBounds().centerY(),r,fillPaint);


            // Status 2 overlays the check bitmap scaled to the full node square. Status 0 paints a
            // white centre, leaving a ring as wide as the line stroke. Status 1 adds a fading
            // halo. Any other status stays a plain filled bubble.
            switch(node.getStage().getStatus()){
                case 2: // checked mark
                    canvas.drawBitmap(checkedBitmap,null,node.getBounds(),fillPaint);
                    break;

                case 0: // hollow bubble
                    canvas.drawCircle(node.getBounds().centerX(),node.getBounds().centerY(),r - linePaint.getStrokeWidth(),whitePaint);
                    break;

                case 1: // pulsing bubble
                    fillPaint.setColor((Integer) pulseAnimator.getAnimatedValue());
                    // Each cycle the halo grows from r to 2r while its colour fades to
                    // transparent.
                    canvas.drawCircle(node.getBounds().centerX(),node.getBounds().centerY(),r + pulseAnimator.getAnimatedFraction() * r,fillPaint);
                    break;
            }


            /** Draw stage name */
            float textHeight = measureText(node.getLabel()).height() + 0.5f * textGap;
            canvas.drawText(TextUtils.ellipsize(node.getLabel(), textPaint,textMaxWidth, TextUtils.TruncateAt.END).toString(),node.getBounds().centerX(),node.getBounds().bottom + textHeight,textPaint);

            // Splits at the first whitespace run into at most two lines: "A B C" gives "A" and "B
            // C".
            String[] notificationLines = node.getStage().getActionDate().split("\\s+",2);
            /** Draw stage dates */
            for (int li = 0; li < notificationLines.length; li++) {
                canvas.drawText(TextUtils.ellipsize(notificationLines[li], textPaint,textMaxWidth, TextUtils.TruncateAt.END).toString(),node.getBounds().centerX(),node.getBounds().bottom + (li+2) * textHeight,textPaint);

            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only finger-down events are handled; without a listener the event is not consumed.
        if(stageTouchListener == null || motionEvent.getAction() != MotionEvent.ACTION_DOWN)
            return false;

        // Nodes are tested in list order, and the first whose square contains the point wins.
        // Labels below a bubble are not part of its hit area.
        for(StageNode node : nodes){
            if(node.getBounds().contains(motionEvent.getX(),motionEvent.getY())) {
                stageTouchListener.onStageTouched(node);
                return true;
            }

        }

        // Every handled down event is consumed, hit or not.
        stageTouchListener.onEmptyAreaTouched();

        return true;
    }

    /**
     * Wraps one stage with its grid cell, square bounds of circleSize centred on that cell, and
     * the connector path to the next stage, all computed at construction from the current view
     * width.
     */
    public class StageNode {
        private RectF bounds;
        private Path path;

        private clsWorkFlowStage stage;

        private int row,column;

        StageNode(clsWorkFlowStage s){

            stage = s;

            path = new Path();
            bounds = new RectF();

            row = getStageRow(getStage().getOrder());
            column = getStageColumn(getRow(),getStage().getOrder());

            int x = getStageX(getColumn());
            int y = getStageY(getRow());

            bounds.set(x-0.5f* circleSize,
                    y-0.5f* circleSize,
                    x+0.5f* circleSize,
                    y+0.5f* circleSize) ;

            // This marks the view active, but the pulse animator itself is started only by
            // loadStages.
            if(getStage().getStatus() == 1)
                hasActiveStage = true;

            layoutConnector();

        }

        private void layoutConnector(){

            /**
             * there are 2 different cases:
             *      1- row connector (last stage of a row down to the next row).
             *      2- forward connector (to the next stage in the same row).
             */

            int nextY,nextX;
            float sideX;

            // Last stage of the row (right end of even rows, left end of odd rows)
            if((row % 2 != 0 || column == columnCount-1) &&
                    (row % 2 != 1 || column == 0)){
                nextY = getStageY(row +1);

                // Set side connectors at x = 0.9w (even row) or x = 0.1w (odd row)
                if((row % 2  == 0 && !isRtl()) || (row % 2 != 0 && isRtl()))
                    sideX = 0.9f;
                else
                    sideX = 0.1f;

                path.reset();
                path.moveTo(bounds.centerX(),bounds.centerY());
                path.lineTo(getWidth()*sideX,bounds.centerY());
                path.lineTo(getWidth()*sideX,nextY);
                path.lineTo(bounds.centerX(),nextY);
            }
            else{
                // A straight line to the next order's column centre on the same row.
                nextX = getStageX(
                            getStageColumn(
                                getStageRow(stage.getOrder() + 1),
                                stage.getOrder() + 1
                        )
                );

                path.moveTo(bounds.centerX(),bounds.centerY());
                path.lineTo(nextX,bounds.centerY());
            }



        }

        public RectF getBounds() {
            return bounds;
        }

        public clsWorkFlowStage getStage() {
            return stage;
        }

        /**
         *
         * @return color of the stage status
         */
        public int getColor() {
            // Colour is read from the stage's current status on each call, so later status changes
            // on the stage object show on the next draw.
            return clsWorkFlowStage.getStatusColor(stage.getStatus());
        }

        /**
         *
         * @return label (primary or secondary language)
         */
        String getLabel() {
            return (useSecondaryLabel ? stage.getStageType().getLName() : stage.getStageType().getEName());
        }

        Path getPath() {
            return path;
        }

        int getRow() {
            return row;
        }


        int getColumn() {
            return column;
        }
    }

    /**
     * Called from onTouch on finger-down only: onStageTouched with the first node hit, or
     * onEmptyAreaTouched when no node's bounds contain the touch.
     */
    public interface OnStageTouchListener{
        void onStageTouched(StageNode clickedNode);
        void onEmptyAreaTouched();
    }
}
