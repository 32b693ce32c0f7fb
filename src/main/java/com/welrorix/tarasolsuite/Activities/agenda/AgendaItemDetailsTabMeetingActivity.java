/*
 * Shows one meeting agenda item as a header (title and subject) over four tabs, decisions, notes,
 * comments and attachments, each with a count badge. onCreate reads the item and session status
 * from the intent; with the loadItemDetails flag and a sessionItemID extra it first fetches the
 * item from the server, and without the flag it shows the passed item at once. setupTabs builds
 * the custom tab views, links TabLayout and ViewPager both ways, then requests child counts that
 * showCounts writes into the badges. The pager adapter calls onNext and onPrevious to show or hide
 * a progress dialog, and onPageScrolled to update one tab's badge.
 */
package com.welrorix.tarasolsuite.Activities.agenda;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welrorix.tarasolsuite.Activities.BaseSessionActivity;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsMeetingAgendaItemsCount;
import com.welrorix.tarasolsuite.Model.clsSessionMeetingAgendaItem;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.adapters.AgendaPagerAdapter;
import com.welrorix.tarasolsuite.crash.CrashHandler2;
import com.welrorix.tarasolsuite.enums.SessionStatus;
import com.welrorix.tarasolsuite.listeners.NavigationListener;
import com.welrorix.tarasolsuite.requests.ApiException;
import com.welrorix.tarasolsuite.requests.MeetingRequests;

public class AgendaItemDetailsTabMeetingActivity extends BaseSessionActivity implements NavigationListener, AgendaPagerAdapter.AgendaPageListener {
    
    SessionStatus sessionStatus;
    private ViewPager viewPager;

    Context context;

    clsSessionMeetingAgendaItem item;

    DialogHelper dialogHelper;
    private String dataMode;

    private View decisionsTab;
    private View notesTab;
    private View commentsTab;
    private View attachmentsTab;

    /**
     * Inflates the indicator layout, sets the title with the asset font and the icon drawn above
     * it; a counter of 0 hides the badge, while 3 shows "3".
     */
    private View createTabView(String text, int counter, Drawable icon) {

        Typeface appFont = Typeface.createFromAsset(context.getAssets(), "fonts/kufi_font.ttf");

        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.indicator, null);

        TextView tabTitleTextView = (TextView) view.findViewById(R.id.textView_tabTitle);
        TextView tabCounterTextView = (TextView) view.findViewById(R.id.textView_counter);

        tabCounterTextView.setVisibility(counter > 0 ? View.VISIBLE : View.GONE);
        if (counter > 0)
            tabCounterTextView.setText(String.valueOf(counter));

        tabTitleTextView.setTypeface(appFont);
        tabTitleTextView.setText(text);
        tabTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

