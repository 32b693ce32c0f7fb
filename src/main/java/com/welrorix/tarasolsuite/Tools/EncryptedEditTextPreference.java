/*
 * Stores an edit-text preference in encoded form through ByteHelper, encoding on write and
 * decoding on read, so callers see plain text. An empty value is stored and returned as empty
 * without passing through ByteHelper.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.Log;

/**
 * Preference that encrypt / decrypt user input while saving to local storage
 */
public class EncryptedEditTextPreference extends EditTextPreference {
    private ByteHelper cipher = new ByteHelper();

    public EncryptedEditTextPreference(Context context) {
        super(context);
    }

    public EncryptedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptedEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Calls super.setText directly so the persisted string, which is already encoded, is not
        // encoded a second time.
        super.setText(restoreValue ? getPersistedString(null) : (String) defaultValue);
    }

    @Override
    public String getText() {
        final String text = super.getText();
        // Null and empty stored values both come back as an empty string, never null.
        if (text == null || text.equals(""))
            return "";
        else
            return ByteHelper.decryptString(text);
    }

    @Override
    public void setText(String text) {
        // A null text throws inside the try and is only logged, so nothing is stored.
        try {
            if (text.equals("")) {
                super.setText("");
            } else {
                super.setText(ByteHelper.encryptString(text));
            }
        } catch (Exception ex) {
            Log.d("Exception", "setText: " + ex.getMessage());
        }
    }
}
