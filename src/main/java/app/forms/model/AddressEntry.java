package app.forms.model;

import java.util.List;

/**
 * A multi-selection of targets; sendingType is 1 for To and 0 for BCC.
 */
public class AddressEntry extends FormField {
    private List<String> selectedValues;
    private Integer sendingType;

    public List<String> getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(List<String> selectedValues) {
        this.selectedValues = selectedValues;
    }

    public Integer getSendingType() {
        return sendingType;
    }

    public void setSendingType(Integer sendingType) {
        this.sendingType = sendingType;
    }
}
