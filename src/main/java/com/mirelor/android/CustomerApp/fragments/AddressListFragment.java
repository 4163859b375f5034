/*
 * Shows the passenger's saved addresses in a swipeable list and deletes them through the event
 * bus. The list arrives in the fragment arguments, is read in onCreate and is handed to the
 * adapter in onCreateView. A delete request from the adapter records the row position and then
 * posts a start event carrying the address id. The Done or Error event that comes back is handled
 * only while the fragment is subscribed, between onResume and onPause. On Done the row at the
 * recorded position is removed from both the list and the adapter, and the empty view is checked
 * again.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.common.recyclerview.PassengerAddressAdapter2;
import com.mirelor.android.CustomerApp.databinding.FragmentAddressListBinding;
import com.mirelor.android.CustomerApp.events.ProfileNetworkEvents;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;
import com.mirelor.android.CustomerApp.network.handlers.ProfileRetrofitHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressListFragment extends Fragment implements PassengerAddressAdapter2.OnDeleteListener {

    // fragment params
    private static final String PASSENGER_ADDRESSES = "passengerAddresses";

    //views
    private Context mContext;
    private View mView;

    private PassengerAddressAdapter2 mAddressAdapter;
    /**
     * Progress overlay for a delete; the show and hide helpers act on it only when it is non-null.
     */
    KProgressHUD loadingalert;

    // UIs
    private RecyclerView mAddressRecyclerView;
    private CustomTextView mEmptyView;

    //params
    private ArrayList<PassengerAddresses> mPassengerAddresses;

    private ProfileRetrofitHandler mRetrofitHandler;

    /**
     * Adapter position of the address whose delete is pending. Only one position is kept, so a
     * second onDelete before a result arrives replaces it, and the Done handler then removes the
     * later row.
     */
    private int toRemove;
    private FragmentAddressListBinding fragmentAddressListFragmentBinding;

    /**
     * Packs the list into the arguments bundle under PASSENGER_ADDRESSES so onCreate can read it
     * back, including after the system recreates the fragment.
     */
    public static AddressListFragment newInstance(ArrayList<PassengerAddresses> addresses) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PASSENGER_ADDRESSES, addresses);
        fragment.setArguments(args);
        return fragment;
    }


    public AddressListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPassengerAddresses = getArguments().getParcelableArrayList(PASSENGER_ADDRESSES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        fragmentAddressListFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_address_list, container, false);
        mView = fragmentAddressListFragmentBinding.getRoot();
        mAddressRecyclerView = mView.findViewById(R.id.addressrecyclerview);
        mEmptyView = mView.findViewById(R.id.empty_view);

        mAddressRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        dividerItemDecoration.setDrawable(drawable);
        mAddressRecyclerView.addItemDecoration(dividerItemDecoration);

        mAddressRecyclerView.setItemAnimator(new com.marshalchen.ultimaterecyclerview.animators.FadeInAnimator());

        // The adapter and updateViews both use mPassengerAddresses, which must be non-null here,
        // so the fragment is expected to be created through newInstance.
        mAddressAdapter = new PassengerAddressAdapter2(mPassengerAddresses, mContext, this);
        // Single mode lets only one swiped row be open at a time.
        mAddressAdapter.setMode(Attributes.Mode.Single);
        mAddressRecyclerView.setAdapter(mAddressAdapter);

        updateViews();

        return mView;
    }

    /**
     * Chooses between the list and the empty view by list size: zero addresses hide the
     * RecyclerView and show empty_view, and any other count does the reverse.
     */
    private void updateViews() {
        if (mPassengerAddresses.isEmpty()) {
            mAddressRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mAddressRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Delete succeeded: the dialog is shown, then the pending row is removed from the backing list
     * and from the adapter at the same position before the empty-view check, so deleting the last
     * address switches to the empty view.
     */
    @Subscribe
    public void OnProfileAddressesDeleteDone(ProfileNetworkEvents.OnProfileAddressesDeleteDone e) {
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(getActivity(),"Success","Address has been deleted.", "Close", new ActionCallback() {
            @Override
            public void exec() {

            }
        }, DialogHelper.MessageType.SUCCESS);
        mPassengerAddresses.remove(toRemove);
        mAddressAdapter.removeItem(toRemove);
        updateViews();
    }

    /**
     * Delete failed: only the overlay is hidden and a warning is shown, while toRemove and the
     * list stay unchanged so the user can try again.
     */
    @Subscribe
    public void OnProfileAddressesDeleteError(ProfileNetworkEvents.OnProfileAddressesDeleteError e) {
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(getActivity(),"Info","Error delete Address. Please try again ", "Close", new ActionCallback() {
            @Override
            public void exec() {

            }
        }, DialogHelper.MessageType.WARN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The host activity's layout must contain toolbar_title, or setText is called on null and
        // throws.
        TextView titleTextView = getActivity().findViewById(R.id.toolbar_title);
        titleTextView.setText("Address List");
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    /**
     * Creates and registers a handler only when none is held, so repeated resumes never register a
     * second one; unregisterGreenBus nulls the field so the next resume makes a fresh one.
     */
    private void registerGreenBus() {
        if (mRetrofitHandler == null) {
            mRetrofitHandler = new ProfileRetrofitHandler();
            mRetrofitHandler.registerToBus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fragment and its own ProfileRetrofitHandler are registered only between onResume
        // and onPause.
        BusHelper.register(this);
        registerGreenBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.unregister(this); // eventbus
        unregisterGreenBus(); // green bus
    }


    private void unregisterGreenBus() {
        if (mRetrofitHandler != null) {
            mRetrofitHandler.unregisterFromBus();
            mRetrofitHandler = null;
        }
    }

    private void hideLoadingAlert() {
        if (loadingalert != null) {
            loadingalert.dismiss();
        }
    }

    private void showloadingAlert() {
        if (loadingalert != null) {
            loadingalert.show();
        }
    }

    private Map<String, String> buildQueryParams(String AddressId) {
        Map<String, String> map = new HashMap<>();
        map.put("AddressId", AddressId);
        return map;
    }

    /**
     * Called by the adapter with the address id and its row position. The position is stored
     * before the event is posted, so it is already set when the Done handler runs.
     */
    @Override
    public void onDelete(String AddressId, int itemSelected) {
        showloadingAlert();
        toRemove = itemSelected;
        BusHelper.post(new ProfileNetworkEvents.OnProfileAddressesDeleteStart(buildQueryParams(AddressId)));
    }
}
