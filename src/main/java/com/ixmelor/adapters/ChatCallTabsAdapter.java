/*
 * Backs the home pager with two parallel lists, one of pages and one of titles. AddFragmnet
 * appends to both, so the same index in each always refers to the same page.
 */
package com.ixmelor.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home pager: one page per fragment added, titled as given, in the order added.
 */
public class ChatCallTabsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ChatCallTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together, keeping positions aligned; getCount follows the page list.
     */
    public void AddFragmnet(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
