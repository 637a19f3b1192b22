/*
 * Keeps two parallel lists, one of fragments and one of tab titles. AddFrmt appends to both, so
 * the same index gives a page in getItem and its label in getPageTitle, and getCount follows the
 * fragment list.
 */
package com.belsatra.callerid.mydnd.Adpater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment per tab; the titles are the tab labels.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Always add a fragment and its title together, or the indexes stop matching. The pager only
     * sees pages added after it has read getCount if notifyDataSetChanged is then called, and this
     * method does not call it.
     */
    public void AddFrmt(Fragment fragment, String title) {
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
