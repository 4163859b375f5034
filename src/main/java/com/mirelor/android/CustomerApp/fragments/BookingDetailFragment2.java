/*
 * Shows one booking passed in through the fragment arguments, binds it and a list of label/value
 * rows to a data-binding layout, and enables or hides the contact and cancel actions according to
 * the booking status. Cancelling is a round trip over the event bus: the confirm dialog shows the
 * progress wheel and posts a cancel-start event, and the result comes back to the
 * OnCancelBookingDone or OnCancelBookingError subscriber, which hides the wheel again. Bus
 * registration happens in onCreateView and again in onResume, and a RetrofitBookingHandler is
 * registered in onResume and released in onPause. Contacting opens a dialog with a phone number
 * and then the dialer.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CButton;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.databinding.HistoryBookingDetailBinding;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.BookingStop;
import com.mirelor.android.CustomerApp.models.ListModel;
import com.mirelor.android.CustomerApp.models.viewModels.ListViewModel;
import com.mirelor.android.CustomerApp.network.handlers.RetrofitBookingHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.DialogHelper.MessageType;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Displays Booking Details
 */
public class BookingDetailFragment2 extends android.support.v4.app.Fragment implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private Context mContext;
    private LinearLayout mCancelBtn, mContactBtn;
    private Bundle bundle;
    Booking dataDetails;
    private ImageView mapImageView;
    private RelativeLayout historyCommissionRow;
    private RetrofitBookingHandler retrofitHistoryBookingHandler;
    HistoryBookingDetailBinding bookingDetailBinding;
    private KProgressHUD loadingalert;
    private CButton mCancelCBtn, mContactCBtn;

    /**
     * Stores the booking under the "historyBookingData" key that onCreate reads back. Returns null
     * instead of a fragment if anything here throws.
     */
    public static BookingDetailFragment2 newInstance(Booking data) {
        try {
            BookingDetailFragment2 fragment = new BookingDetailFragment2();
            Bundle args = new Bundle();
            args.putParcelable("historyBookingData", data);
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The booking to show is passed in through the fragment arguments
            bundle = getArguments();
            // Without arguments dataDetails stays null, so the status check in onCreateView
            // throws, the exception is caught and that method returns no view.
            if (getArguments() != null) {
                dataDetails = bundle
                        .getParcelable("historyBookingData");
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = null;

        try {

            mContext = getActivity();
            // Registers here before onResume registers again through registerGreenBus. onPause is
            // the only place that unregisters.
            BusHelper.register(this);
            bookingDetailBinding = DataBindingUtil.inflate
                    (inflater, R.layout.fragment_history_booking_detail, container, false);

            v = bookingDetailBinding.getRoot();

            // The progress wheel is created once per fragment instance and reused by
            // showloadingAlert and hideLoadingAlert.
            if (this.loadingalert == null) {
                this.loadingalert = DialogHelper.showProgressWheel(this.getActivity(), false);
            }

            mContactBtn = v.findViewById(R.id.contact_booking_btn);
            mCancelBtn = v.findViewById(R.id.cancel_booking_btn);
            mCancelCBtn = v.findViewById(R.id.cancel_btn);
            mContactCBtn = v.findViewById(R.id.contact_btn);
            // Clicks are taken by the LinearLayout containers. onClick dispatches on their ids.
            mContactBtn.setOnClickListener(this);
            mCancelBtn.setOnClickListener(this);

            // Status matching ignores case. "InProgress" gives contact on and cancel off.
            // "Completed", "Cancelled" or "COA" disables both and removes them from the layout.
            // Any other status, such as a pending one, enables both.
            if (dataDetails.BookingStatus.equalsIgnoreCase("InProgress")) {
                setBtnStatus(true, false);
            } else if (dataDetails.BookingStatus.equalsIgnoreCase("Completed") || dataDetails.BookingStatus.equalsIgnoreCase("Cancelled") ||
                    dataDetails.BookingStatus.equalsIgnoreCase("COA")) {
                setBtnStatus(false, false);
                hideBookingActionsBtns();
            } else {
                setBtnStatus(true, true);
            }

            // Both the booking and the row list are bound before the view is returned, so the
            // layout has its data on first draw.
            final ListViewModel listViewModel = new ListViewModel();
            listViewModel.items.addAll(getItems());
            bookingDetailBinding.setBookingDetails(dataDetails);
            bookingDetailBinding.setListItems(listViewModel);


        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }

        return v;
    }

    private void hideBookingActionsBtns() {
        // GONE also frees the space the buttons took, unlike INVISIBLE.
        mContactBtn.setVisibility(View.GONE);
        mCancelBtn.setVisibility(View.GONE);
    }

    /**
     * contactEnabled enables the contact button and cancelEnabled enables the cancel button. A
     * disabled action gets the gray gradient and 0.4 alpha instead of the black border.
     */
    private void setBtnStatus(boolean contactEnabled, boolean cancelEnabled) {
        if (contactEnabled) {
            mContactBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.black_border));
        } else {
            mContactBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dark_gray_gradient));
            // Alpha is only lowered in this branch. The enabled branch leaves the view's current
            // alpha as it is.
            mContactBtn.setAlpha((float) 0.4);
        }
        if (cancelEnabled) {
            mCancelBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.black_border));
        } else {
            mCancelBtn.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dark_gray_gradient));
            mCancelBtn.setAlpha((float) 0.4);
        }
        // The enabled flag is set in every case, so a grayed button also stops receiving clicks.
        mContactBtn.setEnabled(contactEnabled);
        mCancelBtn.setEnabled(cancelEnabled);
    }

    /**
     * Rows come out in this order: booked date and time, local id, one row per stop in list order,
     * vehicle type, then payment method.
     */
    private ArrayList<ListModel> getItems() {
        final ArrayList<ListModel> items = new ArrayList<>();
        items.add(new ListModel("BookedDate Time", (dataDetails.getBookedDate() + " " + dataDetails.getBookedTime())));
        items.add(new ListModel("Local Id", String.valueOf(dataDetails.LocalId)));
        // Labels come from StopOrder, not list position. For three stops with orders 1, 2, 3 the
        // rows are Pickup, Via, DropOff. A single stop with order 1 is labelled Pickup, because
        // the first branch is checked first.
        for (BookingStop stop : dataDetails.bookingStops) {
            if (stop.StopOrder == 1) {
                items.add(new ListModel("Pickup", stop.StopSummary));
            } else if (stop.StopOrder == dataDetails.bookingStops.size()) {
                items.add(new ListModel("DropOff", stop.StopSummary));
            } else {
                items.add(new ListModel("Via", stop.StopSummary));
            }
        }
        // A missing vehicle type still gets a row, with an empty value.
        final ListModel vehicleType = dataDetails.VehicleType != null ?
                new ListModel("Vehicle Type", dataDetails.VehicleType.Name) :
                new ListModel("Vehicle Type", "");
        final ListModel paymentType =
                new ListModel("Payment Method", dataDetails.PaymentMethod);
        items.add(vehicleType);
        items.add(paymentType);
        return items;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        try {
            super.onActivityCreated(savedInstanceState);

            mContext = this.getActivity();

            android.support.v4.app.FragmentActivity activity = this
                    .getActivity();
            // The toolbar belongs to the host activity, so it is looked up there. A LocalId of 42
            // gives the title "#42".
            final String sLocalId = Integer.toString(dataDetails.LocalId);


            toolbar_title = activity.findViewById(R.id.toolbar_title);
            final String titleText = "#".concat(sLocalId);
            toolbar_title.setText(titleText);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View v) {
        try {
            final int id = v.getId();
            switch (id) {
                case R.id.contact_booking_btn:
                    showContactBookingAlert();
                    break;
                case R.id.cancel_booking_btn:
                    // The booking Id is passed on so it can be carried in the cancel-start event.
                    showCancelBookingalert(dataDetails.Id);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the booking handler exists only while the fragment is resumed.
        registerGreenBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    /**
     * Holds the number chosen in showContactBookingAlert so that the Call callback can read it
     * later.
     */
    String phone = "";

    @Subscribe
    public void OnCancelBookingDone(BookingFlowNetworkEvents.OnCancelBookingDone event) {
        // The wheel was shown when the cancel request was posted, so every result hides it first.
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(mContext, "Success",
                "Succesfully submitted your request for cancellation.", "Close", new ActionCallback() {
                    @Override
                    public void exec() {
                        // The dialog can be closed after the fragment has been detached, so the
                        // activity is checked for null.
                        if (getActivity() != null) {
                            // When the host is OnGoingDetailsActivity, that whole activity is
                            // finished and OnGoingBookingActivity.shallResign is set. Any other
                            // host just pops this fragment off the back stack.
                            if (getActivity().getClass().getSimpleName().equalsIgnoreCase("OnGoingDetailsActivity")) {
                                getActivity().finish();
                                OnGoingBookingActivity.shallResign = true;
                            } else {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }


                        }

                    }
                }, MessageType.SUCCESS);
    }

    @Subscribe
    public void OnCancelBookingError(BookingFlowNetworkEvents.OnCancelBookingError event) {
        hideLoadingAlert();
        // An error code of -22 gets the "Internet Unavailable" dialog. Every other code shows the
        // message carried by the event.
        if (event.getCode() == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable",
                    "Please check your internet", "Close", new ActionCallback() {
                        @Override
                        public void exec() {


                        }
                    }, MessageType.FAIL);
        } else {
            DialogHelper.showAwesomeDialog(getActivity(), "Error Occured",
                    event.getErrorMessage(), "Close", new ActionCallback() {
                        @Override
                        public void exec() {
                        }
                    }, MessageType.WARN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Confirm shows the wheel and posts OnCancelBookingStart with the booking id. The outcome
     * arrives later through the two cancel subscribers above. Close does nothing.
     */
    public void showCancelBookingalert(final String bookingId) {
        DialogHelper.showActionableDialog(mContext, "Cancel Booking",
                "Are you sure you want to cancel the booking", "Confirm", new ActionCallback() {
                    @Override
                    public void exec() {
                        showloadingAlert();
                        BusHelper.post(new BookingFlowNetworkEvents.OnCancelBookingStart(bookingId));
                    }
                }, "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, MessageType.WARN);

    }


    public void showContactBookingAlert() {
        String phoneString = "01632 960 000";
        phone = phoneString;

        // The default number is replaced only when both Company and Company.Phone are non-null.
        if (ApplicationClass.mobileState.Company != null) {
            phone = ApplicationClass.mobileState.Company.Phone != null ? ApplicationClass.mobileState.Company.Phone : phoneString;
        }

        DialogHelper.showActionableDialog(mContext, "Mobile No", "Mobile No :" + phone,
                "Call", new ActionCallback() {
                    @Override
                    public void exec() {
                        callControlCenter(phone);
                    }
                }, "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, MessageType.SUCCESS);
    }

    private void callControlCenter(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    public void hideLoadingAlert() {
        // loadingalert is only created in onCreateView, hence the null checks here and in
        // showloadingAlert.
        if (this.loadingalert != null) {
            this.loadingalert.dismiss();
        }
    }

    public void showloadingAlert() {
        if (this.loadingalert != null) {
            this.loadingalert.show();
        }
    }


    private void unregisterGreenBus() {

        // The handler reference is cleared so the next registerGreenBus builds and registers a
        // fresh one.
        if (retrofitHistoryBookingHandler != null) {
            retrofitHistoryBookingHandler.unregisterFromBus();
            retrofitHistoryBookingHandler = null;
        }

        BusHelper.unregister(this);
    }

    private void registerGreenBus() {

        BusHelper.register(this);

        // The null check keeps a single handler registered per resumed period.
        if (retrofitHistoryBookingHandler == null) {
            retrofitHistoryBookingHandler = new RetrofitBookingHandler();
            retrofitHistoryBookingHandler.registerToBus();
        }
    }

}
