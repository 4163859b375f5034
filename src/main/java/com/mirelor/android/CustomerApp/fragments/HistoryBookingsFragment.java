/*
 * Hosts a tab strip over a view pager whose pages are child fragments: "Now" appears only when a
 * current booking exists, followed by "Upcoming" and "History". State is shared through static
 * ApplicationClass flags. refreshHistoryBookingFragment asks for a rebuild on the next resume, and
 * isBookingFragmentActive is true only between onResume and onPause. The inflated view is kept and
 * reused across view recreations, and tab fonts are restyled after every build.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.FragmentListPagerAdapter;

public class HistoryBookingsFragment extends android.support.v4.app.Fragment {
    public ViewPager mViewPager;
    FragmentListPagerAdapter viewPagerAdapter;
    public TabLayout mTabLayout;
    Context mContext;

    View mView;
    /**
     * Gates setupViewPager. It starts true so the first onViewCreated builds the tabs.
     */
    public boolean refreshViewPager = true;

    public static HistoryBookingsFragment newInstance() {
        HistoryBookingsFragment fragment = new HistoryBookingsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any pending refresh request is dropped at creation, because onViewCreated builds the
        // pager anyway.
        ApplicationClass.refreshHistoryBookingFragment = false;
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The same view is returned if the view is recreated, so the pager and tab layout are
        // found again in the kept hierarchy.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_history_bookings, container, false);
        }

        mViewPager = mView.findViewById(R.id.pager);
        // Stops the pager's subtree from saving and restoring its state as part of the parent's
        // state traversal.
        mViewPager.setSaveFromParentEnabled(false);

        mTabLayout = mView.findViewById(R.id.tab_layout);

        return mView;
    }

    public void onResume() {
        super.onResume();
        ApplicationClass.isBookingFragmentActive = true;

        // The flag is set elsewhere in the app. Here it forces refreshViewPager on, rebuilds, and
        // is cleared so the next resume does not rebuild again.
        if (ApplicationClass.refreshHistoryBookingFragment) {
            refreshViewPager = true;
            reinstantiateViewPager();
            ApplicationClass.refreshHistoryBookingFragment = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        ApplicationClass.isBookingFragmentActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        flushReferences();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must be set before setupWithViewPager so the tabs take the adapter's titles.
        // Fonts can only be changed once those tab views exist.
        setupViewPager(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        changeTabsFont();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar title view lives in the host activity, not in this fragment's layout.
        TextView tv = getActivity().findViewById(R.id.toolbar_title);
        tv.setText("Bookings");
        mContext = getActivity();
    }

    private void setupViewPager(ViewPager viewPager) {

        // A rebuild happens only while refreshViewPager is true. It starts true, so the first
        // onViewCreated builds the tabs, and is cleared after each build.
        if (refreshViewPager) {

            // The previous adapter is cleared before being replaced on a rebuild.
            if (viewPagerAdapter != null) {
                viewPagerAdapter.clear();
            }
            // The child fragment manager nests the pages inside this fragment.
            viewPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());

            // With a current booking there are three tabs: Now, Upcoming, History. Without one
            // there are two.
            if (ApplicationClass.mobileState.CurrentBooking != null) {
                viewPagerAdapter.addFragment(CurrentBookingsFragment.newInstance(), "Now");
            }
            viewPagerAdapter.addFragment(UpcomingBookingsFragment.newInstance(), "Upcoming");
            viewPagerAdapter.addFragment(HistoryBookingsFragment2.newInstance(), "History");
            viewPager.setAdapter(viewPagerAdapter);
            refreshViewPager = false;
        }
    }


    /**
     * The TabLayout's first child holds one view per tab. Each tab's AppCompatTextView children
     * get typeface 4 from ApplicationClass and have all-caps turned off.
     */
    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof AppCompatTextView) {
                    ((TextView) tabViewChild).setTypeface(ApplicationClass.getInstance().getTypeFace(4));
                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }
    }


    /**
     * Rebuilds only if refreshViewPager is true. Otherwise only the tab fonts are reapplied.
     * mViewPager must already be set by onCreateView.
     */
    public void reinstantiateViewPager() {
        setupViewPager(mViewPager);
        changeTabsFont();
    }


    private void flushReferences() {
    }
}
