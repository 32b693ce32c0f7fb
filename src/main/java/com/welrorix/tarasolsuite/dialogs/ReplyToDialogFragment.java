/*
 * Lets the user pick documents to reply to across mailbox tabs, then hands the picks back through
 * DocumentsCallback when save is tapped. onCreateView reads the decrypted ActivitiesCount file and
 * turns the chosen entries into TabItem rows. It then appends a Sent Items tab and one tab per
 * custom inbox, and builds one ReplyToCoorFragment per tab in the same order. All those fragments
 * get the same documents list, which starts with the preselected documents and is what
 * saveAndClose passes on. The search text goes to the current page on every change and again
 * whenever another page is selected.
 */
package com.welrorix.tarasolsuite.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Fragments.ReplyToCoorFragment;
import com.welrorix.tarasolsuite.Model.clsActivitiesCount;
import com.welrorix.tarasolsuite.Model.clsActivitiesCountList;
import com.welrorix.tarasolsuite.Model.clsCustomMails;
import com.welrorix.tarasolsuite.Model.clsDocuments;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.CustomViewPager;
import com.welrorix.tarasolsuite.constants.MailboxType;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class ReplyToDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView before any tab is built; true picks the LName over the EName for tab
     * titles.
     */
    private boolean useAltLanguage = false;
    private DocumentsCallback documentsCallback;
    private CustomViewPager viewPager;
    private SearchView searchView;
    private TabPagerAdapter pagerAdapter;

    /**
     * Filled only in onCreateView. Its order is the page order, and it must stay in step with the
     * adapter's fragment list.
     */
    private List<TabItem> tabs = new ArrayList<>();

    /**
     * One list instance shared by every page fragment and passed as is to the callback by
     * saveAndClose.
     */
    private ArrayList<clsDocuments> documents = new ArrayList<>();

    public interface DocumentsCallback {
        void onDocumentsSelected(ArrayList<clsDocuments> documents);
    }

    /**
     * preselectedDocuments is copied into documents, so it must be non-null; addAll throws
     * NullPointerException on null.
     */
    public ReplyToDialogFragment(
            DocumentsCallback callback,
            ArrayList<clsDocuments> preselectedDocuments
    ) {
        this.documentsCallback = callback;
        documents.addAll(preselectedDocuments);
    }

    /**
     * Used when the system recreates the dialog. The callback and documents are gone then, so
     * onCreate closes it.
     */
    public ReplyToDialogFragment() {
    }

    /**
     * One tab: the mailbox type its page loads, its title, and a subtitle. The subtitle holds a
     * UID for search-all and custom-inbox tabs and is null for the rest.
     */
    private class TabItem {
        MailboxType type;

        String subtitle;

        String title;

        public TabItem(MailboxType type, String title) {
            this(type, title, null);
        }

        public TabItem(MailboxType type, String title, String subtitle) {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    private void addTab(TabItem newTab) {
        tabs.add(newTab);
    }

    /**
     * Custom inboxes always open as search-all pages, with the mail's UID as subtitle.
     */
    private void addMailTab(clsCustomMails mail) {
        tabs.add(
                new TabItem(
                        MailboxType.searchAll,
                        useAltLanguage ? mail.getLName() : mail.getEName(),
                        mail.getUID()
                )
        );
    }

    /**
     * Serves fragments built ahead of time. getCount reads tabs while getItem reads fragments, so
     * both lists need the same length.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<ReplyToCoorFragment> fragments = new ArrayList<>();

        @SuppressLint("WrongConstant")
        TabPagerAdapter() {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
            // state.
            super(ReplyToDialogFragment.this.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            // Indexes the fragment list, so a position past its end throws
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }

        void addFragment(ReplyToCoorFragment replyToCoorFragment) {
            fragments.add(replyToCoorFragment);
        }

    }

    private void onBackClicked(View view) {
        dismiss();
    }

    private void onSaveClicked(View view) {
        saveAndClose();
    }

    /**
     * Asks the newly shown page to refresh its list; with no adapter yet, nothing happens.
     */
    private void onPageSelected(int position) {
        if (pagerAdapter != null) {
            ReplyToCoorFragment selectedPage = (ReplyToCoorFragment) pagerAdapter.getItem(position);

            selectedPage.notifyAdapterChanged();
        }
    }

    /**
     * The callback gets the shared list itself, with whatever changes the pages made. With no
     * callback, the dialog just closes.
     */
    private void saveAndClose() {
        if (documentsCallback != null) {
            documentsCallback.onDocumentsSelected(documents);
        }

        dismiss();
    }

    /**
     * Trims the query before passing it, so leading or trailing spaces don't change the filter;
     * query must be non-null.
     */
    private void applyQuery(int selectedPage, String query) {
        if (pagerAdapter != null) {
            ReplyToCoorFragment page = (ReplyToCoorFragment) pagerAdapter.getItem(selectedPage);

            page.onSearchTextChanged(query.trim());
        }
    }

    /**
     * Maps an ActivitiesCount key to its mailbox type. A key that matches none of the five named
     * types becomes a search-all tab carrying the item's UID; the filter in onCreateView lets
     * exactly one such key through.
     */
    private TabItem createTab(clsActivitiesCount item) {
        int key = item.getKey();

        if (key == MailboxType.mailbox.getCode())
            return new TabItem(MailboxType.mailbox, useAltLanguage ? item.getLName() : item.getEName());

        if (key == MailboxType.inComing.getCode())
            return new TabItem(MailboxType.inComing, useAltLanguage ? item.getLName() : item.getEName());

        if (key == MailboxType.complaint.getCode())
            return new TabItem(MailboxType.complaint, useAltLanguage ? item.getLName() : item.getEName());

        if (key == MailboxType.internal.getCode())
            return new TabItem(MailboxType.internal, useAltLanguage ? item.getLName() : item.getEName());

        if (key == MailboxType.copyToInbox.getCode())
            return new TabItem(MailboxType.copyToInbox, useAltLanguage ? item.getLName() : item.getEName());

        return new TabItem(MailboxType.searchAll, useAltLanguage ? item.getLName() : item.getEName(), item.getUID());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (documentsCallback == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read first, because createTab and addMailTab use it to pick titles.
        useAltLanguage = AppSettings.isArabic();

        View view = inflater.inflate(R.layout.dialog_reply_to, container);

        // request a window without the title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Back press cancels the dialog, but a tap outside it does not.
        getDialog().setCancelable(true);

        getDialog().setCanceledOnTouchOutside(false);

        pagerAdapter = new TabPagerAdapter();

        String encrypted = DataBaseManager.readDecryptedFile(DataBaseManager.getOtherFilePath("ActivitiesCount"));
        // Gson yields null when there is nothing to parse, such as empty text, which leads to the
        // else branch.
        clsActivitiesCountList activities = new Gson().fromJson(encrypted, clsActivitiesCountList.class);

        if (activities != null) {
            // fromIterable with blockingForEach runs synchronously, so every activity tab is in
            // tabs before Sent Items is appended. The copy-to-inbox tab is kept only outside
            // one-inbox mode.
            Observable.fromIterable(activities.getItems())
                    .filter(item ->
                            item.getKey() == 43 ||
                                    item.getKey() == MailboxType.mailbox.getCode() ||
                                    item.getKey() == MailboxType.inComing.getCode() ||
                                    item.getKey() == MailboxType.complaint.getCode() ||
                                    item.getKey() == MailboxType.internal.getCode() ||
                                    (
                                            item.getKey() == MailboxType.copyToInbox.getCode() &&
                                                    !AppSettings.isOneInboxMode()
                                    )
                    )
                    .map(this::createTab)
                    .blockingForEach(
                            this::addTab
                    );

            tabs.add(new TabItem(MailboxType.sentAllItem, getString(R.string.text_view_sent_items)));

            // Custom-inbox tabs come after Sent Items, and only for mails flagged as custom
            // inboxes.
            Observable.fromIterable(activities.getClsCustomMails())
                    .filter(mail -> mail.getIsCustomInbox())
                    .blockingForEach(
                            this::addMailTab
                    );

            // One fragment per tab, in the same order, keeps adapter positions aligned with tab
            // titles.
            for (TabItem tab : tabs) {
                pagerAdapter.addFragment(
                        new ReplyToCoorFragment(
                                tab.type,
                                tab.subtitle,
                                documents
                        )
                );
            }
        } else {
            // With no data, tabs stay empty, the adapter reports zero pages and the dialog is
            // dismissed; the view below is still set up and returned.
            Toast.makeText(getContext(), "Resources not found", Toast.LENGTH_SHORT).show();

            dismiss();
        }

        view.findViewById(R.id.back_imageView).setOnClickListener(this::onBackClicked);
        view.findViewById(R.id.save_imageView).setOnClickListener(this::onSaveClicked);

        searchView = view.findViewById(R.id.search_users);

        viewPager = view.findViewById(R.id.viewPager);
        // Swiping is off, so only tab taps change pages. An offscreen limit of 10 keeps up to 10
        // pages on each side alive instead of recreating them.
        viewPager.setEnableSwipe(false);
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ReplyToDialogFragment.this.onPageSelected(position);

                // Reapplies the current search text so the newly selected page shows the same
                // filter.
                applyQuery(position, searchView.getQuery().toString());
            }
        });

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        // Tab labels come from getPageTitle, that is, each TabItem's title.
        tabLayout.setupWithViewPager(viewPager);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                applyQuery(viewPager.getCurrentItem(), query);

                // Returning false leaves SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters only the current page; other pages pick up the text when
                // selected.
                applyQuery(viewPager.getCurrentItem(), newText);

                return false;
            }
        });
        return view;
    }

}
