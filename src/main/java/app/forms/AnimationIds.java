package app.forms;

/**
 * Holds the resource id of the fade-in animation played on each added view.
 */
public final class AnimationIds {
    public static final int fadeInAnimation;

    static {
        fadeInAnimation = com.welrorix.tarasolsuite.R.anim.fade_in;
    }
}
