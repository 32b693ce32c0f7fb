package app.forms.model;

import java.util.List;

/**
 * A multi-selection of targets; sendingType is 1 for To and 0 for BCC. The selected uids, joined,
 * are the entry's value, so a group with no selection is blank.
 */
public class AddressEntry extends FormField {
    private Integer sendingType;

    public void setSelectedValues(List<String> selectedValues) {
        setValue(String.join(",", selectedValues));
    }

    public Integer getSendingType() {
        return sendingType;
    }

    public void setSendingType(Integer sendingType) {
        this.sendingType = sendingType;
    }
}
