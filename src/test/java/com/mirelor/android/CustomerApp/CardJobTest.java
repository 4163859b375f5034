/*
 * Runs Robolectric tests of the payment-card screens against the test server, using the app's
 * `CardApi` both to prepare data and to check what the server stored. `setUp` logs in, deletes
 * every saved card, adds one Mastercard ending 4444, and opens the main screen; tests that need a
 * second card add a Visa ending 4242 through the API. Views and dialog buttons are found by their
 * text through `ScreenHelp`, and a card's list label is six bullet characters followed by its last
 * four digits. `tearDown` destroys every screen a test opened, so their bus handlers do not answer
 * the next test's events.
 */
package com.mirelor.android.CustomerApp;

import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.CardForm;
import com.mirelor.android.CustomerApp.activity.BaseCardFormActivity;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.api.CardApi;
import com.mirelor.android.CustomerApp.common.recyclerview.StringUtils;
import com.mirelor.android.CustomerApp.fragments.PaymentCardDetailFragment;
import com.mirelor.android.CustomerApp.fragments.PaymentCardsFragment;
import com.mirelor.android.CustomerApp.models.PaymentCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static com.mirelor.android.CustomerApp.ScreenHelp.answer;
import static com.mirelor.android.CustomerApp.ScreenHelp.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 30-33: payment methods, add a card, make a card the default, delete a card. */
@RunWith(RobolectricTestRunner.class)
public class CardJobTest {

    /**
     * List labels as shown on screen: six bullets (U+2022), then the last four digits.
     */
    private static final String MASTERCARD = "\u2022\u2022\u2022\u2022\u2022\u20224444";
    private static final String VISA = "\u2022\u2022\u2022\u2022\u2022\u20224242";

    private ActivityController<MainActivity> controller;
    /**
     * Set only when a test opens the card form; `tearDown` checks it for null.
     */
    private ActivityController<BaseCardFormActivity> formController;
    private MainActivity main;
    private CardApi api;
    /**
     * Authorization header built from the login token; passed to every `CardApi` call.
     */
    private String auth;

    @Before
    public void setUp() throws Exception {
        TestServer.login();
        api = ApplicationClass.getApi(CardApi.class);
        auth = "Bearer " + ApplicationClass.loginSuccess.access_token;
        // Removes all saved cards first, so each test begins with exactly the one Mastercard added
        // next.
        for (PaymentCard c : api.getSavedCard(auth, "application/json").execute().body()) {
            api.deleteCard(auth, Collections.singletonMap("cardId", c.Id)).execute();
        }
        api.addNewCard(auth, "application/json", new PaymentCard("5555555555554444", "12", "2030", "123",
                "Alex Taylor", "1 Park Row,LS1 5AB", "LS1 5AB", false, "mastercard")).execute();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Paused screens leave the bus, so no handler of this test answers the next one's events.
        controller.pause().stop().destroy();
        if (formController != null) {
            formController.pause().stop().destroy();
        }
    }

    private View onScreen(String text) {
        return find(main.getWindow().getDecorView(), text);
    }

    private void openCards() {
        ScreenHelp.openDrawerItem(main, R.id.nav_payment);
        // Seeing the Mastercard label means the list has loaded from the server.
        TestServer.waitFor(() -> onScreen(MASTERCARD) != null);
    }

    /**
     * Returns the first saved card whose number ends with these digits, or null. The server
     * returns masked numbers (see the XXXX check below), so only the last four digits can be
     * compared.
     */
    private PaymentCard card(String last4) throws Exception {
        for (PaymentCard c : api.getSavedCard(auth, "application/json").execute().body()) {
            if (c.CardNumber.endsWith(last4)) {
                return c;
            }
        }
        return null;
    }

    private void addVisa() throws Exception {
        api.addNewCard(auth, "application/json", new PaymentCard("4242424242424242", "11", "2031", "321",
                "Alex Taylor", "2 Park Row,LS1 5AB", "LS1 5AB", false, "visa")).execute();
    }

    private BaseCardFormActivity openCardForm() {
        openCards();
        onScreen("Add Credit/Debit Card").performClick();
        // The add button starts an activity; Robolectric only records the intent, so the test
        // builds the form from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseCardFormActivity.class.getName(), next.getComponent().getClassName());
        formController = Robolectric.buildActivity(BaseCardFormActivity.class, next).setup();
        return formController.get();
    }

    private void fill(BaseCardFormActivity form, String name) {
        CardForm cardForm = (CardForm) form.findViewById(R.id.card_form);
        cardForm.getCardEditText().setText("4242424242424242");
        // Entered as month then two-digit year: 11/30.
        cardForm.getExpirationDateEditText().setText("1130");
        cardForm.getCvvEditText().setText("321");
        ((TextView) form.findViewById(R.id.card_holder_name)).setText(name);
        ((TextView) form.findViewById(R.id.card_holder_address1)).setText("2 Park Row");
        ((TextView) form.findViewById(R.id.card_holder_postalcode)).setText("LS1 5AB");
        // Only submits; callers answer the "Are you sure ?" dialog themselves when the details
        // pass.
        find(form.getWindow().getDecorView(), "Save card").performClick();
    }

    @Test
    public void paymentMethodsListSavedCardsAndLinkedAccount() {
        openCards();
        assertTrue(ScreenHelp.current(main) instanceof PaymentCardsFragment);
        assertNotNull(onScreen("Saved Cards"));
        assertNotNull(onScreen("Linked Account"));
        assertNotNull(onScreen("Aire Valley Consulting Ltd"));
    }

