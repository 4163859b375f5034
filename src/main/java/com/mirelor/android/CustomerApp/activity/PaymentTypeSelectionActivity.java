/*
 * Lets the user pick a payment method and hands the choice back to the calling activity as a
 * result. Each resume registers this activity and a fresh PaymentNetworkHandler on the event bus,
 * then posts OnSavedCardStart. The bus answers with OnSavedCardDone, which builds a sectioned
 * list, or with OnSavedCardError, which shows a warning dialog. onPause unregisters both, so
 * responses are handled only while the screen is in the foreground. When the adapter reports a
 * selection, paymentMethodSelected returns the method and card id under result code 4567 and
 * finishes.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.common.recyclerview.PaymentMethodsAdapter;
import com.mirelor.android.CustomerApp.events.PaymentNetworkEvents;
import com.mirelor.android.CustomerApp.network.handlers.PaymentNetworkHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.models.PaymentCard;
import com.mirelor.android.CustomerApp.models.PaymentsTypes;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class PaymentTypeSelectionActivity extends AppCompatActivity implements PaymentMethodsAdapter.PaymentMethodCallback {

    UltimateRecyclerView paymenttypeRecyclerview;

    private TextView mToolbarTitle;
    private Toolbar mToolbar;
    private KProgressHUD loadingAlert;

    //Networking
    PaymentNetworkHandler mRetrofitHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_type_selection);
        setupToolbar();

        // The progress wheel is created and shown only here, so requests posted by later resumes
        // run without it on screen.
        loadingAlert = DialogHelper.showProgressWheel(this, false);
        showLoadingAlert();


    }

    /**
     * Every resume posts a new request, so the list is rebuilt each time the screen comes back.
     */
    @Subscribe
    public void OnSavedCardDone(PaymentNetworkEvents.OnSavedCardDone event) {
        // The wheel is dismissed before the list is built, and the error handler dismisses it too,
        // so it does not stay up whichever way the request ends.
        hideLoadingAlert();
        ArrayList<PaymentCard> cards = event.getResponse();
        setupRecyclerview(this, cards);
    }

    @Subscribe
    public void OnSavedCardError(PaymentNetworkEvents.OnSavedCardError event) {
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(
                this,
                "Error Occured",
                event.getErrorMessage(),
                "Close",
                new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                },
                DialogHelper.MessageType.WARN);
    }


    /**
     * Each call sets a new layout manager and a new adapter, so every response replaces the whole
     * list rather than adding to it.
     */
    private void setupRecyclerview(Context mContext, final ArrayList<PaymentCard> savedcards) {
        paymenttypeRecyclerview = findViewById(R.id.payment_types_recyclerview);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        paymenttypeRecyclerview.setLayoutManager(lm);

        PaymentMethodsAdapter adapter = new PaymentMethodsAdapter(createPaymentsData(savedcards), this);
        // Sections are headed even when empty, so a user with zero saved cards still sees the
        // Saved Cards section.
        adapter.shouldShowHeadersForEmptySections(true);
        adapter.shouldShowFooters(true);
        paymenttypeRecyclerview.setAdapter(adapter);
    }

    /**
     * Returns one or two sections in display order: saved cards are always first, and the linked
     * account comes second only when ApplicationClass.isAccountBookable() is true.
     */
    private ArrayList<PaymentsTypes> createPaymentsData(ArrayList<PaymentCard> savedcardobject) {

        ArrayList<PaymentsTypes> paymentSection = new ArrayList<>();

        PaymentsTypes savedSection = new PaymentsTypes(
                "Saved Cards",
                savedcardobject,
                "Add Credit/Debit Card");

        PaymentsTypes linkedAccountSection = new PaymentsTypes(
                "Linked Account",
                getLinkedAccount(),
                "");


        PaymentsTypes paymentModeSection = new PaymentsTypes(
                "Other Payment Modes",
                getPaymentMode(),
                "");

        paymentSection.add(savedSection);

        if (ApplicationClass.isAccountBookable()) {
            paymentSection.add(linkedAccountSection);
        }
        return paymentSection;
    }

    private ArrayList getPaymentMode() {
        ArrayList<String> paymentmode = new ArrayList<>();
        paymentmode.add("Cash");
        return paymentmode;
    }

    /**
     * Always returns exactly one row: the linked client's Name when Passenger.Client is set, or
     * the text "No Client Linked." when it is null.
     */
    private ArrayList getLinkedAccount() {
        ArrayList<String> linkedaccount = new ArrayList<>();
        if (ApplicationClass.mobileState.Passenger.Client != null) {
            linkedaccount.add(ApplicationClass.mobileState.Passenger.Client.Name);
        } else {
            linkedaccount.add("No Client Linked.");
        }
        return linkedaccount;
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.WHITE);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            mToolbarTitle = findViewById(R.id.toolbar_title);
            mToolbarTitle.setText("Payment Method");
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerGreenBus();
        // registerGreenBus runs first so the payment handler is already subscribed when the start
        // event is posted. Otherwise the request would go unheard.
        BusHelper.post(new PaymentNetworkEvents.OnSavedCardStart(null));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    /**
     * The null check stops the activity and a handler from being registered twice. Because onPause
     * clears mRetrofitHandler, each resume creates a new handler.
     */
    private void registerGreenBus() {
        if (mRetrofitHandler == null) {
            BusHelper.register(this);
            mRetrofitHandler = new PaymentNetworkHandler();
            mRetrofitHandler.registerToBus();
        }
    }

    /**
     * The activity is unregistered every time, but the handler is torn down only if one exists, so
     * calling this twice is harmless.
     */
    private void unregisterGreenBus() {
        BusHelper.unregister(this);
        if (mRetrofitHandler != null) {
            mRetrofitHandler.unregisterFromBus();
            mRetrofitHandler = null;
        }
    }

    private void hideLoadingAlert() {
        if (loadingAlert != null) {
            loadingAlert.dismiss();
        }
    }

    private void showLoadingAlert() {
        if (loadingAlert != null) {
            loadingAlert.show();
        }
    }

    @Override
    public void paymentMethodSelected(String method, String id) {
        Intent sendResult=new Intent();
        sendResult.putExtra("PaymentMethod",method);
        sendResult.putExtra("PaymentCardId",id);
        setResult(4567,sendResult);
        finish();
    }
}
