/*
 * Shows a meeting decision with its voting set, lets the user pick one option and submit it, and
 * then locks the options. The notification arrives serialized in the arguments, and onCreateView
 * passes it to showDecisionDetails. That method loads the options either with a submit button (no
 * recorded option, voting-notification action) or read-only (an option is recorded).
 * loadVotingOptions fetches the set asynchronously, and bindVotingSet fills the question and radio
 * buttons. After a submit, showPreAnswer disables the options, notifies the host activity through
 * VotingCallback and chooses a warning.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrorix.tarasolsuite.Model.clsMeetingAllNotificationDetails;
import com.welrorix.tarasolsuite.Model.clsMeetingNotification;
import com.welrorix.tarasolsuite.Model.clsMeetingPreAnswerDetails;
import com.welrorix.tarasolsuite.Model.clsMeetingVotingSetWithOptions;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.CustomButton;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.requests.NotificationApi;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.enums.Language;
import com.welrorix.tarasolsuite.enums.NotificationType;
import com.welrorix.tarasolsuite.enums.SessionStatus;

public class VotingFragment extends NetworkAwareFragment {
    private Context context;
    private View rootView;
    TextView decisionText, warningText, votingQuestionText;
    CustomButton addAnswerButton;
    RadioGroup optionsGroup;
    RadioButton selectedOption;
    private clsMeetingNotification meetingNotification;
    private Language language;
    private VotingCallback votingCallback;

    public VotingFragment() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each time this fragment is created, this replaces the process-wide uncaught-exception
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(getActivity()));
        context = getActivity();
        if (getArguments() != null) {
            // The language and callback are set only when arguments exist. The host activity must
            // implement VotingCallback, otherwise this cast throws ClassCastException.
            language = AppUtils.getAppLanguage();
            votingCallback = (VotingCallback) getActivity();

        }
    }

    /**
     * The hosting activity implements this. setAnswered(true) is called once a submitted vote
     * comes back successfully.
     */
    public interface VotingCallback {
        void setAnswered(Boolean answered);
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voting, container, false);
        decisionText = rootView.findViewById(R.id.textView_Decision);
        warningText = rootView.findViewById(R.id.textView_warning);
        votingQuestionText = rootView.findViewById(R.id.textView_votingQuestion);
        addAnswerButton = rootView.findViewById(R.id.addVotingAnswer_Btn);
        optionsGroup = rootView.findViewById(R.id.radioGroup_votingOptions);

        // The field is filled again from the Bundle because arguments survive fragment recreation
        // through the empty constructor, while the direct field assignment in newInstance does
        // not. The key must match the one used in newInstance.
        clsMeetingNotification meetingNotification = (clsMeetingNotification) getArguments().getSerializable("clsMeetingNotification");
        this.meetingNotification = meetingNotification;
        showDecisionDetails(meetingNotification);


        return rootView;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    private clsMeetingAllNotificationDetails showDecisionDetails(clsMeetingNotification meetingNotification) {
        clsMeetingAllNotificationDetails notificationDetails = meetingNotification.getAllNotificationDetails();
        decisionText.setText(notificationDetails.getDecisionDescription());

        // An option ID that is the text "null" or empty means no answer is recorded. In that case
        // the options load with a submit button, but only for voting-notification actions; any
        // other action loads nothing. Example: "" with VotingNotification leads to
        // loadVotingOptions(notification, true).
        if (notificationDetails.getVotingOptionID().equals("null") || notificationDetails.getVotingOptionID().equals("")) {

            if (meetingNotification.getActionID() == NotificationType.toCode(NotificationType.VotingNotification)) {
                loadVotingOptions(meetingNotification, true);
            }

        } else {
            // With a recorded answer, the question comes from the notification details: the Arabic
            // field when the language is ar, the English field otherwise. The options then load
            // read-only under the voting warning.
            if (language == Language.ar)
                votingQuestionText.setText(notificationDetails.getLVotingQuestion());
            else
                votingQuestionText.setText(notificationDetails.getEVotingQuestion());
            warningText.setText(getResources().getString(R.string.votingWarning));
            loadVotingOptions(meetingNotification, false);
            warningText.setVisibility(View.VISIBLE);
        }

        return notificationDetails;
    }

    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void addVotingOptions(RadioGroup optionsGroup, clsMeetingVotingSetWithOptions meetingVotingSetWithOptions, Language language) {

        // One RadioButton is made per option. Its view id is its list index and its tag is the
        // option ID. bindVotingSet reads that tag back on submit and searches for it when checking
        // a recorded answer. Example: options [A, B] give ids 0 and 1, tagged with the IDs of A
        // and B.
        for (int i = 0; i < meetingVotingSetWithOptions.getVotingOptions().size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            button.setId(i + 0);
            button.setTag(meetingVotingSetWithOptions.getVotingOptions().get(i).getOptionID());
            button.setButtonDrawable(getResources().getDrawable(R.drawable.radio_button_style));
            // Text is set only for ar and en, so any other language leaves the button without a
            // label.
            if (language == Language.ar) {
                button.setText(meetingVotingSetWithOptions.getVotingOptions().get(i).getOptionLName());
            } else if (language == Language.en) {
                button.setText(meetingVotingSetWithOptions.getVotingOptions().get(i).getOptionEName());
            }
            button.setTextColor(getResources().getColor(R.color.dark_gray));
            optionsGroup.addView(button);
        }
        optionsGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Disabling a RadioGroup does not disable its child buttons, so each child is disabled here.
     * The cast requires every child to be a RadioButton.
     */
    private void disableOptions(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            button.setEnabled(false);
        }

    }

    /**
     * On success the fetched set is bound into the views; any failure goes to showError.
     */
    private void loadVotingOptions(clsMeetingNotification meetingNotification, Boolean loadAddAnswerButton) {
        NotificationApi.getVotingSet(meetingNotification)
                .subscribe(meetingVotingSetWithOptions -> {
                    onVotingOptionsLoaded(meetingNotification, loadAddAnswerButton, meetingVotingSetWithOptions);
                }, this::showError);
    }

    private void onVotingOptionsLoaded(clsMeetingNotification meetingNotification, Boolean loadAddAnswerButton, clsMeetingVotingSetWithOptions meetingVotingSetWithOptions) {
        // The notification's object ID is passed on as the decision ID, which submitVote later
        // sends as the voting set ID.
        bindVotingSet(meetingVotingSetWithOptions, meetingNotification.getObjectID(), loadAddAnswerButton);

    }

    private void submitVote(String votingSetID, String votingOptionID, CustomButton addAnswerButton, RadioGroup optionsGroup) {
        // Only a successful reply locks the options. On failure this method leaves the button and
        // the options unchanged, apart from reporting the error.
        NotificationApi.submitVotingAnswer(votingSetID, votingOptionID)
                .subscribe(meetingPreAnswerDetails -> {
                    showPreAnswer(addAnswerButton, optionsGroup, meetingPreAnswerDetails);
                }, this::showError);

    }

    private void showError(Throwable e) {
        // The cast means the stream must fail only with ApiException. Its code and message go to
        // apiErrorListener, which comes from NetworkAwareFragment.
        ApiException exception = (ApiException) e;
        apiErrorListener.onError(exception.getErrorCode(), exception.getMessage());
    }

    private void showPreAnswer(CustomButton addAnswerButton, RadioGroup optionsGroup, clsMeetingPreAnswerDetails meetingPreAnswerDetails) {
        // The host is notified and the options are locked before the warning is chosen, so the
        // lock holds whatever the reply contains.
        votingCallback.setAnswered(true);
        addAnswerButton.setVisibility(View.GONE);
        optionsGroup.setEnabled(false);
        disableOptions(optionsGroup);
        if (meetingPreAnswerDetails.getDecisionID() == null) {
            warningText.setText(getResources().getString(R.string.deletedDecision));
            warningText.setVisibility(View.VISIBLE);
        } else if ((meetingPreAnswerDetails.getSessionStatus() & SessionStatus.FinishedSession.getFlag()) == SessionStatus.FinishedSession.getFlag()) {
            warningText.setText(getResources().getString(R.string.finishedSession));
            warningText.setVisibility(View.VISIBLE);
        } else if (meetingPreAnswerDetails.getVotingOptionID().equals("")) {
            // no option recorded, so no warning is shown
        } else {
            warningText.setText(getResources().getString(R.string.votingWarning));
            warningText.setVisibility(View.VISIBLE);
        }
    }

    public static VotingFragment newInstance (clsMeetingNotification meetingNotification) {
        VotingFragment votingFragment = new VotingFragment();
        // The direct assignment only covers this instance. The Bundle copy below is what
        // onCreateView reads.
        votingFragment.meetingNotification = meetingNotification;
        Bundle args = new Bundle();
        args.putSerializable("clsMeetingNotification", meetingNotification);
        votingFragment.setArguments(args);
        return votingFragment;
    }

    private void bindVotingSet(clsMeetingVotingSetWithOptions meetingVotingSetsWithOptions, String decisionID, Boolean loadAddAnswerButton) {
        // The language is read again here rather than taken from the field set in onCreate. Text
        // is set only for ar and en.
        Language language = AppUtils.getAppLanguage();

        if (language == Language.ar)
            votingQuestionText.setText(meetingVotingSetsWithOptions.getQuestion().getLQuestionTxt());
        else if (language == Language.en) {
            votingQuestionText.setText(meetingVotingSetsWithOptions.getQuestion().getEQuestionTxt());
        }

        addVotingOptions(optionsGroup, meetingVotingSetsWithOptions, language);

        // This picks one of three modes. Submittable mode shows the button when it was requested
        // and the meeting is not expired. Read-only mode checks the recorded answer when no button
        // was requested and the meeting is not expired. Expired mode hides the warning and
        // disables the options without checking one.
        if (loadAddAnswerButton && !meetingNotification.getIsExpired()) {
            addAnswerButton.setVisibility(View.VISIBLE);
            addAnswerButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onClick(View v) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked. Because button
                    // ids are list indexes, id 0 is the first option, not "no selection".
                    Integer selectedOptionID = optionsGroup.getCheckedRadioButtonId();
                    selectedOption = rootView.findViewById(selectedOptionID);

                    if (selectedOptionID == -1) {
                        warningText.setText(getResources().getString(R.string.checkVotingOption));
                        warningText.setVisibility(View.VISIBLE);

                    } else {
                        warningText.setVisibility(View.GONE);
                        // The tag is the option ID stored by addVotingOptions. decisionID here is
                        // the notification's object ID.
                        String selectedVotingOptionID = selectedOption.getTag().toString();
                        submitVote(decisionID, selectedVotingOptionID, addAnswerButton, optionsGroup);
                    }
                }
            });
        } else if (!loadAddAnswerButton && !meetingNotification.getIsExpired()) {
            // The recorded answer is found by its tag anywhere under the root view. If no button
            // carries that tag, nothing is checked, but the options are still disabled.
            String votingOptionID = meetingNotification.getAllNotificationDetails().getVotingOptionID().toString();
            RadioButton selectedOptionID = rootView.findViewWithTag(votingOptionID);
            if (selectedOptionID != null)
                selectedOptionID.setChecked(true);
            disableOptions(optionsGroup);
        } else if (meetingNotification.getIsExpired()) {
            warningText.setVisibility(View.GONE);
            disableOptions(optionsGroup);
        }

    }

}
