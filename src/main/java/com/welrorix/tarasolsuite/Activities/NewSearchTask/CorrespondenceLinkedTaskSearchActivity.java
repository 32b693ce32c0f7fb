/*
 * Shows three pages (mailbox, sent items and copy-to box), each backed by a fragment, in a
 * ViewPager with a TabLayout above it. onCreate sets up the toolbar with an up button, builds the
 * three fragments and registers them in the private TabPagerAdapter. That adapter keeps fragments
 * and titles in two parallel lists, so one index yields both a page and its tab label.
 */
package com.welrorix.tarasolsuite.Activities.NewSearchTask;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welrorix.tarasolsuite.Activities.MasterActivity;
import com.welrorix.tarasolsuite.Fragments.copytotask.CopyToBoxFragment;
import com.welrorix.tarasolsuite.Fragments.copytotask.MailboxFragment;
import com.welrorix.tarasolsuite.Fragments.copytotask.SentItemsFragment;
import com.welrorix.tarasolsuite.R;

import java.util.ArrayList;
import java.util.List;

public class CorrespondenceLinkedTaskSearchActivity extends MasterActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private MailboxFragment mailboxFragment;
    private SentItemsFragment sentItemsFragment;
    private CopyToBoxFragment copyToBoxFragment;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correspondence_linked_task_search);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActivityTitle(getResources().getString(R.string.add_corr));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        mailboxFragment = new MailboxFragment();
        sentItemsFragment = new SentItemsFragment();
        copyToBoxFragment = new CopyToBoxFragment();
        // setupWithViewPager is called before the adapter exists; the TabLayout listens for the
        // pager's adapter change and builds its tabs from getPageTitle once setAdapter runs below.
        tabLayout.setupWithViewPager(viewPager);
        // Behavior 0 is FragmentPagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT mode.
        TabPagerAdapter myPagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), 0);
        // The order of the addFragment calls sets the tab order: mailbox at 0, sent items at 1,
        // copy-to box at 2.
        myPagerAdapter.addFragment(mailboxFragment, getResources().getString(R.string.text_view_mailbox));
        myPagerAdapter.addFragment(sentItemsFragment, getResources().getString(R.string.text_view_sent_items));
        myPagerAdapter.addFragment(copyToBoxFragment, getResources().getString(R.string.copy_to_box));
        viewPager.setAdapter(myPagerAdapter);

    }

    /**
     * Pager adapter over a fixed, pre-built list of fragments whose tab titles come from a
     * matching list.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;

        public TabPagerAdapter(FragmentManager fragmentManager, int behavior) {
            super(fragmentManager, behavior);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // tab titles
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in onCreate instead of building a new fragment for the
            // position.
            return fragments.get(position);
        }

        /**
         * Appends to both lists together so their indices stay aligned; all pages are added before
         * setAdapter, as this adapter never calls notifyDataSetChanged.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
