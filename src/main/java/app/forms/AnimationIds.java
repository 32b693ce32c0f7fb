/*
 * Holds the resource id that FormBuilder loads as its fade-in animation.
 */
package app.forms;

public final class AnimationIds {
    public static final int fadeInAnimation;

    static {
        fadeInAnimation = 2130772009;
    }
}
