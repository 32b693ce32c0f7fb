/*
 * Text view that shows a trimmed version of its text ending in a clickable suffix, which toggles
 * between the trimmed and full text. trimMode 1 trims by character count. trimMode 0 trims by
 * lines, and the cut point is measured from the layout in a one-shot pre-draw listener that each
 * setText registers before re-rendering. Every rendering goes through applyText, and a touch
 * listener forwards taps to the ToggleSpan.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.welrorix.tarasolsuite.R;

public class ExpandableTextView extends AppCompatTextView {

    /**
     * Starts collapsed; only ToggleSpan flips it.
     */
    private boolean collapsed = true;
    private int trimLength;
    private CharSequence collapsedSuffix;
    private CharSequence expandedSuffix;
    private ToggleSpan toggleSpan;
    private CharSequence fullText;
    private BufferType bufferType;
    private int clickableColor;
    private int trimLines;
    private boolean showExpandSuffix;
    /**
     * In character mode, text is trimmed only if it exceeds trimLength by at least this many
     * characters. With trimLength 240, a 259-character text is shown whole and a 260-character one
     * is trimmed.
     */
    private int minOverflowChars = 20;
    private int trimMode;
    /**
     * 0 means not yet measured since setText, -1 means the text has fewer lines than trimLines,
     * and a positive value is the offset where the last kept line ends.
     */
    private int collapsedEndIndex;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Values are read by their index within the styleable array
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

        // Defaults: trimLength 240, trimLines 2, trimMode 0 (line mode), and the suffix shown and
        // colored with the accent color.
        trimLength = typedArray.getInt(4, 240);

        String collapsedSuffixStr = typedArray.getString(2);
        String expandedSuffixStr = typedArray.getString(3);

        collapsedSuffix = (collapsedSuffixStr == null) ? "\u2026" : collapsedSuffixStr;

        expandedSuffix = (expandedSuffixStr == null) ? "\u2026" : expandedSuffixStr;

        trimLines = typedArray.getInt(5, 2);

        clickableColor = typedArray.getColor(0,
                ContextCompat.getColor(context,R.color.accent));

        showExpandSuffix = typedArray.getBoolean(1, true);

        trimMode = typedArray.getInt(6, 0);

        typedArray.recycle();

        toggleSpan = new ToggleSpan();

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                // Maps the touch point to a text offset by removing padding, adding scroll, then
                // asking the layout for the line and the offset within it.
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(widget.getText());

                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            // DOWN only selects the span's range and UP runs its click, so a tap
                            // toggles once.
                            link[0].onClick(widget);
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            Selection.setSelection(buffer,
                                    buffer.getSpanStart(link[0]),
                                    buffer.getSpanEnd(link[0]));
                        }
                        return true;
                    } else {
                        Selection.removeSelection(buffer);
                    }
                }
                // Touches outside a span return false so normal handling continues.
                return false;
            }

        });
        addPreDrawListener();
        applyText();
    }

    /**
     * Long presses are never handled, so long-click listeners and the context menu do not run.
     */
    @Override
    public boolean performLongClick() {return false;}

    private CharSequence getDisplayableText() {
        return computeDisplayText(fullText);
    }

    private CharSequence appendToggle(SpannableStringBuilder destinationSpannable, CharSequence CharSequenceToSpan) {
        // Only the suffix at the end of the builder is clickable, not the text before it.
        destinationSpannable.setSpan(toggleSpan, destinationSpannable.length() - CharSequenceToSpan.length(), destinationSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return destinationSpannable;
    }

    private CharSequence computeDisplayText(CharSequence initialText) {

        // For example, with trimLength 240, a 300-character text passes both tests (300 > 240 and
        // 60 >= 20) and is trimmed.
        if(trimMode == 1 && initialText!=null && initialText.length() > trimLength && initialText.length() - trimLength >= minOverflowChars)
        {
            if (collapsed)
                return buildCollapsedText();
            else
                return buildExpandedText();
        }
        else if(trimMode == 0 && initialText != null && collapsedEndIndex>0)
        {
            if (collapsed)
                return buildCollapsedText();
            else
                return buildExpandedText();
        }
        else
        {
            return initialText;
        }

    }

    private void addPreDrawListener() {
        if(trimMode == 0)
        {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so that the layout pass started by applyText does not run the
                    // measurement again.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    computeVisibleEnd();
                    applyText();
                    return true;
                }
            });
        }
    }
    private void computeVisibleEnd()
    {
        try {
            // A value of 0 uses the end of the first line, the same as 1. If there is no layout
            // yet, the exception is printed and the old index kept.
            if (trimLines == 0)
                collapsedEndIndex = getLayout().getLineVisibleEnd(0);
            else if (trimLines > 0 && getLineCount() >= trimLines)
                collapsedEndIndex = getLayout().getLineVisibleEnd(trimLines - 1);
            else
                collapsedEndIndex = -1;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void applyText()
    {
        // super.setText bypasses the override, so fullText keeps the untrimmed text.
        super.setText(getDisplayableText(), bufferType);
        // A transparent highlight hides the selection that a tap on the suffix makes.
        setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence buildCollapsedText() {

        int indexToStop = fullText.length();

        if(trimMode == 0)
        {
            indexToStop = collapsedEndIndex;
            // Walks back from the measured end until the removed characters are at least as wide
            // as " " plus the suffix, so the suffix fits on the last kept line. With the end at
            // 50, each character 10 px and the suffix 30 px, indexToStop ends at 48.
            float collapsedSuffixLength = getPaint().measureText(" " + collapsedSuffix);
            float lastCharLength = indexToStop < fullText.length() ? getPaint().measureText(fullText.subSequence(indexToStop, indexToStop+1).toString()) : 0;
            while(lastCharLength<collapsedSuffixLength){
                indexToStop = indexToStop - 1;
                if(indexToStop<0)
                    break;
                lastCharLength +=  getPaint().measureText(fullText.subSequence(indexToStop, indexToStop+1).toString());
            }
           // If the suffix is wider than the whole text, the walk passes 0 and the character-mode
           // cut is used instead.
           if(indexToStop<0)
               indexToStop = trimLength + 1;

        }
        else if(trimMode == 1)
        {
            // Keeps trimLength + 1 characters, for example 241 when trimLength is 240.
            indexToStop = trimLength + 1;
        }


        return appendToggle(new SpannableStringBuilder(fullText, 0, indexToStop)
                        .append(" ")
                .append(collapsedSuffix), collapsedSuffix);

    }

    private CharSequence buildExpandedText() {
        if (showExpandSuffix) {
            return appendToggle(new SpannableStringBuilder(fullText, 0, fullText.length())
                    .append(" ")
                    .append(expandedSuffix), expandedSuffix
            );
        } else {
            // Without the suffix there is no span, so expanded text cannot be collapsed again.
            return fullText;
        }
    }

    public void setColorClickableText(int color) {
        // Takes effect when the span is next drawn.
        this.clickableColor = color;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        bufferType = type;
        // Reset so line mode shows the full text until the new layout is measured.
        collapsedEndIndex = 0;
        addPreDrawListener();
        // The listener is added only when trimMode is already 0, so switching to line mode needs a
        // later setText to measure.
        applyText();
    }

    public void setTrimCollapsedText(CharSequence collapsedSuffix) {
        // Like the other setters except setTrimLength, this does not re-render; the change shows
        // at the next applyText.
        this.collapsedSuffix = collapsedSuffix;
    }

    public void setTrimExpandedText(CharSequence expandedSuffix) {
        this.expandedSuffix = expandedSuffix;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        applyText();
    }

    public void setTrimLines(int lines) {
        trimLines = lines;
    }

    public void setTrimMode(int mode) {
        trimMode = mode;
    }

    private class ToggleSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Only the flag flips; the measured cut is reused, not measured again.
            collapsed = !collapsed;

            applyText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, the suffix gets this color but no underline.
            ds.setColor(clickableColor);

        }
    }
}
