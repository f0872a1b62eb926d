package com.quamera.betalingsservice.selector.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the added fragments, in the order they were added.
 */
public class FragmentTabAdapter extends androidx.legacy.app.FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();


    @AssistedInject
    public FragmentTabAdapter(@Assisted final FragmentManager fm) {
        super(fm);
    }

    // Number of pages
    @Override
    public int getCount() {

        return fragments.size();

    }

    // Fragment shown at the given page position
    @Override
    public Fragment getItem(final int position) {
        // Position must be below getCount(); List.get throws for any other value.
        return fragments.get(position);
    }

    public void addFragment(final Fragment fragment){

        // Appends at the next position, so the page count grows by one.
        fragments.add(fragment);

    }
}
