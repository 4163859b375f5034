/*
 * Shows the details of the app's current booking on a screen with a back-arrow toolbar. open()
 * starts it from any Context with no extras. onCreate takes no data from the intent; it builds a
 * BookingDetailFragment from ApplicationClass.mobileState.CurrentBooking and then sets up the
 * toolbar. Back and up navigation both just finish the activity.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.fragments.BookingDetailFragment;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;

public class OnGoingDetailsActivity extends AppCompatActivity {

    private Toolbar                 mToolbar;
    private Booking                 mOnGoingBooking;

    /**
     * Any exception from building or starting the intent is printed and swallowed, so the caller
     * is not told when the screen fails to open.
     */
    public static void open(Context ctx) {
        try{
            Intent intent = new Intent(ctx, OnGoingDetailsActivity.class);
            ctx.startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_on_going_details);

        Bundle mExtras = getIntent().getExtras();

        inflateDetailsFragment();
        setupToolbar();
    }

    private void inflateDetailsFragment() {
        // The booking is read from the shared mobile state when the activity is created, so
        // whatever CurrentBooking holds at that moment is what the fragment shows.
        FragmentNavigator.showFragment(BookingDetailFragment.newInstance(ApplicationClass.mobileState.CurrentBooking),"onGoingBookingFrag", OnGoingDetailsActivity.this, false,false);
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.WHITE);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, so both ways out end in the same finish().
        onBackPressed();
        return true;
    }
}
