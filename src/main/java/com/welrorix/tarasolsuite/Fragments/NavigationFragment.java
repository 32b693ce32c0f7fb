/*
 * Container fragment that, when its view is created, reads the saved login and places a
 * HomePageChildrenFragment into frame_container. On the first run in the process only, it then
 * opens the correspondence list for the saved mailbox type. The static firstLaunch flag is shared
 * by all instances, so later recreations show only the home fragment. On configuration changes it
 * forces the layout direction from the app's language setting.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welrorix.tarasolsuite.Activities.CorrespondenceListActivity;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.Navigator;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.constants.MailboxType;

import java.util.Locale;
import java.util.Objects;

public class NavigationFragment extends Fragment {
    /**
     * Static, so it survives fragment recreation and returns to true only when the process
     * restarts; showHomeFragment clears it.
     */
    public static boolean firstLaunch = true;
    private Fragment currentFragment;
    private clsLogin loginInfo;

    /**
     * Maps the saved mailbox code to a title string. A code of -1 means none is saved and returns
     * without navigating, while 0, 1 and 2 pick incoming, outgoing and internal. Any other code
     * leaves the title empty but still starts the activity with whatever MailboxType.fromCode
     * returns for it.
     */
    private void openCorrespondence() {
        String pageTitle = "";
        String itemStatus = "";
        int savedMailboxCode = AppSettings.getSavedMailboxType();
        switch (savedMailboxCode) {
            case -1:
                return;
            case 0:
                itemStatus = getString(R.string.text_view_incoming);
                pageTitle = itemStatus;
                break;
            case 1:
                itemStatus = getString(R.string.text_view_outgoing);
                pageTitle = itemStatus;
                break;
            case 2:
                itemStatus = getString(R.string.text_view_internal);
                pageTitle = itemStatus;
                break;
        }
        MailboxType pageStatus = MailboxType.fromCode(savedMailboxCode);
        Intent intent = new Intent(getContext(), CorrespondenceListActivity.class);
        intent.putExtra("title", pageTitle);
        intent.putExtra("pageStatus", pageStatus);
        getContext().startActivity(intent);
    }

    private void showHomeFragment() {
        HomePageChildrenFragment fragment = (HomePageChildrenFragment) HomePageChildrenFragment.newInstance();
        currentFragment = fragment;
        Context context = getContext();
        Objects.requireNonNull(context);
        // The context must be an androidx.fragment.app.FragmentActivity, or this cast throws.
        androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) context;
        Navigator.replaceFragment(fragment, activity, R.id.frame_container, false);
        // The flag is cleared before navigating, so if openCorrespondence throws, no later call
        // tries again.
        if (firstLaunch) {
            firstLaunch = false;
            openCorrespondence();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tarasol, container, false);

        // Failures while reading the login, logging or replacing the fragment are only logged, so
        // the view is returned even when the home fragment was not shown.
        try {
            loginInfo = SessionManager.getLogin();
            LogSender.logEvent("NavigationActivity", "Constrictor", "initialize Data", "", "Information");
            showHomeFragment();
        } catch (Exception e) {
            LogSender.logEvent("NavigationActivity", "Constrictor", "Exception", e.getMessage(), "Exception");
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the layout direction changes: the Arabic setting gives right-to-left and any other
        // setting gives left-to-right. It is applied to newConfig before the superclass receives
        // it.
        Locale locale = null;
        if (AppSettings.isArabic()) {
            locale = new Locale("ar");
        } else {
            locale = new Locale("en");
        }

        newConfig.setLayoutDirection(locale);

        super.onConfigurationChanged(newConfig);
    }
}