    @Test
    public void addCardListsItMasked() throws Exception {
        BaseCardFormActivity form = openCardForm();
        fill(form, "Alex Taylor");
        // Confirming saves the card, and the form then finishes.
        answer("Are you sure ?", "OK");
        TestServer.waitFor(form::isFinishing);
        PaymentCard added = card("4242");
        // The server stores the number masked, the type, and a billing address joined as address1,
        // comma, postcode.
        assertEquals("XXXXXXXXXXXX4242", added.CardNumber);
        assertEquals("visa", added.Type);
        assertEquals("2 Park Row,LS1 5AB", added.BillingAddress);
        // The Visa label is awaited only after the main screen is paused and resumed.
        controller.pause().resume();
        TestServer.waitFor(() -> onScreen(VISA) != null);
    }

    @Test
    public void cardFormRulesStopBadDetails() throws Exception {
        BaseCardFormActivity form = openCardForm();
        // "Jo" has 2 characters, one under the minimum of 3, so the name field shows its error.
        fill(form, "Jo");
        TestServer.waitFor(() -> true);
        assertEquals("Please enter at least 3 characters",
                String.valueOf(((TextInputLayout) form.findViewById(R.id.txt_in_name)).getError()));
        // Validation stops the save before the confirmation dialog appears and before any request,
        // so no 4242 card exists.
        assertNull(ScreenHelp.inDialog("Are you sure ?"));
        assertNull(card("4242"));
    }

    @Test
    public void cardTypeComesFromTheNumber() {
        assertEquals("visa", StringUtils.getCardType(CardType.forCardNumber("4242424242424242").toString()));
        assertEquals("mastercard", StringUtils.getCardType(CardType.forCardNumber("5555555555554444").toString()));
        assertEquals("amex", StringUtils.getCardType(CardType.forCardNumber("378282246310005").toString()));
        // A number of no known type maps to the empty string.
        assertEquals("", StringUtils.getCardType(CardType.forCardNumber("1234").toString()));
    }

    /** A card handed to its detail screen in a parcel comes back whole: default flag, id and type too. */
    @Test
    public void cardComesBackWholeFromAParcel() {
        PaymentCard card = new PaymentCard("4242424242424242", "12", "2030", "123", "Nora Quinn", "1 Park Row", "LS1 5AB", true, "visa");
        card.Id = "card-7";
        Parcel p = Parcel.obtain();
        card.writeToParcel(p, 0);
        // Rewinds the parcel so reading starts where writing began.
        p.setDataPosition(0);
        PaymentCard back = PaymentCard.CREATOR.createFromParcel(p);
        p.recycle();
        // Id and Type are appended because the card's string form is not shown to include them.
        assertEquals(card + " card-7 visa", back + " " + back.Id + " " + back.Type);
    }

    @Test
    public void makeCardDefault() throws Exception {
        addVisa();
        openCards();
        // The default card's button is dimmed and does nothing.
        ((View) onScreen(MASTERCARD).getParent()).performClick();
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof PaymentCardDetailFragment);
        main.findViewById(R.id.makecard_default_btn).performClick();
        // On the card that is already default, the button shows no confirmation.
        assertNull(ScreenHelp.inDialog("Are you sure ?"));
        main.onBackPressed();
        TestServer.waitFor(() -> onScreen(VISA) != null);
        ((View) onScreen(VISA).getParent()).performClick();
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof PaymentCardDetailFragment);
        main.findViewById(R.id.makecard_default_btn).performClick();
        // Dialog texts must match exactly, including the trailing space.
        answer("Are you sure ?", "Confirm");
        answer("Your Card is Default Now ", "Close");
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof PaymentCardsFragment && onScreen(VISA) != null);
        // After the switch, only the Visa is default on the server.
        assertTrue(card("4242").DefaultCard);
        assertFalse(card("4444").DefaultCard);
        // The default card's label is drawn in the brand primary colour.
        assertEquals(ContextCompat.getColor(main, R.color.BrandPrimary), ((TextView) onScreen(VISA)).getCurrentTextColor());
    }

    @Test
    public void deleteCard() throws Exception {
        addVisa();
        openCards();
        ((View) onScreen(VISA).getParent()).performClick();
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof PaymentCardDetailFragment);
        main.findViewById(R.id.delete_card_btn).performClick();
        answer("Are you sure ?", "Confirm");
        // The leading space is part of the dialog text.
        answer(" Your Card is now Deleted.", "Close");
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof PaymentCardsFragment && onScreen(MASTERCARD) != null);
        assertNull(onScreen(VISA));
        assertNull(card("4242"));
    }

    @Test
    public void refusedCardsShowMissingClientInfoWithoutClientIdClaim() {
        // A token the server refuses, with claims that lack a ClientId, makes the payment screen
        // report "Missing Client Info".
        ApplicationClass.loginSuccess.access_token = "expired";
        ApplicationClass.loginSuccess.Claims = "PassengerId:b7e4a2d0|TenantId:05d27dec";
        ScreenHelp.openDrawerItem(main, R.id.nav_payment);
        TestServer.waitFor(() -> ScreenHelp.inDialog("Missing Client Info") != null);
        ScreenHelp.inDialog("Close").performClick();
        // With a ClientId claim, the server's refusal message is shown instead.
        ApplicationClass.loginSuccess.Claims = "ClientId:7c1f5a52";
        // Opening another drawer item first makes the payment item load the screen again.
        ScreenHelp.openDrawerItem(main, R.id.nav_request_taxi);
        ScreenHelp.openDrawerItem(main, R.id.nav_payment);
        TestServer.waitFor(() -> ScreenHelp.inDialog("Authorization has been denied for this request.") != null);
    }
}
