package com.welrorix.tarasolsuite.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fragments and titles are parallel lists tied together by index.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        // behavior 1: only the current fragment is resumed
        super(fm, 1);
    }

    @Override
    public int getCount() {
        // The count follows the fragments list, so titles must grow with it.
        return fragments.size();
    }

    // This determines the title for each tab
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    // This determines the fragment for each tab
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Adds to both lists together, which keeps each title at its fragment's index.
     */
    public void addFragment(Fragment correspondenceViewFragment, String title) {
        fragments.add(correspondenceViewFragment);
        titles.add(title);
    }

}
