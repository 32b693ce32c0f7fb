package app.forms.model;

import android.view.View;
import android.widget.TextView;

/**
 * One entry of a built form: what it is (type, name, key, tag), its value, whether it is required,
 * and the title view that shows its error.
 */
public class FormField {
    private String type;
    private String name;
    private String key;
    private String tag;
    private String value;
    private boolean required;
    private TextView titleView;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * The label of a composite view; it plays the title's part.
     */
    public void setLabelView(TextView labelView) {
        this.titleView = labelView;
    }

    /**
     * Shows the message on the title view; null clears it.
     */
    public void setError(String error) {
        if (titleView != null) titleView.setError(error);
    }

    /**
     * An entry whose title is not shown is left out of the form.
     */
    public boolean isHidden() {
        return titleView != null && titleView.getVisibility() != View.VISIBLE;
    }
}
