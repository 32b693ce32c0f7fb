/*
 * Collects a title and a URL from the user. Once both are present and the URL passes Android's URL
 * check, it hands a new task link carrying the given project id to the registered listener and
 * closes. showDialog builds the window and wires the buttons, so it must run before either click
 * handler can fire. setLinkListener has to be called before the add button is tapped, because the
 * add path calls the listener directly.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrorix.tarasolsuite.Model.clsTaskLink;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.LogSender;

public class AddUrlLinkDialog extends Dialog {

    private Context context;
    /**
     * Receives the finished link and is set through setLinkListener.
     */
    UrlLinkListener linkListener;
    private Button addButton;

    public AddUrlLinkDialog(Context context) {
        super(context);
        this.context = context;
    }


    private void onAddLinkClick(String projectId, View v) {
        EditText addUrl = (EditText) findViewById(R.id.LinkURL_txt);
        EditText addTitle = (EditText) findViewById(R.id.LinkTitle_txt);
        // Quotes in the title are normalised in two steps: double quotes become single quotes,
        // then every single quote is doubled, so a title of a"b's ends up as a''b''s.
        String urlTitle = String.valueOf(addTitle.getText());
        if (urlTitle.contains("\""))
            urlTitle = urlTitle.replace("\"", "'");
        if (urlTitle.contains("'"))
            urlTitle = urlTitle.replace("'", "''");
        clsTaskLink taskLink = new clsTaskLink();
        boolean cancel = false;
        // Both emptiness checks always run, so each empty field shows its own error; since the URL
        // check runs second, focus lands on the URL field when both are empty.
        if (urlTitle.isEmpty()) {
            addTitle.setError(context.getString(R.string.cant_be_empty), null);
            addTitle.requestFocus();
            cancel = true;
        }
        if (addUrl.getText().toString().isEmpty()) {
            addUrl.setError(context.getString(R.string.cant_be_empty), null);
            addUrl.requestFocus();
            cancel = true;
        }

        if (!cancel) {
            taskLink.setTitle(urlTitle);
            taskLink.setUrl(String.valueOf(addUrl.getText()));
            taskLink.setProjectID(projectId);
            // The link is only delivered, and the dialog only closed, when the URL is valid;
            // otherwise the dialog stays open with an error on the URL field.
            if (URLUtil.isValidUrl(taskLink.getUrl())) {
                linkListener.onLinkAdded(taskLink);
                dismiss();
            } else {
                addUrl.setError(context.getString(R.string.WrongURL), null);
                addUrl.requestFocus();
            }
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public void setLinkListener(UrlLinkListener linkListener) {
        this.linkListener = linkListener;
    }

    public void showDialog(String title, String projectId) {
        try {
            // The no-title feature has to be requested before setContentView; any failure while
            // building the dialog is logged rather than thrown.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setCancelable(true);
            setContentView(R.layout.task_dialog_add_task_url);
            setTitle(title);
            setCanceledOnTouchOutside(false);
            this.show();
            // Width and height are overridden after show, so the dialog spans the screen width
            // while its height fits the content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = this.getWindow();
            lp.copyFrom(this.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            TextView titleTextView = (TextView) findViewById(R.id.URL_title_textView);
            titleTextView.setText(title);
            addButton = (Button) findViewById(R.id.add_url_link_btn);
            addButton.setOnClickListener(view -> onAddLinkClick(projectId, view));
            Button cancel = (Button) findViewById(R.id.cancel_url_link_btn);
            cancel.setOnClickListener(view -> onCancelClick(view));

        } catch (Exception e) {
            LogSender.logEvent("AddURLLinkDialog", "showDialog", "Exception", "message" + e, "Exception");

        }
    }


    public interface UrlLinkListener {
        void onLinkAdded(clsTaskLink newLink);
    }
}
