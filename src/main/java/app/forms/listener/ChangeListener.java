package app.forms.listener;

/**
 * Told whenever the user changes a form field.
 */
public interface ChangeListener {
    void onChange();
}
