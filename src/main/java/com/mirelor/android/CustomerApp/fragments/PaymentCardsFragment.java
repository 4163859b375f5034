/*
 * Shows the user's payment options as a sectioned list that is filled from a network response.
 * onCreateView inflates the layout and shows a progress indicator. onResume registers this
 * fragment and a PaymentNetworkHandler on the event bus, then posts OnSavedCardStart to request
 * the saved cards. OnSavedCardDone hides the indicator and builds the sections. OnSavedCardError
 * hides it and shows a warning dialog picked by error code. onPause unregisters both, so every
 * resume fetches the cards again. A static context lets openNewCardScreen start the card form
 * without an instance.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.BaseCardFormActivity;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.common.recyclerview.PaymentCardsAdapter;
import com.mirelor.android.CustomerApp.events.PaymentNetworkEvents;
import com.mirelor.android.CustomerApp.models.PaymentCard;
import com.mirelor.android.CustomerApp.models.PaymentsTypes;
import com.mirelor.android.CustomerApp.network.handlers.PaymentNetworkHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PaymentCardsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaymentCardsFragment extends Fragment {

	private static final int REQUEST_SCAN = 100;
	Button addnewCard;
	PaymentCardsAdapter mPaymentAdapter;
	UltimateRecyclerView paymenttypeRecyclerview;
	private ArrayList<PaymentsTypes> paymentsTypes;
	/**
	 * Static so openNewCardScreen can start an activity; it holds the activity from the most
	 * recent onCreateView.
	 */
	static Context mContext;
	/**
	 * Created in onCreateView, dismissed by the Done and Error handlers and by onDestroy; set to
	 * null afterwards, which is why show and hide check for null.
	 */
	private KProgressHUD loadingAlert;
	/**
	 * Non-null only between registerGreenBus in onResume and unregisterGreenBus in onPause.
	 */
	PaymentNetworkHandler mRetrofitHandler;
	/**
	 * Kept so the Done handler can find the recycler view when the response arrives after
	 * onCreateView has returned.
	 */
	private View mView;

	public PaymentCardsFragment() {
		// Required empty public constructor
	}

	public static PaymentCardsFragment newInstance() {
		PaymentCardsFragment fragment = new PaymentCardsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}

	}

	private ArrayList getPaymentMode() {
		ArrayList<String> paymentMode = new ArrayList();
		paymentMode.add("Cash");
		return paymentMode;
	}
	private ArrayList getLinkedAccount() {
		ArrayList<String> linkedAccount = new ArrayList();
		// With no linked client, a placeholder line is added so the Linked Account section still
		// has one row.
		if(ApplicationClass.mobileState.Passenger.Client != null)
		linkedAccount.add(ApplicationClass.mobileState.Passenger.Client.Name);
		else
			linkedAccount.add("No Client Linked.");
		return linkedAccount;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		mView = inflater.inflate(R.layout.fragment_card_payment, container, false);
		mContext = getActivity();
		// Shown right away; the request is only posted later in onResume, and only the Done or
		// Error handler hides it.
		loadingAlert = DialogHelper.showProgressWheel(getActivity(), false);
		showloadingAlert();
		return mView;
	}

	/**
	 * Runs on each Done event, so a fresh adapter replaces the previous one every time the cards
	 * are fetched again.
	 */
	private void setupRecyclerview(View view, ArrayList<PaymentCard> savedCards) {
		paymenttypeRecyclerview = view.findViewById(R.id.payment_types_recyclerview);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		paymenttypeRecyclerview.setLayoutManager(mLayoutManager);

		PaymentCardsAdapter paymentCardsAdapter = new PaymentCardsAdapter(createPaymentsData(savedCards),
				getActivity());
		// Empty sections still show their headers, so Saved Cards appears even when the response
		// list is empty.
		paymentCardsAdapter.shouldShowHeadersForEmptySections(true);
		paymentCardsAdapter.shouldShowFooters(true);

		paymenttypeRecyclerview.setAdapter(paymentCardsAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses an indicator that is still showing, for example when the fragment is destroyed
		// before any reply, then drops the reference.
		hideLoadingAlert();
		loadingAlert = null;
	}

	@Subscribe
	public void OnSavedCardDone(final PaymentNetworkEvents.OnSavedCardDone completeEvent) {
		hideLoadingAlert();
		setupRecyclerview(mView, completeEvent.getResponse());
	}

	@Subscribe
	public void OnSavedCardError(final PaymentNetworkEvents.OnSavedCardError errorEvent) {
		hideLoadingAlert();
		DialogHelper.MessageType errorType = DialogHelper.MessageType.WARN; String errorMessage = "";
		String errorTitle ="";
		// For example, a 401 while the login has no claims gives the Missing Client Info text. A
		// 401 with claims shows the event's own message under Error. Code -22 gets the connection
		// text.
		switch (errorEvent.getCode()) {

		case 401:
		case 400:
			if(!ApplicationClass.loginSuccess.hasClaims()) {
				errorTitle = "Missing Client Info";
				errorMessage = "We are unable to fetch payment information at the moment due to missing client " +
						"information. Please contact support.";
				break;
			}
			errorMessage = errorEvent.getErrorMessage(); errorTitle = "Error";break;
		case -22:
			errorTitle = "Connection Error"; errorMessage = "Please check your internet and try again."; break;
		default:
			errorMessage = errorEvent.getErrorMessage(); errorTitle = "Error";break;
	}

		// The callback is empty, so Close only dismisses the dialog.
		DialogHelper.showAwesomeDialog(getActivity(), errorTitle, errorMessage, "Close", new ActionCallback() {
			@Override public void exec() {
			}
		}, DialogHelper.MessageType.WARN);
	}

	/**
	 * The activity's layout must contain a TextView with id toolbar_title, or the cast and setText
	 * fail.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Payment Details");
	}


	public static void openNewCardScreen() {

		// Requires an earlier onCreateView on some instance; before that mContext is null.
		mContext.startActivity(new Intent(mContext, BaseCardFormActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both the fragment and the handler are registered before the start event is posted, so
		// the handler receives the request and its Done or Error reply reaches this fragment.
		BusHelper.register(this);
		registerGreenBus();
		BusHelper.post(new PaymentNetworkEvents.OnSavedCardStart(null));
	}


	@Override
	public void onPause() {
		super.onPause();
		// Unregistering while paused stops delivery; the next onResume registers again and
		// requests the cards again.
		BusHelper.unregister(this);
		unregisterGreenBus();
	}

	private void registerGreenBus() {
		// The null check keeps repeated calls from creating and registering a second handler.
		if (mRetrofitHandler == null) {
			mRetrofitHandler = new PaymentNetworkHandler();
			mRetrofitHandler.registerToBus();
		}

	}

	private void unregisterGreenBus() {
		if (mRetrofitHandler != null) {
			mRetrofitHandler.unregisterFromBus();
			mRetrofitHandler = null;
		}
	}

	/**
	 * The list always holds Saved Cards first. Linked Account is added only when
	 * ApplicationClass.isAccountBookable() is true, so the result has one or two sections.
	 */
	private ArrayList<PaymentsTypes> createPaymentsData(ArrayList<PaymentCard> list) {
		ArrayList<PaymentsTypes> paymentsTypes = new ArrayList<>();
		PaymentsTypes cardPayments = new PaymentsTypes("Saved Cards", list, "Add Credit/Debit Card");
		PaymentsTypes linkedAccountPayments = new PaymentsTypes("Linked Account", getLinkedAccount(), "");
		PaymentsTypes otherPayments = new PaymentsTypes("Other Payment Modes", getPaymentMode(), "");
		paymentsTypes.add(cardPayments);
		if(ApplicationClass.isAccountBookable()) {
			paymentsTypes.add(linkedAccountPayments);
		}
		return paymentsTypes;
	}

	private void hideLoadingAlert() {
		if (loadingAlert != null) {
			loadingAlert.dismiss();
		}
	}

	private void showloadingAlert() {
		if (loadingAlert != null) {
			loadingAlert.show();
		}
	}
}
