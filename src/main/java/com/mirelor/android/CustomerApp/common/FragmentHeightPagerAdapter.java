/*
 * Same list-backed fragment adapter as FragmentListPagerAdapter, extended so the pager resizes to
 * each new primary page: setPrimaryItem hands that page's view to
 * WrapHeightViewPager.measureCurrentView. The adapter must therefore be attached to a
 * WrapHeightViewPager, or the cast throws.
 */
package com.mirelor.android.CustomerApp.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentHeightPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragmentList = new ArrayList<>();
    List<String> fragmentTitles = new ArrayList<>();
    /**
     * -1 matches no position, so the first primary page is always measured.
     */
    private int mCurrentPosition = -1;
    FragmentManager fm;

    public FragmentHeightPagerAdapter(FragmentManager fm) {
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
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            WrapHeightViewPager pager = (WrapHeightViewPager)container;
            // The position is recorded only once the fragment has a view, so a page whose view is
            // not created yet is measured on a later call. E.g. moving from page 0 to page 1
            // measures page 1 and sets mCurrentPosition to 1.
            if(fragment != null && fragment.getView() != null){
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }
}
