/*
 * Collects a payment card and the cardholder's name, address and postal code, then posts an
 * add-card request on the event bus once the user confirms. A CardForm widget checks the card
 * number, expiry and CVV, and AwesomeValidation checks the three cardholder text fields against a
 * minimum-length pattern. A PaymentNetworkHandler is created and put on the bus in onResume, and
 * it is torn down in onPause together with this activity's own subscriptions. A single progress
 * HUD is shown when the request is posted, and either the success event or the error event
 * dismisses it.
 */
package com.mirelor.android.CustomerApp.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.common.recyclerview.StringUtils;
import com.mirelor.android.CustomerApp.events.PaymentNetworkEvents;
import com.mirelor.android.CustomerApp.network.handlers.PaymentNetworkHandler;
import com.mirelor.android.CustomerApp.utils.AppAlerts;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.models.PaymentCard;
import com.kaopiz.kprogresshud.KProgressHUD;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.CardForm;
import com.braintreepayments.cardform.view.SupportedCardTypesView;

import org.greenrobot.eventbus.Subscribe;

public class BaseCardFormActivity extends AppCompatActivity implements OnCardFormSubmitListener, CardEditText.OnCardTypeChangedListener {

    /**
     * Card widget whose isValid() check gates both onCardFormSubmit and submitCardDetails. Its
     * number, expiry and CVV are read directly when the PaymentCard is built.
     */
    protected CardForm mCardForm;

    /**
     * Holds the rules for the three cardholder fields. In submitCardDetails its validate() must
     * pass before the card widget is checked at all.
     */
    AwesomeValidation mAwesomeValidation;

    private KProgressHUD loadingAlert;

    private EditText mCHName,mCHAddress1,mCHCity,mCHPostalCode;

    private static final CardType[] SUPPORTED_CARD_TYPES = new CardType[]{

            CardType.VISA, CardType.MASTERCARD, CardType.DISCOVER, CardType.AMEX,

            CardType.DINERS_CLUB, CardType.JCB, CardType.MAESTRO, CardType.UNIONPAY
    };

    private SupportedCardTypesView mSupportedCardTypesView;

