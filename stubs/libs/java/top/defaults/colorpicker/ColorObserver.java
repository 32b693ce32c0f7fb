package top.defaults.colorpicker;

/** Stands in for the colour picker's observer (top.defaults.colorpicker, not on Maven Central). */
public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
