/*
 * Collects a whole-star rating for one booking's driver and reports the outcome to the host
 * activity. newInstance packs the booking id and driver into arguments, and onCreate reads them
 * back. onCreateView styles the dialog window and wires the star bar and both buttons.
 * onActivityCreated, once the activity context is known, builds the progress wheel and loads the
 * driver's name and photo. Submit posts a start event with the booking id and the truncated
 * rating. While resumed, a RatingNetworkHandler and this fragment are registered to the bus, and
 * either result event hides the wheel, calls the host and closes the dialog.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CButton;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.recyclerview.StringUtils;
import com.mirelor.android.CustomerApp.events.RatingNetworkEvents;
import com.mirelor.android.CustomerApp.models.Driver;
import com.mirelor.android.CustomerApp.network.handlers.RatingNetworkHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Non-cancellable dialog for rating the driver of one booking. The host activity must implement
 * RatingListener, which onAttach enforces.
 */
public class RatingDialogFragment extends DialogFragment {
    /**
     * Created in onActivityCreated because it needs the activity context; the show and hide
     * helpers tolerate it being null before then.
     */
    KProgressHUD loadingalert;
    com.squareup.picasso.Picasso picasso;
    Context mContext;
    CircleImageView mProfileImage;
    private View view;
    private RatingBar mRatingBar;
    private CButton mSubmitRatingBtn, mCancelRatingBtn;
    private Driver mDriver;
    /**
     * Set in onAttach from the host activity; the cancel button and both result handlers call into
     * it.
     */
    private RatingListener mListener;
    /**
     * Non-null only while resumed; onResume creates and registers one and onPause unregisters and
     * clears it.
     */
    private RatingNetworkHandler mRetrofitRatingHandler;
    private String mBookingId;
    private CustomTextView mDriverName;

