/*
 * Shows the passenger's past bookings in a paged list with swipe-to-refresh and load-more, without
 * per-item actions. Page requests go out as OnHistoryBookingStart events on BusHelper, and the
 * @Subscribe methods take the Done or Error answer, merge the page into bookingArrayList and pass
 * that list to the adapter. pageCount and canLazyLoad carry the paging state shared by the refresh
 * listener, the load-more listener and the handlers. The info text is hidden once a page with
 * bookings has arrived.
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
import com.mirelor.android.CustomerApp.events.HistoryNetworkEvents;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.network.handlers.HistoryBusRegistrar;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.mirelor.android.CustomerApp.ApplicationClass.loginSuccess;

public class HistoryBookingsFragment2 extends Fragment {

    /**
     * Kept across view re-creation; only the first onCreateView inflates it and sends the page-1
     * request.
     */
    View view ;
    private UltimateRecyclerView mHistoryBookingsRecyclerview;
    private BookingHistoryAdapter mHistoryBookingAdapter;
    private KProgressHUD loadingalert;
    private HistoryBusRegistrar mRetrofitHandler;
    /**
     * 1-based page used for the next request and for reading the next response; a failed later
     * page lowers it by one.
     */
    private int pageCount=1;
    /**
     * False after an empty page or a first-page failure, until a swipe refresh sets it again.
     */
    private boolean canLazyLoad=true;
    private ArrayList<Booking> bookingArrayList = new ArrayList<>();
    CustomTextView mInfoText ;
    private static Context mContext ;

    public static HistoryBookingsFragment2 newInstance() {
        HistoryBookingsFragment2 fragment = new HistoryBookingsFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        /*Register to Bus*/
        BusHelper.register(this);
        registerGreenBus();


        if (view == null){
            loadingalert = DialogHelper.showProgressWheel(getActivity(), false);
            view = inflater.inflate(R.layout.fragment_tab_history,container,false);
             BusHelper.post(new HistoryNetworkEvents.OnHistoryBookingStart(buildQueryParams(loginSuccess.PassengerId,1)));
            showloadingAlert();
            setupRecyclerview(view);
            mInfoText = view.findViewById(R.id.info_text);

         }
         return view;
    }


    /**
     * The null checks install the listeners and the adapter once, while the adapter is attached on
     * every call.
     */
    private void setupRecyclerview(View view) {
        if (mHistoryBookingsRecyclerview == null) {
            mHistoryBookingsRecyclerview = view.findViewById(R.id.history_bookings_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mHistoryBookingsRecyclerview.setLayoutManager(layoutManager);

            mHistoryBookingsRecyclerview.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Paging is reset immediately, and page 1 is requested 1000 ms later, when the
                    // spinner also stops.
                    pageCount=1;
                    canLazyLoad=true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showloadingAlert();
                            BusHelper.post(new HistoryNetworkEvents.OnHistoryBookingStart(buildQueryParams(loginSuccess.PassengerId,1)));
                            mHistoryBookingsRecyclerview.setRefreshing(false);
                        }
                    }, 1000);

                }
            });

        }

        if (mHistoryBookingAdapter == null) {
            // Unlike the current-bookings tab, no callbacks object is given to the adapter.
            mHistoryBookingAdapter = new BookingHistoryAdapter(bookingArrayList, getActivity() ,null);
            mHistoryBookingsRecyclerview.enableLoadmore();

            mHistoryBookingsRecyclerview.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                    // This is raised immediately. The delayed runnable sends whatever value it
                    // holds 1 s later, and only while canLazyLoad is true and this tab is still added.
                    pageCount++;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (canLazyLoad && isAdded()){
                                showloadingAlert();
                            /*Handle Lazy Loading */
                                BusHelper.post(new HistoryNetworkEvents.OnHistoryBookingStart(buildQueryParams(loginSuccess.PassengerId,pageCount)));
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
            mRetrofitHandler = new HistoryBusRegistrar();
            mRetrofitHandler.registerToBus();
        }
    }

    /**
     * pageCount at arrival decides between replace (1) and append (above 1); e.g. with pageCount
     * 2, a first page of 10 and 10 new items, the list grows from 10 to 20. Any non-empty answer
     * hides the info text. An empty one stops load-more and, on page 1, shows the no-history text.
     */
    @Subscribe
    public void OnHistoryBookingDone(HistoryNetworkEvents.OnHistoryBookingDone bookingResponse){
        ArrayList<Booking> resbooking = bookingResponse.getResponse();

        if (resbooking.isEmpty() && pageCount ==1){
            mInfoText.setText("No Historic Booking Found");
            canLazyLoad =false;

        }else if (resbooking.isEmpty()){
            canLazyLoad = false;
        }

        if (pageCount>1){
            addBookingResponse(resbooking);

            if (!resbooking.isEmpty() && !bookingArrayList.isEmpty()){
                hideInfoText();
            }
        }else {
            setBookingResponse(resbooking);

            if (!resbooking.isEmpty() && !bookingArrayList.isEmpty()){
                hideInfoText();
            }
        }
        mHistoryBookingAdapter.addBookings(bookingArrayList);
        hideLoadingAlert();
    }

    /**
     * Null-guarded, since the text view is only set once onCreateView has inflated the layout.
     */
    private void hideInfoText() {
        if (mInfoText!=null){
            mInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * A first-page failure shows the failure text and stops load-more; on later pages only code
     * -22 raises a dialog, and other codes just step the page back and hide the HUD.
     */
    @Subscribe
    public void OnHistoryBookingError(HistoryNetworkEvents.OnHistoryBookingError error){
        if (pageCount==1) {
            mInfoText.setText("Something went wrong.");
            canLazyLoad =false;

        }else if (error.getCode() == -22) {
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
     * The map holds one entry, the page number as text: page 4 becomes pageNumber=4.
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
     * Drops the registrar and the bus subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterGreenBus();
        BusHelper.unregister(this);
    }

    /**
     * Hides the HUD when the tab is paused so it does not remain over other screens.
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
     * Both HUD helpers do nothing until onCreateView has created the HUD.
     */
    public void hideLoadingAlert(){
        if (loadingalert!=null)
        loadingalert.dismiss();
    }
    public void showloadingAlert(){
        if (loadingalert!=null)
        loadingalert.show();
    }

}
