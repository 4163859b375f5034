/*
 * Loads a booking's cost breakdown and displays it through data binding. onCreate registers the
 * fragment and a BookingFinanceRetrofitHandler on the bus. onCreateView binds three view models
 * and posts OnGetBookingFinanceStart for the booking id. onGetBookingFinanceDone refills the
 * summary list, adjustments table and extras table from the response. Registration lasts from
 * onCreate until onDestroy, so a reply that arrives while the fragment is paused still updates the
 * view models.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.databinding.FinanceDetailsBinding;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.models.BookingFinance;
import com.mirelor.android.CustomerApp.models.ListModel;
import com.mirelor.android.CustomerApp.models.viewModels.ListViewModel;
import com.mirelor.android.CustomerApp.models.viewModels.TableExtrasViewModel;
import com.mirelor.android.CustomerApp.models.viewModels.TableViewModel;
import com.mirelor.android.CustomerApp.network.handlers.BookingFinanceRetrofitHandler;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class FinanceDetailsFragment extends Fragment {

    ListViewModel listViewModel;
    TableViewModel tableAdjustmentsViewModel;
    TableExtrasViewModel tableExtrasViewModel;


    private final static String BOOKING_ID = "bookingId";

    FinanceDetailsBinding mFinanceDetailsBinding;
    private String mBookingId;

    private BookingFinanceRetrofitHandler retrofitBookingFinanceHandler;
    private Context mContext;

    private KProgressHUD loadingalert;

    public FinanceDetailsFragment() {

    }


    public static FinanceDetailsFragment newInstance(String bookingId) {
        FinanceDetailsFragment fragment = new FinanceDetailsFragment();
        Bundle args = new Bundle();
        args.putString(BOOKING_ID, bookingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBookingId = getArguments().getString(BOOKING_ID);
            // Registration happens only when arguments exist; without them, onCreateView still
            // posts a start event with a null booking id.
            registerGreenBus();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFinanceDetailsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_finance_details, container, false);

        // A new request is posted every time the view is created, for example when the fragment
        // comes back from the back stack.
        BusHelper.post(new BookingFlowNetworkEvents.OnGetBookingFinanceStart(mBookingId));


        // Each new view gets fresh view models, and the done handler writes into whichever set is
        // current.
        listViewModel = new ListViewModel();
        tableExtrasViewModel = new TableExtrasViewModel();
        tableAdjustmentsViewModel = new TableViewModel();

        mFinanceDetailsBinding.setListItems(listViewModel);
        mFinanceDetailsBinding.setTableAdjustmentItems(tableAdjustmentsViewModel);
        mFinanceDetailsBinding.setTableExtrasItems(tableExtrasViewModel);

        return mFinanceDetailsBinding.getRoot();
    }

    @Subscribe
    public void onGetBookingFinanceDone(BookingFlowNetworkEvents.OnGetBookingFinanceDone event) {
        // Every list is cleared before it is filled, so a repeated response replaces rows instead
        // of adding duplicates.
        listViewModel.items.clear();
        listViewModel.items.addAll(getItems(event.getResponse()));


        tableAdjustmentsViewModel.items.clear();
        // When Adjustments or Extras is null, that table simply stays empty.
        if (event.getResponse().Adjustments != null)
            tableAdjustmentsViewModel.items.addAll(event.getResponse().Adjustments);

        tableExtrasViewModel.items.clear();
        if (event.getResponse().Extras != null)
            tableExtrasViewModel.items.addAll(event.getResponse().Extras);
        // Only the list model is set on the binding again here; the two table models are not set
        // again.
        mFinanceDetailsBinding.setListItems(listViewModel);
    }

    private ArrayList<ListModel> getItems(BookingFinance booking) {
        ArrayList<ListModel> list = new ArrayList<>();
        try {
            // With no tax the row reads e.g. "£12.50"; with tax "2.08" it reads "£12.50  (inc
            // £2.08 VAT)".
            if (booking.getTotalTax().isEmpty())
                list.add(new ListModel("Total", "£" + booking.getTotalCost()));
            else
                list.add(new ListModel("Total", "£" + booking.getTotalCost() + "  (inc  £" + booking.getTotalTax() + " VAT)"));


            list.add(new ListModel("Journey Cost", "£" + booking.ActualCost));


            // The waiting time is appended only when getWaitingCost() is non-empty, but the value
            // printed comes from the WaitingCost field.
            if (!booking.getWaitingCost().isEmpty())
                list.add(new ListModel("Waiting", "£" + booking.WaitingCost + "   (" + booking.getWaitingTime() + " mins)"));
            else
                list.add(new ListModel("Waiting", "£" + booking.WaitingCost));

            // A "£0.00" row is added only when a list is empty; if Adjustments is null, isEmpty
            // throws and the Extras check is skipped too, and the exception is logged.
            try {
                if (booking.Adjustments.isEmpty())
                    list.add(new ListModel("Charges", "£0.00"));
                if (booking.Extras.isEmpty())
                    list.add(new ListModel("Extras", "£0.00"));

            } catch (Exception e) {
                ApplicationClass.sendLogs(e);
            }
        } catch (Exception e) {
            // Any earlier failure is logged, and the rows built so far are still returned.
            ApplicationClass.sendLogs(e);

        }
        return list;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of registerGreenBus in onCreate; it drops the handler and removes the
        // fragment from the bus.
        unregisterGreenBus();
    }

    public void hideLoadingAlert() {
        if (loadingalert != null)
            loadingalert.dismiss();
    }

    public void showloadingAlert() {
        if (loadingalert != null)
            loadingalert.show();
    }

    @Subscribe
    public void OnGetBookingFinanceError(BookingFlowNetworkEvents.OnGetBookingFinanceError event) {

    }

    private void unregisterGreenBus() {
        if (retrofitBookingFinanceHandler != null) {
            retrofitBookingFinanceHandler.unregisterFromBus();
            retrofitBookingFinanceHandler = null;
        }
        BusHelper.unregister(this);
    }

    private void registerGreenBus() {
        // The fragment is registered before the handler is created; both stay registered until
        // onDestroy.
        BusHelper.register(this);
        if (retrofitBookingFinanceHandler == null) {
            retrofitBookingFinanceHandler = new BookingFinanceRetrofitHandler();
            retrofitBookingFinanceHandler.registerToBus();
        }
    }


}
