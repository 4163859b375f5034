package com.mirelor.android.CustomerApp.common;

import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.s;
import android.support.v4.app.t;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed pager adapter without height tracking. Page order is insertion order.
 */
public class FragmentListPagerAdapter extends s {
    List<i> fragmentList = new ArrayList<>();
    List<String> fragmentTitles = new ArrayList<>();
    n fm;

    public FragmentListPagerAdapter(n fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public i getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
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

    public void addFragment(i fragment, String title) {
        // Adding as a pair keeps both lists aligned, and getPageTitle relies on that shared index.
        fragmentList.add(fragment);
        fragmentTitles.add(title);
    }

    public void clear() {
        t ft = fm.a();
        for (i f : fragmentList) {
            ft.a(f);
        }
        fragmentList.clear();
        ft.d();
    }
}
