package com.mirelor.android.CustomerApp.common;

import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.s;
import android.support.v4.app.t;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed pager adapter that also hands the primary page's view to WrapHeightViewPager, so the
 * pager follows that page's height.
 */
public class FragmentHeightPagerAdapter extends s {
    List<i> fragmentList = new ArrayList<>();
    List<String> fragmentTitles = new ArrayList<>();
    /**
     * -1 matches no position, so the first primary item always triggers a measure.
     */
    private int mCurrentPosition = -1;
    n fm;

    public FragmentHeightPagerAdapter(n fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public i getItem(int position) {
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

    /**
     * Fragment and title are added as a pair, so index i in both lists describes the same page.
     */
    public void addFragment(i fragment, String title) {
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

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != mCurrentPosition) {
            i fragment = (i) object;
            // The container must be a WrapHeightViewPager, or this cast throws ClassCastException.
            WrapHeightViewPager pager = (WrapHeightViewPager)container;
            // The position is recorded only once the fragment has a view. A page whose view is not
            // created yet is retried on the next call.
            if(fragment != null && fragment.getView() != null){
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }
}
