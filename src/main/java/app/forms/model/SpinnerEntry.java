package app.forms.model;

import java.util.List;

/**
 * A drop-down list: the shown items and the values at the same positions.
 */
public class SpinnerEntry extends FormField {
    private List<String> items;
    private List<String> itemValues;

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setItemValues(List<String> itemValues) {
        this.itemValues = itemValues;
    }
}
