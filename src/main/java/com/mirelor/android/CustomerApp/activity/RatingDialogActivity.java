/*
 * Hosts a RatingDialogFragment and closes once the fragment reports, through RatingListener, that
 * the rating was completed or cancelled. onCreate first locks the screen to portrait below API 26.
 * It then reads the booking id and a parcelable Driver from the extras, builds the fragment and
 * shows it. With no extras no fragment is created, and the activity stays open with nothing shown.
 * Any exception during setup goes to ApplicationClass.handleException.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.fragments.RatingDialogFragment;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.models.Driver;

public class RatingDialogActivity extends AppCompatActivity implements RatingDialogFragment.RatingListener {

    private FragmentManager fragmentManager;
    private RatingDialogFragment ratingDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkForCompatibility();
        fragmentManager = getSupportFragmentManager();
        try {
            Bundle extras = getIntent().getExtras();
            String title = "";
            String content = "";
            DialogHelper.MessageType messageType = DialogHelper.MessageType.WARN;
            if (extras != null) {
                if (extras.getString("titleText") != null && extras.getString("titleText") != "") {
                    title = extras.getString("titleText");
                }
                if (extras.getString("contentText") != null && extras.getString("contentText") != "") {
                    content = extras.getString("contentText");
                }

                String bookingId = extras.getString("bookingId");

                Driver driverObject = extras.getParcelable("driverObject");

                // bookingId and driverObject are passed on as they are, so either one is null when
                // the intent lacks that extra.
                ratingDialogFragment = RatingDialogFragment.newInstance(bookingId,driverObject);
                showRatingDialogFragment();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void showRatingDialogFragment() {

        // The isAdded guard keeps the same fragment from being shown twice under the
        // "ratingDialog" tag.
        if(ratingDialogFragment.isAdded()) return;
        ratingDialogFragment.show(fragmentManager,"ratingDialog");
    }


    private void checkForCompatibility() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // In O+, Don't freeze the window orientation
                Log.d("AlertDialogActicity","API 26");
            } else {
                // Below API 26 the orientation follows the sensor but stays portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnRateCompleteListener() {
        // Completion and cancellation both just finish the activity, so the caller gets no result
        // either way.
        finish();

    }

    @Override
    public void OnRateCancelledListener() {
        finish();

    }
}
