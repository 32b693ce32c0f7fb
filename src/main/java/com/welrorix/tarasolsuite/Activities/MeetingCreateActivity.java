/*
 * Screen for creating a new meeting through a form fragment declared in the layout. Saving
 * validates and then submits through the fragment. On success it opens MeetingActivity for the new
 * meeting and closes itself; on failure it shows the message in a dialog. Back asks for
 * confirmation when the form has unsaved changes.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Fragments.MeetingCreateFragment;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.dialogs.ConfirmationDialog;

public class MeetingCreateActivity extends MasterActivity implements View.OnClickListener
{
    private MeetingCreateFragment createFragment;
    private final DialogHelper errorReporter = new DialogHelper();

    /**
     * Bypasses the overridden onBackPressed so an approved leave does not prompt again.
     */
    private void leaveWithoutConfirm() {
        super.onBackPressed();
    }

    private void onMeetingCreated(String meetingUID) {
        Toast.makeText(MeetingCreateActivity.this, getString(R.string.create_meeting_successfully), Toast.LENGTH_SHORT).show();

        // The new UID plus the form's subject and body become the extras MeetingActivity reads;
        // finishing afterwards means back from the editor skips this create screen.
        Intent intent = new Intent(this, MeetingActivity.class);
        intent.putExtra("meetingUID", meetingUID);
        intent.putExtra("meetingSubject", createFragment.getSubjectText());
        intent.putExtra("meetingBody", createFragment.getBodyText());
        startActivity(intent);
        finish();
    }

    /**
     * Only the message is shown; the error code is not used.
     */
    private void reportError(ApiErrorCode errorCode, String errorMessage) {
        errorReporter.showError(this, errorMessage);
    }

    @Override
    public void onBackPressed() {
        if(createFragment.isChanged()) {
            new ConfirmationDialog(this).showApproveDialog(getString(R.string.some_changes_to_meeting),
                    this::leaveWithoutConfirm);
        }
        else {
            super.onBackPressed();
        }
    }

    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_create);

        // The layout must contain a fragment with this tag, since back and save use the reference
        // without a null check.
        createFragment = (MeetingCreateFragment) getSupportFragmentManager().findFragmentByTag("fragment_meeting_create");

        setupToolbar("");

        TextView toolbar_title = findViewById(R.id.title_textView);
        toolbar_title.setText(getString(R.string.new_meeting));

        findViewById(R.id.save_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_item:
                // Nothing is sent when validation fails.
                if (createFragment.validate()) {
                    createFragment.save(this::onMeetingCreated, this::reportError);
                }
                break;
        }
    }
}
