/*
 * Shows the signed-in passenger's current bookings in a paged list with swipe-to-refresh and
 * load-more, and lets them cancel one. Requests are posted as OnCurrentBookingStart events on
 * BusHelper, and the answers come back through the @Subscribe methods, which merge each page into
 * bookingArrayList and hand that list to the adapter. pageCount and canLazyLoad are the paging
 * state shared by the listeners and handlers: refresh and a successful cancellation reset the page
 * to 1, load-more raises it, and an empty page or a first-page error stops further loading. The
 * adapter calls back into OnCancelClicked and onContactItemClicked, and the cancel flow posts its
 * own event and reloads page 1 when it succeeds.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.common.recyclerview.booking.BookingHistoryAdapter;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.events.HistoryNetworkEvents;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.network.handlers.BookingBusRegistrar;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.mirelor.android.CustomerApp.ApplicationClass.isCancel;
import static com.mirelor.android.CustomerApp.ApplicationClass.loginSuccess;
import static com.mirelor.android.CustomerApp.ApplicationClass.mobileState;

public class CurrentBookingsFragment extends Fragment implements BookingHistoryAdapter.HistoryCallbacks {

    /**
     * Inflated once and kept, so later onCreateView calls return it without sending a new request.
     */
    View view;
    private UltimateRecyclerView mHistoryBookingsRecyclerview;
    private BookingHistoryAdapter mHistoryBookingAdapter;
    private KProgressHUD loadingalert;
    private BookingBusRegistrar mRetrofitHandler;
    /**
     * 1-based page that the next request and the next arriving response refer to; load-more raises
     * it, refresh and cancellation set it back to 1, and a failed later page lowers it by one.
     */
    private int pageCount=1;
    /**
     * Cleared once a page comes back empty or the first page fails, which blocks load-more
     * requests until a swipe refresh sets it again.
     */
    private boolean canLazyLoad=true;
    /**
     * Backing list given to the adapter; a page-1 answer replaces its content and later pages are
     * appended to it.
     */
    private ArrayList<Booking> bookingArrayList = new ArrayList<>();
    CustomTextView mInfoText;
    private static Context mContext;

    public static CurrentBookingsFragment newInstance() {
        CurrentBookingsFragment fragment = new CurrentBookingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole life, even while its view is not shown.
        BusHelper.register(this);
        // The registrar is created once per fragment and released in onDestroy.
        registerGreenBus();
        Bundle bundle = getArguments();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext= getActivity();
        // Only the first call builds the HUD, inflates, asks for page 1 and sets up the list; the
        // HUD is shown right after the request is posted.
        if (view == null){
            loadingalert = DialogHelper.showProgressWheel(getActivity(), false);
            view = inflater.inflate(R.layout.fragment_tab_current,container,false);
            BusHelper.post(new HistoryNetworkEvents.OnCurrentBookingStart(buildQueryParams(loginSuccess.PassengerId,1)));
            showloadingAlert();
            mInfoText = view.findViewById(R.id.info_text);
            setupRecyclerview(view);
        }
        return view;
    }


    /**
     * Each part is guarded by a null check, so the listeners and the adapter are installed once,
     * while setAdapter runs on every call.
     */
    private void setupRecyclerview(View view) {
        if (mHistoryBookingsRecyclerview == null) {
            mHistoryBookingsRecyclerview = view.findViewById(R.id.history_bookings_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mHistoryBookingsRecyclerview.setLayoutManager(layoutManager);

            mHistoryBookingsRecyclerview.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The paging state is reset at once, while the page-1 request is sent 1000 ms
                    // later, when the spinner is also stopped.
                    pageCount=1;
                    canLazyLoad=true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showloadingAlert();
                            BusHelper.post(new HistoryNetworkEvents.OnCurrentBookingStart(buildQueryParams(loginSuccess.PassengerId,1)));
                            mHistoryBookingsRecyclerview.setRefreshing(false);
                        }
                    }, 1000);

                }
            });

        }

        // The adapter gets this fragment as its callbacks object, which is how cancel and contact
        // taps reach OnCancelClicked and onContactItemClicked.
        if (mHistoryBookingAdapter == null) {
            mHistoryBookingAdapter = new BookingHistoryAdapter(bookingArrayList, getActivity(),this);
            mHistoryBookingsRecyclerview.enableLoadmore();

            mHistoryBookingsRecyclerview.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                    // pageCount is raised at once, even when canLazyLoad later blocks the request.
                    // The runnable reads it after the 1 s delay, not at scroll time, and sends
                    // nothing once this tab is gone.
                    pageCount++;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (canLazyLoad && isAdded()){
                                showloadingAlert();
                            /*Handle Lazy Loading */
                                BusHelper.post(new HistoryNetworkEvents.OnCurrentBookingStart(buildQueryParams(loginSuccess.PassengerId,pageCount)));
                                System.out.println("Loading More");
                            }
                        }
                    }, 1000);

                }
            });
        }

        mHistoryBookingsRecyclerview.setAdapter(mHistoryBookingAdapter);

    }

    private void registerGreenBus() {
        if (mRetrofitHandler == null) {
            mRetrofitHandler = new BookingBusRegistrar();
            mRetrofitHandler.registerToBus();
        }
    }

    /**
     * pageCount is read when the answer arrives and picks replace or append: with pageCount 1 the
     * list is replaced, with pageCount 3 the new items are added after the earlier ones. An empty
     * page stops load-more and, on page 1, also shows the no-bookings text. The whole list is then
     * passed to the adapter and the HUD is hidden.
     */
    @Subscribe
    public void onCurrentBookingDone(HistoryNetworkEvents.OnCurrentBookingDone bookingDone){
        ArrayList<Booking> resbooking = bookingDone.getResponse();

        if (resbooking.isEmpty() && pageCount ==1){
            mInfoText.setText("No Current Booking Found");
            canLazyLoad =false;

        }else if (resbooking.isEmpty()){
            canLazyLoad = false;
        }

        if (pageCount>1){
            addBookingResponse(resbooking);
        }else {
            setBookingResponse(resbooking);
        }
        mHistoryBookingAdapter.addBookings(bookingArrayList);
        hideLoadingAlert();
    }

    /**
     * On page 1 the info text shows a failure and load-more stops; on a later page only code -22
     * shows a dialog, and any other code does nothing beyond the page step-back and hiding the
     * HUD.
     */
    @Subscribe
    public void OnCurrentBookingError(HistoryNetworkEvents.OnCurrentBookingError error){
        int errorCode = error.getCode();
        if (pageCount==1) {
            mInfoText.setText("Something went wrong.");
            canLazyLoad =false;

        }else if (errorCode == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {
                }
            }, DialogHelper.MessageType.FAIL);
        }
        // A failed later page is asked for again by the next load-more.
        if (pageCount>1) {
            pageCount--;
        }

        hideLoadingAlert();
    }

    /**
     * The map holds one entry, the page number as text, e.g. page 2 becomes pageNumber=2.
     */
    private Map<String,String>buildQueryParams(String userId,int pageNumber){
        Map<String,String> bookingParams = new HashMap<>();
        bookingParams.put("pageNumber",String.valueOf(pageNumber));
        return bookingParams;
    }

    private void setBookingResponse(ArrayList<Booking> bookings){
        bookingArrayList.clear();
        bookingArrayList.addAll(bookings);
    }
    private void addBookingResponse(ArrayList<Booking> bookings){
        bookingArrayList.addAll(bookings);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the registrar and the bus subscription taken in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterGreenBus();
        BusHelper.unregister(this);
    }

    /**
     * Hides the HUD so it does not stay up when the tab leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoadingAlert();
    }

    private void unregisterGreenBus() {
        if (mRetrofitHandler != null) {
            mRetrofitHandler.unregisterFromBus();
            mRetrofitHandler = null;
        }
    }

    /**
     * Both HUD helpers do nothing until onCreateView has built the HUD.
     */
    public void hideLoadingAlert(){
        if (loadingalert!=null)
        loadingalert.dismiss();
    }
    public void showloadingAlert(){
        if (loadingalert!=null)
        loadingalert.show();
    }

    /**
     * After a successful cancellation the list is reloaded from page 1 and a success dialog is
     * shown.
     */
    @Subscribe
    public void OnCurrentCancelBookingDone(BookingFlowNetworkEvents.OnCurrentCancelBookingDone cancelBookingDone){
        hideLoadingAlert();
        pageCount =1;
        BusHelper.post(new HistoryNetworkEvents.OnCurrentBookingStart(buildQueryParams(loginSuccess.PassengerId,pageCount)));
        DialogHelper.showAwesomeDialog(mContext, "Success", "Succesfully submitted your request for cancellation.", "Close", new ActionCallback() {
            @Override
            public void exec() {
            }
        }, DialogHelper.MessageType.SUCCESS);
    }
    /**
     * Code -22 shows the internet-unavailable dialog; any other code shows the message carried by
     * the event as a warning.
     */
    @Subscribe
    public void OnCurrentCancelBookingError(BookingFlowNetworkEvents.OnCurrentCancelBookingError network){
        hideLoadingAlert();
        int errorCode = network.getCode();
        if (errorCode == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {
                }
            }, DialogHelper.MessageType.FAIL);
        }else {
            DialogHelper.showAwesomeDialog(mContext, "Error Occured", network.getErrorMessage(), "Close", new ActionCallback() {
                @Override
                public void exec() {
                }
            }, DialogHelper.MessageType.WARN);
        }

    }

    /**
     * The booking is matched against the active booking in mobileState by id, ignoring case; a
     * match is limited by its status, while any other booking goes straight to the confirm dialog.
     * Confirming shows the HUD, sets the shared isCancel flag and posts
     * OnCurrentCancelBookingStart; the Done and Error cancel events are handled above.
     */
    public void showCancelBookingalert(final String bookingId){
        if (mobileState.CurrentBooking.Id.equalsIgnoreCase(bookingId)){
            // the active booking may only be cancelled while it is OnRoute or Arrived
            if (mobileState.CurrentBooking.BookingStatus.equalsIgnoreCase("OnRoute") || mobileState.CurrentBooking.BookingStatus.equalsIgnoreCase("Arrived")){
                DialogHelper.showActionableDialog(mContext, "Cancel Booking", "Are you sure you want to cancel the booking", "Confirm", new ActionCallback() {
                    @Override
                    public void exec() {
                        showloadingAlert();
                        isCancel = true;
                        BusHelper.post(new BookingFlowNetworkEvents.OnCurrentCancelBookingStart(bookingId));
                    }
                },"Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            }else {
                // Active booking in any other status: only an informational dialog is shown and
                // nothing is posted.
                DialogHelper.showAwesomeDialog(mContext, "Not Allowed", "This operation is not allowed", "Confirm", new ActionCallback() {
                    @Override
                    public void exec() {
                    }
                }, DialogHelper.MessageType.WARN);
            }

        }else {
            DialogHelper.showActionableDialog(mContext, "Cancel Booking", "Are you sure you want to cancel the booking", "Confirm", new ActionCallback() {
                @Override
                public void exec() {
                    isCancel = true;
                    showloadingAlert();
                    BusHelper.post(new BookingFlowNetworkEvents.OnCurrentCancelBookingStart(bookingId));
                }
            },"Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.WARN);
        }
    }

    public void showContactBookingAlert(){
        DialogHelper.showAwesomeDialog(mContext, "Mobile No", "Mobile No : +4400000000", "Close", new ActionCallback() {
            @Override
            public void exec() {
            }
        }, DialogHelper.MessageType.SUCCESS);
    }


    @Override
    public void onContactItemClicked(String bookingId) {
        // The same contact as the Upcoming tab's: the company phone, with Call.
        UpcomingBookingsFragment.showContactBookingAlert(mContext);
    }

    /**
     * Adapter callback for a cancel tap; the id is passed on unchanged.
     */
    @Override
    public void OnCancelClicked(String bookingId) {
        showCancelBookingalert(bookingId);
    }
}
