/*
 * Lets the user search for and pick an address, then either returns it to the calling screen or
 * forwards it to EditAddressActivity when the "addAddress" extra is true. onResume registers with
 * the event bus and fills mAddressPredictions with saved locations, taken either from cached JSON
 * in preferences or from a fetch event whose reply arrives in OnGetSavedLocationsDone. Typing is
 * debounced by 700 ms on a Timer, after which the saved list is filtered locally and search events
 * are posted. The Google, local and postcode replies come back through the @Subscribe handlers
 * into the shared AddressAdapter. A tap on a row ends in onAddressItemClicked.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.recyclerview.AddressAdapter;
import com.mirelor.android.CustomerApp.common.recyclerview.ClearableEditText;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.network.handlers.BookingFlowHandler;
import com.mirelor.android.CustomerApp.utils.AppAlerts;
import com.mirelor.android.CustomerApp.utils.PrefsManager;
import com.mirelor.android.CustomerApp.utils.ViewUtils;
import com.mirelor.android.CustomerApp.models.AddressPredictions;
import com.mirelor.android.CustomerApp.models.ClientAddress;
import com.mirelor.android.CustomerApp.models.PostCodeSearch;
import com.mirelor.android.CustomerApp.models.SavedLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddressActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ClearableEditText mSearchEditTextView;
    private RecyclerView mAddressPredictionrecyclerview;
    /**
     * mAddressPredictions holds the saved locations and is the same instance handed to the
     * adapter; mfilteredPredictions is a reused buffer that filterPredictions clears and refills
     * on every search. onDestroy sets both to null.
     */
    private ArrayList<AddressPredictions> mAddressPredictions, mfilteredPredictions;
    private AddressAdapter mPredictionsAdapter;
    private TextView mResultsInfoTextview;
    private CustomTextView mAddressInfoLabel;
    private BookingFlowHandler mRetrofitBookingFlowHandler;
    /**
     * When true, saved locations are not listed, only the Google search is posted, and a tap opens
     * EditAddressActivity instead of returning a result.
     */
    private Boolean addAddress = false;
    private String mAddressName;
    private TextView mAddress_type,mAddress_summary;
    // The search typed last waits on this timer.
    private Timer timer = new Timer();


    /**
     * Builds one prediction per row of the postcode reply, and every row shares the reply's single
     * latitude and longitude. The first element of a row is the name, and the remaining non-empty
     * elements are joined with ", " and followed by the upper-cased search key. For example, the
     * row {"10 High St", "", "Town"} with search "ab1 2cd" gives the summary "Town, AB1 2CD" and
     * the description "10 High St, Town, AB1 2CD". An exception part way through is logged, and
     * the rows built so far are returned.
     */
    private ArrayList<AddressPredictions> processPostSearchData(PostCodeSearch searchResult, String search) {
        ArrayList<AddressPredictions>_addresses = new ArrayList<>();

        Double latitude = searchResult.Latitude;
        Double longitude = searchResult.Longitude;
        // A null search gives an empty key, so the summary then ends with a bare ", ".
        String key = search != null ? search.toUpperCase() : "";

        String[][] addresses = searchResult.Addresses;
        try {
            for (String[] address : addresses) {
                String prediction_name = address[0];
                String stop_summary = "";
                for (int i = 1; i < address.length; i++) {
                    // Empty parts are skipped so the summary has no ", , " gaps.
                    if (!address[i].isEmpty() && i < address.length) {
                        stop_summary += address[i] + ", ";
                    }
                }
                stop_summary += key;
                String description = prediction_name + ", " + stop_summary;
                AddressPredictions predictions = new AddressPredictions(prediction_name, stop_summary, latitude, longitude, description, key);
                _addresses.add(predictions);
            }
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
        return _addresses;
    }


    /**
     * Rebuilds the saved list in a fixed order: passenger addresses, then for each client address
     * an "Office" entry and a "Billing" entry when their stop summaries are non-empty, then
     * historic locations. In add-address mode the list is left empty. The list is handed to the
     * adapter in both cases.
     */
    private void processSavedLocationData(SavedLocation savedLocationData) {
        // Clearing first keeps repeated onResume calls from duplicating entries.
        mAddressPredictions.clear();
        if (!addAddress) {

            mAddressPredictions.addAll(savedLocationData.PassengerAddress);
            for (ClientAddress address : savedLocationData.ClientAddress) {
                if (!address.AddressStopSummary.isEmpty())
                    mAddressPredictions.add(new AddressPredictions(address.Latitude, address.Longitude, address.AddressStopSummary, "Office"));
                if (!address.BillingAddressStopSummary.isEmpty())
                    mAddressPredictions.add(new AddressPredictions(address.Latitude, address.Longitude, address.BillingAddressStopSummary, "Billing"));
            }
            mAddressPredictions.addAll(savedLocationData.HistoricLocations);

            showInfoLabel();
        }
        mPredictionsAdapter.addPredictions(mAddressPredictions);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists must exist before setUpPredictionsView, because the adapter is built around
        // mAddressPredictions.
        mAddressPredictions = new ArrayList<>();
        mfilteredPredictions = new ArrayList<>();

        // Without extras, addAddress stays false and mAddressName stays null.
        if (getIntent().getExtras() != null) {
            this.addAddress = getIntent().getExtras().getBoolean("addAddress");
            this.mAddressName = getIntent().getExtras().getString("addressName");
        }

        // The layout must be set before setupToolbar and setUpPredictionsView, since both look up
        // views in it.
        setContentView(R.layout.activity_address);
        setupToolbar();
        setUpPredictionsView();
    }

    private void setUpPredictionsView() {
        mAddressInfoLabel = findViewById(R.id.address_results_primary_info);

        LinearLayoutManager _linearLayoutManager = new LinearLayoutManager(this);
        _linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mAddressPredictionrecyclerview = findViewById(R.id.address_predictions_recyclerview);

        setTouchEventListener();

        // The adapter gets the same list instance that processSavedLocationData and
        // filterPredictions work on.
        mPredictionsAdapter = new AddressAdapter(mAddressPredictions, this);
        mAddressPredictionrecyclerview.setLayoutManager(_linearLayoutManager);
        mAddressPredictionrecyclerview.setAdapter(mPredictionsAdapter);
        mAddressPredictionrecyclerview.setItemAnimator(new DefaultItemAnimator());
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        mAddressPredictionrecyclerview.addItemDecoration(dividerItemDecoration);

        // Search view....
        mSearchEditTextView = findViewById(R.id.search_edit_text);

        // Clearing the search box shows the full saved list again through the filtered-results
        // path.
        mSearchEditTextView.getClearBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddressPredictions != null && mPredictionsAdapter != null) {
                    mPredictionsAdapter.addFilteredPredictions(mAddressPredictions);
                }
            }
        });

        // Debounces typing: each edit cancels the pending search and schedules a new one 700 ms
        // later. If "ab" and then "abc" are typed 300 ms apart, only "abc" is searched, 700 ms
        // after the last key.
        mSearchEditTextView.getEditText().addTextChangedListener(new TextWatcher() {

            private final long DELAY = 700; // milliseconds
            boolean isTyping = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isTyping) {
                    Log.d(EventBus.TAG, "started typing");
                    isTyping = true;
                }
                // A cancelled Timer cannot schedule again, so a fresh one replaces it.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's background thread, so filterPredictions
                                // passes its adapter updates to the UI thread.
                                isTyping = false;
                                String searchText = mSearchEditTextView.getText().toString();
                                // Empty text starts no filter and no requests, and the list keeps
                                // what it last showed.
                                if (!searchText.isEmpty()) {
                                    filterPredictions(searchText);
                                    BusHelper.post(new BookingFlowNetworkEvents.OnGooglePredictionStart(
                                            googlePredictionParams(searchText))
                                    );
                                    // Local and postcode searches run only when picking an address
                                    // to return, not in add-address mode.
                                    if (!addAddress) {
                                        BusHelper.post(new BookingFlowNetworkEvents.OnLocalSearchPredictionsStart(
                                                localSearchPredictionsParams(searchText))
                                        );
                                        BusHelper.post(new BookingFlowNetworkEvents.OnPostCodeSearchStart(
                                                postCodeParams(searchText))
                                        );
                                    }
                                }
                            }
                        },
                        DELAY
                );
            }


        });


    }

    /**
     * Any touch on the list hides the keyboard. Returning false leaves the touch unconsumed, so
     * the list still scrolls and takes taps.
     */
    private void setTouchEventListener() {
        try {
            mAddressPredictionrecyclerview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewUtils.hideKeyboard(AddressActivity.this);
                    return false;
                }
            });
        } catch (Exception ex) {
            ApplicationClass.sendLogs(ex);
        }
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.WHITE);
        if (mToolbar != null) {
            this.setSupportActionBar(mToolbar);
            // The built-in title is hidden because the separate toolbar_title TextView shows the
            // title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            mToolbarTitle = this.findViewById(R.id.toolbar_title);
            mToolbarTitle.setText("Enter Address");
        }

    }

    @Subscribe
    public void OnGooglePredictionDone(BookingFlowNetworkEvents.OnGooglePredictionDone googlePredictionEvent) {
        // The list is made visible before any results are added to it.
        if (mAddressPredictionrecyclerview.getVisibility() == View.GONE) {
            mAddressPredictionrecyclerview.setVisibility(View.VISIBLE);
        }
        // Google predictions are added to the adapter, and the info label is shown.
        mPredictionsAdapter.addPredictions(googlePredictionEvent.getResponse().predictions);
        showInfoLabel();
    }

    @Subscribe
    public void OnLocalSearchPredictionsDone(BookingFlowNetworkEvents.OnLocalSearchPredictionsDone onLocalSearchPredictionsDone) {
        if (mAddressPredictionrecyclerview.getVisibility() == View.GONE) {
            mAddressPredictionrecyclerview.setVisibility(View.VISIBLE);
        }
        mPredictionsAdapter.addLocalPredictions(onLocalSearchPredictionsDone.getResponse());
    }

    @Subscribe
    public void OnGetSavedLocationsDone(BookingFlowNetworkEvents.OnGetSavedLocationsDone onSavedLocationsFetchDone) {
        SavedLocation savedLocationData = onSavedLocationsFetchDone.getResponse();
        processSavedLocationData(savedLocationData);
    }

    @Subscribe
    public void OnGetSavedLocationError(BookingFlowNetworkEvents.OnGetSavedLocationError onSavedLocationsFetchError) {
        AppAlerts.showToast(
                getApplicationContext(),
                this,
                "Info",
                "Error fetching saved locations. Please try again after sometime.",
                3500
        );
    }

    @Subscribe
    public void OnPostCodeSearchDone(BookingFlowNetworkEvents.OnPostCodeSearchDone onPostCodeSearchDone) {

        String searchKey = onPostCodeSearchDone.getResponse1();
        if (mAddressPredictionrecyclerview.getVisibility() == View.GONE) {
            mAddressPredictionrecyclerview.setVisibility(View.VISIBLE);
        }
        mPredictionsAdapter.addPostPredictions(
                processPostSearchData(onPostCodeSearchDone.getResponse(), searchKey)
        );
    }

    @Subscribe
    public void OnPostCodeSearchError(BookingFlowNetworkEvents.OnPostCodeSearchError onPostCodeSearchError) {
    }

    private void showInfoLabel() {
        if (mAddressInfoLabel != null)
            mAddressInfoLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Finishing without setResult returns RESULT_CANCELED to the caller.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * Returning true marks up-navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Registration comes first so the saved-locations reply can reach this activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerGreenBus();

        // With no known locations cached, a fetch is posted; otherwise the JSON stored under
        // "known_locations" is parsed with Gson and used directly.
        if (!PrefsManager.getInstance(this).getBooleanValue("has_known_loc", false)) {
            BusHelper.post(
                    new BookingFlowNetworkEvents.OnGetSavedLocationsStart(null)
            );
        } else if (PrefsManager.getInstance(this).getBooleanValue("has_known_loc", false)) {
            SavedLocation loadedData = new com.google.gson.Gson().fromJson(PrefsManager.getInstance(this).getStringValue("known_locations", null), SavedLocation.class);
            processSavedLocationData(loadedData);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    /**
     * The handler field doubles as the registration flag, so repeated onResume calls do not
     * register twice. A new BookingFlowHandler is created on each resume and dropped on pause.
     */
    private void registerGreenBus() {
        if (mRetrofitBookingFlowHandler == null) {
            BusHelper.register(this);
            this.mRetrofitBookingFlowHandler = new BookingFlowHandler();
            this.mRetrofitBookingFlowHandler.registerToBus();
        }
    }

    /**
     * After this runs, bus events posted while the activity is paused are not delivered to its
     * handlers.
     */
    private void unregisterGreenBus() {
        BusHelper.unregister(this);
        if (mRetrofitBookingFlowHandler != null) {
            this.mRetrofitBookingFlowHandler.unregisterFromBus();
            this.mRetrofitBookingFlowHandler = null;
        }
    }

    /**
     * Parameters for the Google prediction request: the typed text as "input", and results limited
     * to the UK.
     */
    private Map<String, String> googlePredictionParams(String p_searchKey) {
        Map<String, String> searchParams = new HashMap<>();
        searchParams.put("input", p_searchKey);
        searchParams.put("sensor", "true");
        searchParams.put("components", "country:UK");
        return searchParams;
    }


    /**
     * "Id" is sent as the literal string "{}" alongside the search term.
     */
    private Map<String, String> localSearchPredictionsParams(String p_searchKey) {
        Map<String, String> searchParams = new HashMap<>();
        searchParams.put("Id", "{}");
        searchParams.put("SearchTerm", p_searchKey);
        return searchParams;
    }


    private Map<String, String> postCodeParams(String p_searchKey) {
        Map<String, String> searchParams = new HashMap<>();
        searchParams.put("postcode", p_searchKey);
        return searchParams;
    }

    /**
     * In add-address mode, the chosen description and place_id go to EditAddressActivity together
     * with the address name. Otherwise, one of three cases decides the result extras. When both
     * description and StopSummary are null, coordinates and PredictionName are returned. When only
     * StopSummary is null, place_id is returned with "hasLatLong" false, so the caller must
     * resolve the place itself. In the remaining case, coordinates and StopSummary are returned.
     * Coordinates go under the keys "Lat" and "Log".
     */
    public void onAddressItemClicked(AddressPredictions addressPredictionClicked) {

        if (addAddress) {
            Intent editAddressIntent = new Intent(AddressActivity.this, EditAddressActivity.class);
            editAddressIntent.putExtra("addressName", mAddressName);
            editAddressIntent.putExtra("name", addressPredictionClicked.description);
            editAddressIntent.putExtra("place_id", addressPredictionClicked.placeId);
            startActivity(editAddressIntent);
            // Finishing here means that going back from the edit screen skips this search screen.
            finish();
        } else {
            Intent _intent = new Intent();

            if (addressPredictionClicked.description == null && addressPredictionClicked.StopSummary == null) {
                _intent.putExtra("hasLatLong", true);
                _intent.putExtra("Lat", addressPredictionClicked.Latitude);
                _intent.putExtra("Log", addressPredictionClicked.Longitude);
                _intent.putExtra("name", addressPredictionClicked.PredictionName);
                _intent.putExtra("postal_code", addressPredictionClicked.Postcode);
            } else if (addressPredictionClicked.StopSummary == null) {
                _intent.putExtra("hasLatLong", false);
                _intent.putExtra("place_id", addressPredictionClicked.placeId);
                _intent.putExtra("name", addressPredictionClicked.description);
            } else {
                _intent.putExtra("hasLatLong", true);
                _intent.putExtra("Lat", addressPredictionClicked.Latitude);
                _intent.putExtra("Log", addressPredictionClicked.Longitude);
                _intent.putExtra("name", addressPredictionClicked.StopSummary);
                _intent.putExtra("postal_code", addressPredictionClicked.Postcode);
            }
            // The result code is 200 rather than RESULT_OK, so the caller must check for 200.
            setResult(200, _intent);
            finish();
        }
    }

    /**
     * Keeps the saved entries whose name or stop summary contains the term, ignoring case; the
     * three name branches together mean "name or summary matches". Entries with no name are
     * matched on the summary alone. For example, "High" becomes "high" and matches the name "10
     * High St". A match updates the adapter with the filtered list, and no match calls
     * noFilteredPredictions, both on the UI thread.
     */
    public void filterPredictions(String search) {
        // the compared values are lower-cased, so the search term is too
        if (search != null) {
            search = search.toLowerCase();
        }
        // The same buffer instance goes to the adapter on every search, so it is emptied before it
        // is refilled.
        mfilteredPredictions.clear();
        if (mAddressPredictions != null) {


            for (AddressPredictions addressPredictions : mAddressPredictions) {
                if (addressPredictions.PredictionName != null) {
                    if (addressPredictions.PredictionName.toLowerCase().contains(search) && addressPredictions.getStopSummary().toLowerCase().contains(search))
                        mfilteredPredictions.add(addressPredictions);
                    else if (!addressPredictions.PredictionName.toLowerCase().contains(search) && addressPredictions.getStopSummary().toLowerCase().contains(search)) {
                        mfilteredPredictions.add(addressPredictions);
                    } else if (addressPredictions.PredictionName.toLowerCase().contains(search)) {
                        mfilteredPredictions.add(addressPredictions);
                    }
                } else {
                    if (addressPredictions.getStopSummary().toLowerCase().contains(search))
                        mfilteredPredictions.add(addressPredictions);
                }

            }
        }
        // This is called from the Timer thread, so adapter changes are posted to the UI thread.
        if (!mfilteredPredictions.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mPredictionsAdapter.addFilteredPredictions(mfilteredPredictions);
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPredictionsAdapter.noFilteredPredictions();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending search would run on the lists cleared below.
        timer.cancel();

        mfilteredPredictions = null;
        mAddressPredictions = null;
    }
}
