package com.github.mikephil.charting.components;

/** Stands in for MPAndroidChart's Legend (MPAndroidChart is served from JitPack only). */
public class Legend extends ComponentBase {
    /**
     * Only two of the library's forms; MPAndroidChart also has NONE, EMPTY, DEFAULT and LINE.
     */
    public enum LegendForm {SQUARE, CIRCLE}

    public enum LegendHorizontalAlignment {LEFT, CENTER, RIGHT}

    private LegendForm form = LegendForm.SQUARE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private boolean wordWrapEnabled;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
