package app.forms.model;

/**
 * A single choice made in a styled selection view (classification, positions); the chosen uid is
 * the entry's value.
 */
public class StyledViewEntry extends FormField {
    private String title;

    public void setSelectedValue(String selectedValue) {
        setValue(selectedValue);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
