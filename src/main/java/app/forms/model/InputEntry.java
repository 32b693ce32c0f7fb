package app.forms.model;

/**
 * A text, date or button field. Content is the extra data a button field produces (signs, reply
 * note, due date).
 */
public class InputEntry extends FormField {
    private String content;
    private boolean editable = true;
    private int hintType;
    private boolean singleLine;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
}
