/*
 * Shows one saved payment card and lets the user delete it or make it the default, each only after
 * a confirmation dialog. The card arrives through the argument bundle built by newInstance and is
 * read in onCreate. In onCreateView it fills the text fields and decides whether the make-default
 * button is live. A confirmed action shows a progress wheel and posts a start event carrying the
 * card id. While resumed, the fragment keeps a PaymentNetworkHandler registered to the bus
 * alongside its own subscriptions. Its done and error handlers hide the wheel and show the
 * outcome, and a success leaves the screen once its dialog is closed.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.events.PaymentNetworkEvents;
import com.mirelor.android.CustomerApp.models.PaymentCard;
import com.mirelor.android.CustomerApp.network.handlers.PaymentNetworkHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class PaymentCardDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key shared by newInstance and onCreate for the parcelled card.
     */
    private static final String SAVED_CARD = "savedCard";
    /**
     * Assigned the host activity in onActivityCreated; the dialogs opened by clicks and by result
     * events use it, so it is null before that callback.
     */
    Context mContext;
    private View mView;
    /**
     * Read from the arguments in onCreate and dereferenced by both view setup methods, so the
     * fragment has to be built through newInstance with a non-null card.
     */
    private PaymentCard mCreditCard;
    private LinearLayout mDeleteCardBtn;
    private LinearLayout mMakeDefaultCardBtn;
    /**
     * Non-null only between onResume and onPause: onResume creates and registers a new handler and
     * onPause unregisters and drops it.
     */
    private PaymentNetworkHandler mRetrofitHandler;
    private CustomTextView mNameET;
    private CustomTextView mCardNoET;
    private CustomTextView mCardTypeET;
    private CustomTextView mCardExpiryET;
    private CustomTextView mCardAddressET;
    /**
     * Progress wheel built once in onActivityCreated and shared by both actions; the show and hide
     * helpers skip it while it is still null.
     */
    private KProgressHUD loadingalert;

    public static PaymentCardDetailFragment newInstance(PaymentCard creditCard) {
        PaymentCardDetailFragment fragment = new PaymentCardDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(SAVED_CARD, creditCard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCreditCard = getArguments().getParcelable(SAVED_CARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_payment_card_detail, container, false);
        // setupViews has to run first because it looks up the text views that setupCardData writes
        // into; reversed, those fields would still be null.
        setupViews(mView);
        setupCardData();
        return mView;
    }

    private void setupCardData() {
        mNameET.setText(mCreditCard.BillingName);
        // Masked digits arrive as the letter X and are shown as bullets, so XXXXXXXXXXXX1234
        // displays as twelve bullets followed by 1234.
        mCardNoET.setText(mCreditCard.CardNumber.replaceAll("X", "\u2022"));
        // A null or empty type shows the fallback label instead of a blank field.
        if (mCreditCard.Type != null && !mCreditCard.Type.isEmpty()) {
            mCardTypeET.setText(mCreditCard.Type);
        } else {
            mCardTypeET.setText("Unknown");
        }
        // Month and year are joined with a slash exactly as stored, with no padding or date
        // formatting.
        mCardExpiryET.setText(mCreditCard.ExpirationMonth + "/" + mCreditCard.ExpirationYear);
        mCardAddressET.setText(mCreditCard.BillingAddress);
    }

    private void setupViews(View view) {
        mDeleteCardBtn = view.findViewById(R.id.delete_card_btn);
        mMakeDefaultCardBtn = view.findViewById(R.id.makecard_default_btn);
        //disable default card option if already default present.
        if (mCreditCard.DefaultCard) {
            // A card that is already default gets a dimmed button and no click listener, so
            // tapping it does nothing; only the else branch wires the click.
            mMakeDefaultCardBtn.setAlpha(.40f);
        } else {
            mMakeDefaultCardBtn.setAlpha(1f);
            mMakeDefaultCardBtn.setOnClickListener(this);
        }
        mDeleteCardBtn.setAlpha(1f);
        // Delete stays enabled for every card, the default one included.
        mDeleteCardBtn.setOnClickListener(this);
        mNameET = view.findViewById(R.id.payment_card_name);
        mCardNoET = view.findViewById(R.id.payment_card_no);
        mCardTypeET = view.findViewById(R.id.payment_card_type);
        mCardExpiryET = view.findViewById(R.id.payment_card_expiry);
        mCardAddressET = view.findViewById(R.id.payment_card_address);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every use of mContext (the confirmation and result dialogs and the progress wheel)
        // happens after this assignment.
        mContext = getActivity();
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Card Details");
        // The null check keeps a single wheel if this callback runs again on the same instance.
        if (loadingalert == null) {
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
        }
    }

    @Override
    public void onClick(View view) {
        // Routed by view id; only the two buttons register this listener, and the make-default
        // button only when its card is not already default.
        switch (view.getId()) {
            case R.id.delete_card_btn:
                DialogHelper.showActionableDialog(mContext, "Are you sure ?", "Your Card will be permenantly deleted. You can always add again.", "Confirm", new ActionCallback() {
                    @Override
                    public void exec() {
                        //delete card logic.
                        showloadingAlert();
                        // The wheel shown just before posting stays up until one of the done or
                        // error handlers below dismisses it.
                        BusHelper.post(new PaymentNetworkEvents.OnDeleteCardStart(buildQueryParams(mCreditCard.Id)));
                    }
                }, "Cancel", new ActionCallback() {
                    // Cancel only closes the dialog; nothing is posted and the wheel is never
                    // shown.
                    @Override
                    public void exec() {
                        return;
                    }
                }, DialogHelper.MessageType.WARN);
                break;

            case R.id.makecard_default_btn:
                DialogHelper.showActionableDialog(mContext, "Are you sure ?", "This card will be automatically choosen by default for your future bookings.You can always change card when ever you want.", "Confirm", new ActionCallback() {
                    @Override
                    public void exec() {
                        //make default card logic.
                        showloadingAlert();
                        BusHelper.post(new PaymentNetworkEvents.OnMakeCardDefaultStart(buildQueryParams(mCreditCard.Id)));
                    }
                }, "Cancel", new ActionCallback() {
                    @Override
                    public void exec() {
                        return;
                    }
                }, DialogHelper.MessageType.WARN);
                break;

            default:
                break;
        }
    }

    /**
     * Delivered only while this fragment is registered with the bus, between onResume and onPause.
     */
    @Subscribe
    public void OnMakeCardDefaultDone(PaymentNetworkEvents.OnMakeCardDefaultDone event) {
        hideLoadingAlert();
        // The screen is left only when the user closes the success dialog, through the host
        // activity's back handling.
        DialogHelper.showAwesomeDialog(mContext, "Success", "Your Card is Default Now ", "Close", new ActionCallback() {
                    @Override
                    public void exec() {
                        goBack();
                    }
                }
                , DialogHelper.MessageType.SUCCESS);
    }

    @Subscribe
    public void OnMakeCardDefaultError(PaymentNetworkEvents.OnMakeCardDefaultError event) {
        hideLoadingAlert();
        // Shows a fixed retry message, whereas the delete error handler below shows the message
        // carried by its event.
        DialogHelper.showAwesomeDialog(mContext, "Error", "Please try again ", "Close", new ActionCallback() {
                    @Override
                    public void exec() {
                        return;
                    }
                }
                , DialogHelper.MessageType.WARN);
    }


    @Subscribe
    public void OnDeleteCardDone(PaymentNetworkEvents.OnDeleteCardDone event) {
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(mContext, "Success", " Your Card is now Deleted.", "Close", new ActionCallback() {
                    @Override
                    public void exec() {
                        goBack();
                    }
                }
                , DialogHelper.MessageType.SUCCESS);
    }

    @Subscribe
    public void OnDeleteCardError(PaymentNetworkEvents.OnDeleteCardError event) {
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(mContext, "Error", event.getErrorMessage(), "Close", new ActionCallback() {
                    @Override
                    public void exec() {
                        return;
                    }
                }
                , DialogHelper.MessageType.WARN);
    }

    /**
     * Both actions send the same single-entry map; a card with id 17 produces {cardId=17}.
     */
    private Map<String, String> buildQueryParams(String cardId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cardId", cardId);
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes this fragment's handlers and, through registerGreenBus, a network handler, so
        // both are live only while the fragment is resumed.
        BusHelper.register(this);
        registerGreenBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.unregister(this);
        unregisterGreenBus();
    }

    private void registerGreenBus() {
        // Guards against registering a second handler if onResume runs again without an onPause in
        // between.
        if (mRetrofitHandler == null) {
            mRetrofitHandler = new PaymentNetworkHandler();
            mRetrofitHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        if (mRetrofitHandler != null) {
            mRetrofitHandler.unregisterFromBus();
            // Cleared so the next onResume builds and registers a fresh handler.
            mRetrofitHandler = null;
        }
    }

    private void hideLoadingAlert() {
        if (loadingalert != null) loadingalert.dismiss();
    }

    private void showloadingAlert() {
        if (loadingalert != null) loadingalert.show();
    }

    private void goBack() {
        // Leaves this screen by handing off to the host activity's back handling.
        getActivity().onBackPressed();
    }


}
