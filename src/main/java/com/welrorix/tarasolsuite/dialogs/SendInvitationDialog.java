/*
 * Lets the user send meeting invitations either through the meeting system or by email, and shows
 * the server's reply as HTML in one message view. showInvitation builds a full-width window,
 * stores the session information and displays its send-invitation text. Button taps reach onClick,
 * which picks the request and the matching pair of callbacks for the pressed button, then
 * subscribes. Every callback hides the progress indicator and writes either the reply's Value
 * field or the error text into the message view. Subscriptions live in a CompositeDisposable that
 * is disposed when the dialog leaves the window.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrorix.tarasolsuite.Model.clsMeetingSessionInformation;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class SendInvitationDialog extends Dialog implements View.OnClickListener {
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set in showInvitation; onClick reads the UID and invitee names from it, so the buttons work
     * only after showInvitation has run.
     */
    private clsMeetingSessionInformation sessionInfo;
    private Button meetingSystemButton;
    private Button emailButton;
    private TextView messageView;
    private DialogHelper loadingHelper;

    public SendInvitationDialog(Context context) {
        super(context);
    }

    /**
     * Html.fromHtml renders any markup in the text, so server replies and error texts are shown as
     * formatted HTML.
     */
    private void setMessage(String message) {
        messageView.setText(Html.fromHtml(message));
    }

    private void onMeetingSystemResponse(JsonObject response) {
        loadingHelper.dismissProgress();
        // A reply without a Value field leaves the previous message in place, though progress is
        // still hidden.
        if (response.has("Value"))
            setMessage(response.get("Value").getAsString());
    }

    private void onMeetingSystemError(Throwable throwable) {
        loadingHelper.dismissProgress();
        String message = throwable.getMessage();
        // getMessage can be null, so toString, which includes the exception class name, is used
        // instead.
        setMessage(message != null ? message : throwable.toString());
    }

    private void onEmailResponse(JsonObject response) {
        loadingHelper.dismissProgress();
        if (response.has("Value"))
            setMessage(response.get("Value").getAsString());
    }

    private void onEmailError(Throwable throwable) {
        loadingHelper.dismissProgress();
        String message = throwable.getMessage();
        setMessage(message != null ? message : throwable.toString());
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    public void showInvitation(clsMeetingSessionInformation sessionInfo) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(R.layout.dialog_send_invitation);
        setCanceledOnTouchOutside(false);
        show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        loadingHelper = new DialogHelper();
        this.sessionInfo = sessionInfo;
        ImageView imgBack = findViewById(R.id.back_imageView);
        imgBack.setOnClickListener(this::onBackClicked);
        messageView = findViewById(R.id.text_message);
        meetingSystemButton = findViewById(R.id.btn_by_meeting_system);
        emailButton = findViewById(R.id.btn_by_email);
        meetingSystemButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);

        // The first text shown is the session's SendInvitationFlag value, rendered as HTML.
        setMessage(sessionInfo.getSendInvitationFlag());
    }

    /**
     * One listener serves both buttons and branches on the view id; any other id returns before
     * showing progress or subscribing.
     */
    @Override
    public void onClick(View v) {
        Single<JsonObject> observable;
        Consumer<JsonObject> successConsumer;
        Consumer<Throwable> errorConsumer;
        if (v.getId() == R.id.btn_by_meeting_system) {
            loadingHelper.showProgress(getContext());
            // The meeting-system request needs the session UID and the invitee names, while the
            // email request needs only the UID.
            observable = MeetingRequests.sendNotificationInvitations(sessionInfo.getUID(), sessionInfo.getInviteesNames());
            successConsumer = response -> onMeetingSystemResponse(response);
            errorConsumer = throwable -> onMeetingSystemError(throwable);
        } else if (v.getId() == R.id.btn_by_email) {
            loadingHelper.showProgress(getContext());
            observable = MeetingRequests.sendEmailInvitations(sessionInfo.getUID());
            successConsumer = response -> onEmailResponse(response);
            errorConsumer = throwable -> onEmailError(throwable);
        } else return;

        // Every tap starts a new request, so repeated taps send repeated invitations, each kept
        // until disposal.
        Disposable disposable = observable.subscribe(successConsumer, errorConsumer);
        disposables.add(disposable);
    }

    /**
     * Disposing stops replies from reaching the callbacks after the dialog is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposables.dispose();
    }
}
