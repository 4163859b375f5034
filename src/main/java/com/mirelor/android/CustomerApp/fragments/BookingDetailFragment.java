/*
 * Shows one booking as a square map image above a two-tab pager with Details and Finance pages.
 * The booking comes in the arguments and is read in onCreate. onCreateView inflates the layout and
 * loads the map, and onViewCreated then builds the pager, links the tabs to it and restyles the
 * tab labels. These steps run in that order because each one needs the views the step before it
 * made.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.FragmentHeightPagerAdapter;
import com.mirelor.android.CustomerApp.common.WrapHeightViewPager;
import com.mirelor.android.CustomerApp.models.Booking;

/**
 * A simple {@link Fragment} subclass.
 */
public class BookingDetailFragment extends Fragment {

    private static final String BOOKING_DETAILS = "historyBookingData";
    View view;
    ScrollView mScrollView;

    /**
     * Any exception while packing the arguments goes to ApplicationClass.handleException and null
     * is returned, so callers must check for null.
     */
    public static BookingDetailFragment newInstance(Booking details) {
        try {
            BookingDetailFragment fragment = new BookingDetailFragment();
            Bundle args = new Bundle();
            args.putParcelable(BOOKING_DETAILS, details);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    public BookingDetailFragment() {
        // Required empty public constructor
    }

    private Booking mBookingDetails;
    FragmentHeightPagerAdapter mBookingDetailsPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBookingDetails = getArguments().getParcelable(BOOKING_DETAILS);
        }
    }

    public TabLayout mTabLayout;
    private WrapHeightViewPager mViewPager;
    private ImageView mapImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_booking_details, container, false);
        mViewPager = view.findViewById(R.id.pager_details);
        mapImageView = view.findViewById(R.id.mapBookingDetail);

        // Width and height are both set to the display width, so the map is a square that spans
        // the screen.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        mapImageView.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        mTabLayout = view.findViewById(R.id.tab_layout);

        // getImageUrl must be non-null. An empty URL loads the placeholder drawable itself, so the
        // image view is never left blank.
        if (!mBookingDetails.getImageUrl().isEmpty()) {
            com.squareup.picasso.Picasso.with(getActivity())
                    .load(mBookingDetails.getImageUrl())
                    .fit()
                    .placeholder(R.drawable.placeholder_map)
                    .into(mapImageView);
        } else {
            com.squareup.picasso.Picasso.with(getActivity())
                    .load(R.drawable.placeholder_map)
                    .fit()
                    .placeholder(R.drawable.placeholder_map)
                    .into(mapImageView);
        }

        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Clears the adapter from an earlier view before a new adapter replaces it.
        if (mBookingDetailsPagerAdapter != null) {
            mBookingDetailsPagerAdapter.clear();
        }

        // The child fragment manager nests the page fragments inside this fragment, so they follow
        // its lifecycle.
        mBookingDetailsPagerAdapter = new FragmentHeightPagerAdapter(getChildFragmentManager());

        mBookingDetailsPagerAdapter.addFragment(BookingDetailFragment2.newInstance(mBookingDetails), "Details");
        // The Finance page gets only the booking Id, while the Details page receives the whole
        // booking.
        mBookingDetailsPagerAdapter.addFragment(FinanceDetailsFragment.newInstance(mBookingDetails.Id), "Finance");

        viewPager.setAdapter(mBookingDetailsPagerAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager(mViewPager);
        // setupWithViewPager makes one tab per adapter page with the page's title, so the adapter
        // must be set first. changeTabsFont then relies on those tab views existing.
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

    private void changeTabsFont() {
        // Walks the TabLayout's first child, the strip that holds one view per tab, and then each
        // tab's children. Every AppCompatTextView gets typeface 4 from ApplicationClass with all
        // caps off, so the labels read "Details" and "Finance" exactly as written.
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
}
