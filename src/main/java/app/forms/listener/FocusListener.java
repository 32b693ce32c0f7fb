package app.forms.listener;

import android.widget.TextView;

/**
 * Given the title of the first field that failed validation, to bring it into view.
 */
public interface FocusListener {
    void onRequest(TextView view);
}
