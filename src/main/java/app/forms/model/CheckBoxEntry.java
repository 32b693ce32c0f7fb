/*
 * Holds a check box's checked state and its text; when the form is saved, the checked flag
 * supplies the entry's value.
 */
package app.forms.model;

/**
 * A check box and its text.
 */
public class CheckBoxEntry extends FormField {
    private boolean checked;
    private String text;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setText(String text) {
        this.text = text;
    }
}