        return view;
    }

    private void setupTabs(clsSessionMeetingAgendaItem item) {
        // Assigned outside the try, so onItemLoaded can still switch pages even if building the
        // tabs throws.
        viewPager = (ViewPager) findViewById(R.id.pager);
        try {
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

            // Tabs go in at fixed positions 0 to 3; onPageScrolled's switch depends on this order.
            decisionsTab = createTabView(getResources().getString(R.string.Decisions), 0,
                    AppUtils.resolveThemeDrawable(this, R.attr.ic_decisions));
            tabLayout.addTab(
                    tabLayout.newTab()
                            .setCustomView(decisionsTab)
                    , 0);

            notesTab = createTabView(getResources().getString(R.string.Notes), 0,
                    AppUtils.resolveThemeDrawable(this, R.attr.ic_note));
            tabLayout.addTab(
                    tabLayout.newTab()
                            .setCustomView(notesTab)
                    , 1);

            commentsTab = createTabView(AppUtils.getLocalizedString("comments"), 0,
                    AppUtils.resolveThemeDrawable(this, R.attr.ic_note_meeting));
            tabLayout.addTab(
                    tabLayout.newTab()
                            .setCustomView(commentsTab)
                    , 2);


            attachmentsTab = createTabView(getResources().getString(R.string.Attachments), 0,
                    AppUtils.resolveThemeDrawable(this, R.attr.ic_attach));
            tabLayout.addTab(
                    tabLayout.newTab()
                            .setCustomView(attachmentsTab)
                    , 3);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            // The adapter gets the tab count (four here), the item and the session status.
            final AgendaPagerAdapter adapter = new AgendaPagerAdapter(context, this.getSupportFragmentManager()
                    , tabLayout.getTabCount(), item, sessionStatus);
            adapter.setPositionListener(this);
            viewPager.setAdapter(adapter);

            // Page swipes select the matching tab, and the listener below moves the pager when a
            // tab is tapped.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            });

        } catch (Exception e) {
            // A failure while building tabs is logged, and counts are still requested afterwards.
            LogSender.logEvent("AgendaItemDetailsTabMeetingActivity", "createTabs = ", "Exception", e.getMessage(), "Exception");
        }
        // Counts are requested only after the tab views exist, because showCounts writes into
        // them.
        loadCounts(item);
    }

    private void showItemHeader(clsSessionMeetingAgendaItem item) {
        TextView itemTitle = (TextView) findViewById(R.id.textView_title);
        TextView subject = (TextView) findViewById(R.id.textView_subject);

        itemTitle.setText(item.getTitle());
        // An empty subject hides its field rather than leaving a blank line.
        if (item.getSubject().equals(""))
            subject.setVisibility(View.GONE);
        else
            subject.setText(item.getSubject());
    }

    /**
     * A null result leaves every badge as it was, and any exception while setting them is ignored.
     */
    private void showCounts(clsMeetingAgendaItemsCount counts) {
        try {
            if (counts != null) {
                setBadgeCount(commentsTab, counts.getCommentCount());
                setBadgeCount(decisionsTab, counts.getDecisionCount());
                setBadgeCount(notesTab, counts.getNoteCount());
                setBadgeCount(attachmentsTab, counts.getAttachmentCount());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs with the item fetched by loadItem and replaces the progress dialog with the header and
     * tabs.
     */
    private void onItemLoaded(String dataMode, clsSessionMeetingAgendaItem item) {
        dialogHelper.dismissProgress();

        showItemHeader(item);

        // The fetched item takes the session id of the intent item, so the adapter sees the same
        // session.
        item.setSessionId(this.item.getSessionId());
        setupTabs(item);
        // The "ItemNote" mode opens the notes tab, which sits at index 1.
        if (dataMode.equals("ItemNote"))
            viewPager.setCurrentItem(1);
    }

    /**
     * Hides the progress dialog and shows the error code and message through the inherited
     * errorHandler.
     */
    private void onLoadError(Throwable error) {
        ApiException apiError = (ApiException) error;
        dialogHelper.dismissProgress();
        errorHandler.showError(apiError.getErrorCode(), apiError.getMessage());
    }

    /**
     * Fetches by the intent item's id and session id; the subscription is registered through
     * addDisposable.
     */
    private void loadItem(String dataMode) {
        addDisposable(MeetingRequests.getSessionItemWithChildCount(item.getItemID(), item.getSessionId())
                .subscribe(item -> onItemLoaded(dataMode, item),
                        error -> onLoadError(error)));
    }

    /**
     * Same rule as createTabView: counts above zero are shown, zero or less hides the badge.
     */
    private void setBadgeCount(View tab, int count) {

        TextView textView = tab.findViewById(R.id.textView_counter);

        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0)
            textView.setText(String.valueOf(count));

    }

    @Override
    public void onPrevious() {
        dialogHelper.dismissProgress();
    }

    /**
     * Position follows the tab order from setupTabs; positions outside 0 to 3 change nothing.
     */
    @Override
    public void onPageScrolled(int count, int position) {
        switch (position) {
            case 0:
                setBadgeCount(decisionsTab, count);
                break;
            case 1:
                setBadgeCount(notesTab, count);
                break;
            case 2:
                setBadgeCount(commentsTab, count);
                break;
            case 3:
                setBadgeCount(attachmentsTab, count);
                break;
        }
    }

    /**
     * Uses the current login's session id with the meeting session id of the intent item; a failed
     * request leaves the badges as created.
     */
    public void loadCounts(clsSessionMeetingAgendaItem item) {
        clsLogin login = SessionManager.getCurrentLogin();
        addDisposable(MeetingRequests
                .getSessionItemChildCount(item.getItemID(), login.getSessionID(), this.item.getSessionId())
                .subscribe(counts -> showCounts(counts),
                        error -> {
                        }));
    }

    @Override
    public void onNext() {
        // Creates the helper when none exists yet, so the progress dialog can always be shown.
        if (dialogHelper == null)
            dialogHelper = new DialogHelper();
        dialogHelper.showProgress(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs CrashHandler2 as the default uncaught exception handler for every thread in the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler2(this));
        setContentView(R.layout.activity_agenda_item_details_tab);

        context = this;

        setActivityTitle("");

        item = (clsSessionMeetingAgendaItem) getIntent().getSerializableExtra("clsMeetingAgendaItem");

        // Progress shows at once; the branches below dismiss it, or onItemLoaded or onLoadError
        // does once the request ends.
        dialogHelper = new DialogHelper();
        dialogHelper.showProgress(this);
        boolean isLoad = getIntent().getBooleanExtra("loadItemDetails", false);
        this.sessionStatus = (SessionStatus) getIntent().getSerializableExtra("SessionStatus");
        if (isLoad) {
            String itemID = getIntent().getStringExtra("sessionItemID");
            dataMode = getIntent().getStringExtra("DataMode");
            // Without an item id the progress is dismissed and neither header nor tabs are built.
            if (itemID != null) {
                loadItem(dataMode);
            } else {
                dialogHelper.dismissProgress();
            }
        } else {
            // Without the load flag the item from the intent is shown directly.
            dialogHelper.dismissProgress();
            showItemHeader(item);
            setupTabs(item);
        }
    }
}
