/*
 * State pager adapter over a list of fragments and a parallel list of titles; addFragment appends
 * to both so index i of each belongs to the same page. clear removes every fragment from the
 * FragmentManager in one transaction and empties both lists.
 */
package com.mirelor.android.CustomerApp.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragmentList = new ArrayList<>();
    List<String> fragmentTitles = new ArrayList<>();
    FragmentManager fm;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitles.add(title);
    }

    public void clear() {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fragmentList) {
            ft.remove(f);
        }
        fragmentList.clear();
        fragmentTitles.clear();
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost of the removal possibly being lost on restore.
        ft.commitAllowingStateLoss();
    }
}
