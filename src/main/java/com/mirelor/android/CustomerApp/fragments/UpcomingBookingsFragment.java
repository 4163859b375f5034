/*
 * Shows the passenger's upcoming bookings as a paged list with pull-to-refresh and load-more, and
 * lets each booking be cancelled or a contact number be dialled. Requests go out as events posted
 * through BusHelper with a page number. Results come back to the @Subscribe methods, which replace
 * or extend bookingArrayList and hand it to the adapter. pageCount and canLazyLoad are the paging
 * state shared by the refresh, load-more, response and error paths. Bus registration and the
 * NetworkBusHandler are set up in onCreateView and released in onDestroy.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.common.recyclerview.booking.BookingHistoryAdapter;
import com.mirelor.android.CustomerApp.common.recyclerview.booking.BookingHistoryAdapter.HistoryCallbacks;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.events.HistoryNetworkEvents;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.network.handlers.NetworkBusHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.DialogHelper.MessageType;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpcomingBookingsFragment extends Fragment implements HistoryCallbacks {

    /**
     * Kept for the fragment's lifetime, so a repeated onCreateView returns the same layout without
     * inflating it or requesting page 1 again.
     */
    View view;
    private UltimateRecyclerView mHistoryBookingsRecyclerview;
    private BookingHistoryAdapter mHistoryBookingAdapter;
    private NetworkBusHandler mRetrofitHandler;
    /**
     * Page number of the latest request: 1 means the response replaces the list, and anything
     * higher appends to it.
     */
    private int pageCount=1;
    private KProgressHUD loadingalert;
    /**
     * Set false by an empty page or a failed first page, which stops load-more from posting
     * requests until a pull-to-refresh sets it true again.
     */
    private boolean canLazyLoad=true;
    /**
     * Bookings from every page received so far; the adapter is built over this same list object.
     */
    private ArrayList<Booking>bookingArrayList=new ArrayList<>();
    /**
     * Static, and set to the hosting activity on each onCreateView; the dialogs shown from bus
     * events use it.
     */
    private static Context mContext;

    CustomTextView mInfoText;

    public static UpcomingBookingsFragment newInstance() {
        UpcomingBookingsFragment fragment = new UpcomingBookingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext=getActivity();
        // Registration runs on every onCreateView, while registerGreenBus creates its handler only
        // when none exists.
        BusHelper.register(this);
        registerGreenBus();
        if (view == null) {
            loadingalert = DialogHelper.showProgressWheel(getActivity(), false);
            view = inflater.inflate(R.layout.fragment_tab_upcoming, container, false);
            // Only on the first inflation is page 1 requested here; the response arrives later in
            // onUpcomingBookingDone.
            BusHelper.post(new HistoryNetworkEvents.OnUpcomingBookingStart(buildQueryParams(ApplicationClass.loginSuccess.PassengerId,1)));
            showloadingAlert();
            setupRecyclerview(view);
            mInfoText= view.findViewById(R.id.info_text);
        }
        return view;
    }

    /**
     * Sets up the recycler view and the adapter once each, guarded by null checks, then attaches
     * the adapter on every call.
     */
    private void setupRecyclerview(View view) {
        if(mHistoryBookingsRecyclerview==null){
            mHistoryBookingsRecyclerview= view.findViewById(R.id.history_bookings_recyclerview);
            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(getActivity());
            mHistoryBookingsRecyclerview.setLayoutManager(mLayoutManager);
            mHistoryBookingsRecyclerview.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh resets paging before the delayed page-1 request, so the response
                    // replaces the list and load-more works again.
                    pageCount=1;
                    canLazyLoad=true;
                    // After a 1000 ms delay the request is posted and the refresh spinner stops;
                    // the list itself updates only when the response arrives.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showloadingAlert();
                            BusHelper.post(new HistoryNetworkEvents.OnUpcomingBookingStart(buildQueryParams(ApplicationClass.loginSuccess.PassengerId,1)));
                            mHistoryBookingsRecyclerview.setRefreshing(false);
                        }
                    }, 1000);

                }
            });
        }
        if(mHistoryBookingAdapter==null){
            mHistoryBookingAdapter=new BookingHistoryAdapter(bookingArrayList,getActivity(),this);

            mHistoryBookingsRecyclerview.enableLoadmore();
            mHistoryBookingsRecyclerview.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                    // pageCount rises on each load-more callback, even when the delayed check
                    // below then posts nothing.
                    pageCount+=1;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // isAdded skips the request if the fragment was detached during the
                            // delay.
                            if(canLazyLoad && isAdded()){
                                showloadingAlert();
                                BusHelper.post(new HistoryNetworkEvents.OnUpcomingBookingStart(buildQueryParams(ApplicationClass.loginSuccess.PassengerId,pageCount)));
                                System.out.println("Loading More");
                            }


                        }
                    }, 1000);
                }
            });
        }
        mHistoryBookingsRecyclerview.setAdapter(mHistoryBookingAdapter);
    }


    /**
     * Example: page 1 gave 10 bookings and load-more set pageCount to 2. A 5-booking response
     * appends for 15 in total, while an empty one keeps 10 and sets canLazyLoad false.
     */
    @Subscribe
    public void onUpcomingBookingDone(HistoryNetworkEvents.OnUpcomingBookingDone success){
        final ArrayList<Booking> bookings=success.getResponse();
        // An empty first page shows the no-bookings message; the info text is hidden only when a
        // response brings bookings.
        if(bookings.isEmpty()&&pageCount==1){
            mInfoText.setText("No Upcoming Bookings Found");
            canLazyLoad=false;
        }else if(bookings.isEmpty()){
            canLazyLoad=false;
        }

        if(pageCount>1){
            addBookingResponse(bookings);
            if(!bookings.isEmpty()&&!bookingArrayList.isEmpty()){
                hideInfoText();
            }
        }else {
            setBookingResponse(bookings);
            if(!bookings.isEmpty()&&!bookingArrayList.isEmpty()){
                hideInfoText();
            }
        }
        // The whole accumulated list is passed, not only this page's bookings.
        mHistoryBookingAdapter.addBookings(bookingArrayList);
        hideLoadingAlert();
    }

    private void hideInfoText() {
        if(mInfoText!=null)
            mInfoText.setVisibility(View.GONE);
    }


    /**
     * Only a failed first page shows a dialog and stops lazy loading. A failed later page hides
     * the progress dialog and is asked for again by the next load-more.
     */
    @Subscribe
    public void OnUpcomingBookingError(HistoryNetworkEvents.OnUpcomingBookingError error){
        if(pageCount==1){
            // The dialog is skipped when the fragment is no longer attached to an activity.
            if (getActivity()!=null)
                DialogHelper.showAwesomeDialog(getActivity(), "Info", "Error Fetching booking informations", "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, MessageType.WARN);
            canLazyLoad=false;
        }else {
            pageCount--;
        }
        hideLoadingAlert();
    }


    /**
     * After a successful cancellation the list is requested again from page 1, so its response
     * replaces the list.
     */
    @Subscribe
    public void OnUpcomingCancelBookingDone(BookingFlowNetworkEvents.OnUpcomingCancelBookingDone done){
        hideLoadingAlert();
        pageCount=1;
        BusHelper.post(new HistoryNetworkEvents.OnUpcomingBookingStart(buildQueryParams(ApplicationClass.loginSuccess.PassengerId,pageCount)));
        DialogHelper.showAwesomeDialog(mContext, "Success", "Succesfully submitted your request for cancellation.", "Close", new ActionCallback() {
            @Override
            public void exec() {

            }
        }, MessageType.SUCCESS);
    }

    @Subscribe
    public void OnUpcomingCancelBookingError(BookingFlowNetworkEvents.OnUpcomingCancelBookingError error){
        hideLoadingAlert();
        // Error code -22 shows an internet-unavailable dialog; any other code shows the event's
        // own error message.
        if(error.getCode()==-22){
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, MessageType.FAIL);
        }else {
            DialogHelper.showAwesomeDialog(mContext, "Error Occured", error.getErrorMessage(), "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, MessageType.WARN);
        }
    }


    /**
     * Builds a new map holding only the page number as text; for example, page 2 gives pageNumber
     * "2".
     */
    private Map<String, String> buildQueryParams(String passengerId,int pageNumber) {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("pageNumber",String.valueOf(pageNumber));
        return queryParams;
    }

    /**
     * Replaces the contents in place, so the list object given to the adapter stays the same.
     */
    private void setBookingResponse(ArrayList<Booking> bookings){
        bookingArrayList.clear();
        bookingArrayList.addAll(bookings);
    }

    private void addBookingResponse(ArrayList<Booking> bookings){
        bookingArrayList.addAll(bookings);
    }

    /**
     * Confirm shows the progress dialog, sets ApplicationClass.isCancel and posts the cancel
     * request. Its outcome arrives in OnUpcomingCancelBookingDone or OnUpcomingCancelBookingError,
     * and both hide the dialog.
     */
    public void showCancelBookingalert(final String bookingId){
        DialogHelper.showActionableDialog(mContext,"Cancel Booking", "Are you sure you want to cancel the booking", "Confirm", new ActionCallback() {
            @Override
            public void exec() {
                showloadingAlert();
                ApplicationClass.isCancel=true;
                BusHelper.post(new BookingFlowNetworkEvents.OnUpcomingCancelBookingStart(bookingId));
            }

        }, "Close", new ActionCallback() {
            @Override
            public void exec() {

            }
        }, MessageType.WARN);
    }

    public static void showContactBookingAlert(final Context context){
        // Shows the Company phone, or a fixed fallback number when there is no Company or it has
        // no Phone.
        final String phone = ApplicationClass.mobileState.Company!=null&&ApplicationClass.mobileState.Company.Phone!=null?ApplicationClass.mobileState.Company.Phone:"020 7946 0123";
        DialogHelper.showActionableDialog(context, "Mobile No", "Mobile No :" + phone, "Call", new ActionCallback() {
            @Override
            public void exec() {
                // Dialling uses the same number that the dialog showed.
                callControlCenter(context, phone);
            }

        }, "Close", new ActionCallback() {
            @Override
            public void exec() {

            }
        }, MessageType.SUCCESS);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreateView.
        super.onDestroy();
        unregisterGreenBus();
        BusHelper.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any progress dialog left showing by a pending request when the fragment
        // pauses.
        hideLoadingAlert();
    }


    private void unregisterGreenBus() {
        if (mRetrofitHandler != null) {
            mRetrofitHandler.unregisterFromBus();
            // Clearing the field lets a later registerGreenBus create and register a fresh
            // handler.
            mRetrofitHandler = null;
        }
    }

    private void registerGreenBus() {
        if (mRetrofitHandler == null) {
            mRetrofitHandler = new NetworkBusHandler();
            mRetrofitHandler.registerToBus();
        }
    }

    public void hideLoadingAlert() {
        // loadingalert exists only after the first onCreateView, so calls before that do nothing.
        if (loadingalert != null) {
            loadingalert.dismiss();
        }
    }

    public void showloadingAlert() {
        if (loadingalert != null) {
            loadingalert.show();
        }
    }

    @Override
    public void onContactItemClicked(String bookingId) {
        showContactBookingAlert(mContext);
    }

    @Override
    public void OnCancelClicked(String bookingId) {
        showCancelBookingalert(bookingId);
    }

    private static void callControlCenter(Context context, String mobile){
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mobile));
        context.startActivity(callIntent);
    }





}
