package app.forms.model;

/**
 * A single choice made in a styled selection view (classification, positions).
 */
public class StyledViewEntry extends FormField {
    private String selectedValue;
    private String title;

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
