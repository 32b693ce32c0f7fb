package app.forms.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Touch and selection listener of a spinner. A touch sets userSelect, so onItemSelected can tell a
 * user's choice from one made in code.
 */
public abstract class DropDownListener implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
    protected boolean userSelect = false;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        userSelect = true;
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
