/*
 * Edit screen for an existing meeting, identified by the "meetingUID" extra; the "meetingSubject"
 * and "meetingBody" extras go to the sessions tab. A non-swiping pager holds two tabs, the meeting
 * form and the meeting's session list. The toolbar save button validates and saves the form,
 * closing the screen on success or showing the error in a dialog. Pressing back with unsaved form
 * changes asks for confirmation first.
 */
package com.welrorix.tarasolsuite.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.Fragments.MeetingCreateFragment;
import com.welrorix.tarasolsuite.Fragments.SessionListFragment;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.CustomViewPager;
import com.welrorix.tarasolsuite.dialogs.ConfirmationDialog;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

public class MeetingActivity extends BaseSessionActivity implements View.OnClickListener{

    private final DialogHelper errorReporter = new DialogHelper();
    private MeetingCreateFragment createFragment;

    /**
     * Calls the superclass back handling directly, skipping this class's unsaved-changes check;
     * used as the confirmation dialog's approve action.
     */
    private void leaveWithoutConfirm() {
        super.onBackPressed();
    }

    /**
     * The UID returned by the save is not needed here; the screen reports success and closes.
     */
    private void onMeetingSaved(String meetingUID) {
        Toast.makeText(this, getString(R.string.save_meeting_successfully), Toast.LENGTH_SHORT).show();
        this.finish();
    }

    /**
     * Only the message reaches the dialog; the error code is not used.
     */
    private void reportError(ApiErrorCode errorCode, String errorMessage) {
        errorReporter.showError(this, errorMessage);
    }

    @Override
    public void onBackPressed() {
        // Relies on createFragment, which onCreate sets before the user can press back.
        if (createFragment.isChanged()) {
            new ConfirmationDialog(this).showApproveDialog(getString(R.string.some_changes_to_meeting),
                    this::leaveWithoutConfirm);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);

        setupToolbar("");
        TextView toolbar_title = findViewById(R.id.title_textView);
        toolbar_title.setText(getString(R.string.edit));

        findViewById(R.id.save_item).setOnClickListener(this);

        String meetingUID = getIntent().getStringExtra("meetingUID");
        String subject = getIntent().getStringExtra("meetingSubject");
        String body = getIntent().getStringExtra("meetingBody");

        TabPagerAdapter adapter = new TabPagerAdapter();
        // Kept in a field so back and save can reach the form; instantiateItem may later replace
        // it with a restored instance.
        createFragment = MeetingCreateFragment.newInstance(meetingUID);
        adapter.addFragment(getString(R.string.app_name_meeting), createFragment);

        SessionListFragment sessionsFragment = SessionListFragment.newInstance(meetingUID, subject, body);
        adapter.addFragment(getString(R.string.title_sessions_list), sessionsFragment);

        CustomViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setEnableSwipe(false);
        // A limit of 10 covers both pages, so the form fragment and its unsaved edits stay alive
        // while the sessions tab is shown.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_item:
                if (createFragment.validate()) {
                    createFragment.save(this::onMeetingSaved, this::reportError);
                }
                break;
        }
    }

    public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        final private List<Pair<String, Fragment>> titledFragments = new ArrayList<>();

        @SuppressLint("WrongConstant")
        TabPagerAdapter() {
            // The behavior flag is passed as a raw int, hence the suppressed lint check.
            super(getSupportFragmentManager(), 1);

        }

        @Override
        public int getCount() {
            return titledFragments.size();
        }

        @Override
        public CharSequence getPageTitle (int position) {
            return titledFragments.get(position).getFirst();
        }

        @Override
        public Fragment getItem(int position) {
            return titledFragments.get(position).getSecond();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a configuration change the fragment manager can return a restored fragment
            // instead of the one built in onCreate, so the field is re-pointed to the instance
            // actually shown; otherwise save and the change check would act on a fragment not on
            // screen.
            Object item = super.instantiateItem(container, position);
            if (item instanceof MeetingCreateFragment) {
                createFragment = (MeetingCreateFragment) item;
            }
            return item;
        }

        /**
         * Pages follow insertion order: position 0 is the form, 1 the sessions list.
         */
        void addFragment(String title, Fragment fragment) {
            titledFragments.add(new Pair<>(title,fragment));
        }
    }
}