    public static RatingDialogFragment newInstance(String bookingId, Driver driver) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookingId", bookingId);
        bundle.putParcelable("driverObject", driver);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBookingId = getArguments().getString("bookingId");
            mDriver = getArguments().getParcelable("driverObject");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rating_dialog_fragment, container, false);
        //getting window object
        Window window = this.getDialog().getWindow();
        // Window styling sits here, before the content view is attached, because requestFeature
        // has to be called before that point.
        if (window != null) {
            // Stops the back key from closing the dialog; touches outside are blocked separately
            // in onStart.
            setCancelable(false);
            window.requestFeature(Window.FEATURE_NO_TITLE);
            //to have full transparancy
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //keyboard starts hidden, window pans to keep focus visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            //animation
            window.getAttributes().windowAnimations = R.style.RatingDialogAnimation;
        }
        // Driver name and photo are not set here because they need mContext, which is only
        // assigned later in onActivityCreated.
        setupRatingBar();
        setupSubmitBtn();
        return view;
    }

    private void setupDriverImage() {
        picasso = com.squareup.picasso.Picasso.with(mContext);
        mDriverName = view.findViewById(R.id.driver_name);
        mDriverName.setText(mDriver.getFullDriverName());
        mProfileImage = view.findViewById(R.id.profilePic);
        String url;
        // A missing or empty image path falls back to a generated avatar URL built from the
        // driver's full name, while a present path is appended to the image base. All three
        // branches read the same system property for their base, so setting it gives them one
        // common base.
        if (mDriver.ImageUrl != null) {
            if (mDriver.ImageUrl.isEmpty()) {
                url = System.getProperty("customerapp.images.url", "https://api.ridesapp.example/") + "api/imagegen?text=" + StringUtils.getGravatarString(mDriver.getFullDriverName());
            } else {
                url = System.getProperty("customerapp.images.url", "https://images.ridesapp.example/") + mDriver.ImageUrl;
            }
        } else {
            url = System.getProperty("customerapp.images.url", "https://api.ridesapp.example/") + "api/imagegen?text=" + StringUtils.getGravatarString(mDriver.getFullDriverName());
        }
        // The placeholder is shown while loading and also replaces the image if the load fails.
        picasso
                .load(url)
                .placeholder(R.drawable.profile_placeholder)
                .error(R.drawable.profile_placeholder)
                .into(mProfileImage);
    }

    private void setupSubmitBtn() {
        mSubmitRatingBtn = view.findViewById(R.id.submit_rating_btn);
        mCancelRatingBtn = view.findViewById(R.id.cancel_rating_btn);
        mCancelRatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first, then the host activity that was cast in onAttach
                // is told.
                mListener.OnRateCancelledListener();
            }
        });
        mSubmitRatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showloadingAlert();
                float ratingValueFloat = mRatingBar.getRating();
                // The cast truncates toward zero, so a bar showing 3.5 stars sends 3.
                int ratingValue = (int) ratingValueFloat;
                BusHelper.post(new RatingNetworkEvents.OnRateDriverStart(buildQueryParams(String.valueOf(ratingValue))));
            }
        });
    }

    private Map<String, String> buildQueryParams(String ratingValue) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookingId", mBookingId);
        // ratingValue is already a string, so String.valueOf returns the same text; booking b1
        // with 4 stars gives {bookingId=b1, rating=4}.
        params.put("rating", String.valueOf(ratingValue));
        return params;
    }

    private void setupRatingBar() {
        mRatingBar = view.findViewById(R.id.rating_bar);
        // The bar's progress drawable is a three-layer list: index 0 is the empty-star background,
        // 1 the secondary progress and 2 the filled progress. SRC_ATOP tints each layer only where
        // it is already drawn, so the star shapes are kept.
        LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(getContext(), R.color.BrandPrimary), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(ContextCompat.getColor(getContext(), R.color.BrandGrayLight), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(ContextCompat.getColor(getContext(), R.color.BrandWhite), PorterDuff.Mode.SRC_ATOP);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any change below one star is pushed back to exactly one, so dragging to 0.5
                // resets to 1. That reset fires this listener again with 1, which passes the check
                // and stops there.
                if (rating < 1f) {
                    ratingBar.setRating(1f);
                    return;
                }

            }
        });
    }

    @Subscribe
    public void OnRateDriverDone(RatingNetworkEvents.OnRateDriverDone event) {
        // Hides the wheel shown by submit, notifies the host, then closes the dialog.
        hideLoadingAlert();
        mListener.OnRateCompleteListener();
        dismiss();
    }

    /**
     * Handled exactly like success: the host gets OnRateCompleteListener and the dialog closes with
     * no error shown.
     */
    @Subscribe
    public void OnRateDriverError(RatingNetworkEvents.OnRateDriverError event) {
        hideLoadingAlert();
        mListener.OnRateCompleteListener();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Together with setCancelable in onCreateView, this leaves only the two buttons and
            // the result events able to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            // Applied here, once the dialog exists, so its window spans the full width and wraps
            // its content height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        if (loadingalert == null) {
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
        }
        // Runs after onCreateView, so the inflated view this reads from exists and mContext is now
        // set.
        setupDriverImage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host activity does not implement RatingListener, which
            // the button and result handlers depend on.
            mListener = (RatingListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The network handler and this fragment's subscriptions are both active only while
        // resumed, so result events are not received here while paused.
        registerGreenBus();
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterGreenBus();
        BusHelper.unregister(this);
    }

    private void registerGreenBus() {
        // Guards against registering a second handler if onResume repeats without an onPause in
        // between.
        if (mRetrofitRatingHandler == null) {
            mRetrofitRatingHandler = new RatingNetworkHandler();
            mRetrofitRatingHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        if (mRetrofitRatingHandler != null) {
            mRetrofitRatingHandler.unregisterFromBus();
            // Cleared so the next onResume builds and registers a fresh handler.
            mRetrofitRatingHandler = null;
        }
    }

    private void hideLoadingAlert() {
        if (loadingalert != null) loadingalert.dismiss();
    }

    private void showloadingAlert() {
        if (loadingalert != null) loadingalert.show();
    }

    /**
     * OnRateCompleteListener is called after either result event, and OnRateCancelledListener
     * after the cancel button.
     */
    public interface RatingListener {
        void OnRateCompleteListener();
        void OnRateCancelledListener();
    }
}
