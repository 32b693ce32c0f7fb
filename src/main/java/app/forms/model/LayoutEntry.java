package app.forms.model;

/**
 * A drop-down list placed in its own row layout.
 */
public class LayoutEntry extends SpinnerEntry {
}