    private Toolbar mToolbar;
    /**
     * Also serves as the registration flag. When it is non-null, this activity and the handler are
     * on the bus, so a repeated onResume does nothing until unregisterGreenBus resets it to null.
     */
    private PaymentNetworkHandler mRetrofitHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_form);

        // With the TEXT_INPUT_LAYOUT style, rules are keyed by the TextInputLayout ids (txt_in_*)
        // rather than the EditText ids, and error text appears on those layouts.
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT);

        // Created once and reused by showLoadingAlert and hideLoadingAlert. Both skip when it is
        // null, as it is after onDestroy.
        loadingAlert = DialogHelper.showProgressWheel(this, false);

        // Must run after mAwesomeValidation is created, because it adds rules to that object.
        setupCustomFormFields();
        setupToolbar();

        mCardForm = findViewById(R.id.card_form);
        // Card number, expiry and CVV are mandatory. The widget's own postal-code and mobile
        // fields are off, and the postal code comes from mCHPostalCode instead.
        mCardForm.cardRequired(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .postalCodeRequired(false)
                .mobileNumberRequired(false).
                setup(this);
        mCardForm.setOnCardFormSubmitListener(this);
        mCardForm.setOnCardTypeChangedListener(this);

        // The setTextAppearance(int) overload exists only from API 23 (M), so older versions use
        // the deprecated overload that takes a Context. The same branch is repeated for the CVV
        // and expiry fields.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCardForm.getCardEditText().setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            mCardForm.getCardEditText().setTextAppearance( android.R.style.TextAppearance_Small);
        }
        // Typeface and colour are applied after the text appearance, because setTextAppearance
        // would replace a colour that had been set before it. Index 2 selects one of the
        // application-wide typefaces.
        mCardForm.getCardEditText().setTypeface(ApplicationClass.getInstance().getTypeFace(2));
        mCardForm.getCardEditText().setTextColor(Color.BLACK);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCardForm.getCvvEditText().setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            mCardForm.getCvvEditText().setTextAppearance( android.R.style.TextAppearance_Small);
        }
        mCardForm.getCvvEditText().setTypeface(ApplicationClass.getInstance().getTypeFace(2));
        mCardForm.getCvvEditText().setTextColor(Color.BLACK);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCardForm.getExpirationDateEditText().setTextAppearance(this, android.R.style.TextAppearance_Small);
        } else {
            mCardForm.getExpirationDateEditText().setTextAppearance( android.R.style.TextAppearance_Small);
        }
        mCardForm.getExpirationDateEditText().setTypeface(ApplicationClass.getInstance().getTypeFace(2));
        mCardForm.getExpirationDateEditText().setTextColor(Color.BLACK);

    }

    private void setupCustomFormFields() {

        mCHName = findViewById(R.id.card_holder_name);
        mCHAddress1 = findViewById(R.id.card_holder_address1);
        mCHPostalCode = findViewById(R.id.card_holder_postalcode);

        // The pattern ^.{3,}$ needs at least three characters, so "ab" fails and "abc" passes. An
        // empty field therefore shows the empty_field message.
        mAwesomeValidation.addValidation(this, R.id.txt_in_name, "^.{3,}$", R.string.empty_field);
        mAwesomeValidation.addValidation(this, R.id.txt_in_add1, "^.{3,}$", R.string.empty_field);
        mAwesomeValidation.addValidation(this,R.id.txt_in_postal_code,"^.{3,}$",R.string.empty_field);

    }

    @Override
    public void onCardTypeChanged(CardType cardType) {
        if (cardType == CardType.EMPTY) {

        } else {

        }
    }

    @Override
    public void onCardFormSubmit() {
        // Called by CardForm on its submit action. A valid card moves focus on to the address
        // field. Otherwise validate() marks the bad card fields inside the widget before the toast
        // appears.
        if (mCardForm.isValid()) {
            mCHAddress1.requestFocus();
        } else {
            mCardForm.validate();

            AppAlerts.showToast(getApplicationContext(), this, "Invalid Details", "Please fill valid details and try again", 3500);

        }
    }

    private void setupToolbar() {

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.WHITE);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

    }

    /**
     * Only finishes, with no fragment back stack to unwind. Up navigation is routed here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Success reply to the posted add-card request. It removes the HUD and closes the screen.
     */
    @Subscribe
    public void OnAddNewCardDone(PaymentNetworkEvents.OnAddNewCardDone event){
        hideLoadingAlert();
        finish();
    }

    /**
     * Shows the server's message in a warning dialog whose Close action does nothing. The form
     * stays filled, so the user can submit again.
     */
    @Subscribe
    public void OnAddNewCardError(final PaymentNetworkEvents.OnAddNewCardError event){
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(this, "Something went wrong",
                event.getErrorMessage(), "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
    }

    /**
     * Click handler with two gates in order: the cardholder text rules first, then the card
     * widget. Either failure shows the same toast. Passing both builds the card and asks for
     * confirmation, and only the OK action posts the request.
     */
    public void submitCardDetails(View view){
        if (mAwesomeValidation.validate()) {
            if (mCardForm.isValid()) {
                // Joins address and postal code with a comma, so "Main Road 5" and "10115" give
                // "Main Road 5,10115". The postal code is also passed on its own.
                final String address = mCHAddress1.getText().toString()+","+mCHPostalCode.getText().toString();
                // The card type string is derived from the number through CardType.forCardNumber
                // and then mapped by StringUtils.getCardType.
                final PaymentCard paymentCard = new PaymentCard(mCardForm.getCardNumber(),mCardForm.getExpirationMonth(),mCardForm.getExpirationYear(),
                        mCardForm.getCvv(),mCHName.getText().toString(),address,mCHPostalCode.getText().toString(),false,StringUtils.getCardType(CardType.forCardNumber(mCardForm.getCardNumber()).toString()));
                DialogHelper.showActionableDialog(this, "Are you sure ?", "You can use this card to pay for your future bookings.Make sure you select this card if you have added more than one card.", "OK", new ActionCallback() {
                    @Override
                    public void exec() {
                        // The HUD is raised before posting so it stays visible while the request
                        // runs. The done or error subscriber dismisses it.
                        showLoadingAlert();
                        BusHelper.post(new PaymentNetworkEvents.OnAddNewCardStart(paymentCard));
                    }
                }, "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            } else {
                AppAlerts.showToast(getApplicationContext(), this, "Not allowed", "Please enter valid card details and try again.", 3500);

            }
        } else {

            AppAlerts.showToast(getApplicationContext(), this, "Not allowed", "Please enter valid card details and try again.", 3500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerGreenBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingAlert = null;
    }

    private void registerGreenBus() {
        if (mRetrofitHandler == null) {
            BusHelper.register(this);
            mRetrofitHandler = new PaymentNetworkHandler();
            mRetrofitHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        // Unregisters this activity unconditionally. The handler is released only if one exists,
        // which also re-arms registerGreenBus for the next onResume.
        BusHelper.unregister(this);
        if (mRetrofitHandler != null) {
            mRetrofitHandler.unregisterFromBus();
            mRetrofitHandler = null;
        }
    }


    private void hideLoadingAlert(){
        if(loadingAlert != null){
            loadingAlert.dismiss();
        }
    }

    private void showLoadingAlert(){
        if(loadingAlert != null){
            loadingAlert.show();
        }
    }

}
