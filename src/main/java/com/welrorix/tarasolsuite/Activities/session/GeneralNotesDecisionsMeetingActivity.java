package com.welrorix.tarasolsuite.Activities.session;

import android.os.Bundle;

import com.welrorix.tarasolsuite.Activities.BaseSessionActivity;
import com.welrorix.tarasolsuite.Fragments.DecisionsFragment;
import com.welrorix.tarasolsuite.Fragments.NotesFragment;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.listeners.NavigationListener;

/**
 * The general decisions ("GeneralMode" clsMeetingDecision) or notes (clsMeetingNote) of the session
 * "SessionID"; the fragment reports its loading through NavigationListener.
 */
public class GeneralNotesDecisionsMeetingActivity extends BaseSessionActivity implements NavigationListener {
    private final DialogHelper dialogHelper = new DialogHelper();

    @Override
    public void onNext() {
        dialogHelper.showProgress(this);
    }

    @Override
    public void onPrevious() {
        dialogHelper.dismissProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_notes_decisions);
        String sessionId = getIntent().getStringExtra("SessionID");
        boolean decisions = "clsMeetingDecision".equals(getIntent().getStringExtra("GeneralMode"));
        setToolbarTitle(getString(decisions ? R.string.Decisions : R.string.Notes));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, decisions ? DecisionsFragment.newGeneralInstance(sessionId) : NotesFragment.newSessionInstance(sessionId))
                    .commit();
        }
    }
}
