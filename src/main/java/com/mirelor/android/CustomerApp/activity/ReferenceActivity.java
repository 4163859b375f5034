/*
 * A searchable picker for the values of one reference field. The caller passes a position, a
 * reference Id and a ReferenceName, and the name becomes the toolbar title. Each resume registers
 * a BookingFlowHandler on the event bus and requests predictions with empty search text. Typing
 * waits for a pause before posting a filtered request. OnReferencePredictionsDone replaces the
 * shown list in place. Tapping a row returns the field's position and the chosen string under
 * result code 1232, then finishes. onPause unregisters from the bus, and onDestroy cancels any
 * search still waiting.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.recyclerview.ClearableEditText;
import com.mirelor.android.CustomerApp.common.recyclerview.ReferenceCodesAdapter;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.network.handlers.BookingFlowHandler;
import com.mirelor.android.CustomerApp.utils.ToastHelper;
import com.mirelor.android.CustomerApp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class ReferenceActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private RecyclerView mReferencesRecyclerview;
    private ClearableEditText mSearchEditTextView;
    private ArrayList<String> referencesPredictionsList;
    private ReferenceCodesAdapter mReferencePredictionsAdapter;

    private BookingFlowHandler mRetrofitBookingFlowHandler;

    private String mReferenceName;
    private String mReferenceId;
    /**
     * Set to -1 when the caller passes no "position" extra. It is sent back unchanged so the
     * caller knows which field the value is for.
     */
    private int mRefPosition;
    // The query typed last waits on this timer.
    private Timer timer = new Timer();





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);

        Intent intent = getIntent();
        mRefPosition = intent.getIntExtra("position",-1);
        mReferenceId = intent.getStringExtra("Id");
        mReferenceName = intent.getStringExtra("ReferenceName");

        referencesPredictionsList = new ArrayList<>();

        setupToolbar();
        setupReferenceView();
        setupReferencesRecyclerview();
    }



    private void setupReferencesRecyclerview() {
        mReferencesRecyclerview = findViewById(R.id.reference_code_recyclerview);
        // Any touch on the list hides the soft keyboard.
        setTouchEventListener();
        mReferencePredictionsAdapter = new ReferenceCodesAdapter(referencesPredictionsList);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mReferencesRecyclerview.setLayoutManager(lm);
        mReferencesRecyclerview.setAdapter(mReferencePredictionsAdapter);
        mReferencesRecyclerview.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        mReferencesRecyclerview.addItemDecoration(dividerItemDecoration);

        com.itemclick.support.ItemClickSupport.addTo(mReferencesRecyclerview)
                .setOnItemClickListener(new com.itemclick.support.ItemClickSupport.OnItemClickListener() {
                    @Override public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        Intent sendResult=new Intent();
                        sendResult.putExtra("position",mRefPosition);
                        // The value comes from referencesPredictionsList, the list each response
                        // refills, at the tapped position.
                        sendResult.putExtra("referenceValue",referencesPredictionsList.get(position));
                        // The caller must check result code 1232 and read the extras "position"
                        // and "referenceValue".
                        setResult(1232,sendResult);
                        finish();
                    }
                });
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
            mToolbarTitle.setText(mReferenceName);
        }
    }


    private void setupReferenceView() {

        mSearchEditTextView = findViewById(R.id.search_edit_text);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchEditTextView.getEditText().setHint("Start typing to search " + mReferenceName);
        mSearchEditTextView.getEditText().addTextChangedListener(
                new TextWatcher() {
                    // Each text change cancels the waiting task and schedules a new one 700 ms
                    // out, so a request goes out only once the text has stayed the same that long.
                    // For example, typing "abc" with 200 ms between keys sends one request, 700 ms
                    // after the "c".
                    private final long DELAY = 700L;
                    boolean isTyping;

                    @Override
                    public void afterTextChanged(final Editable editable) {


                        if (!isTyping) {
                            isTyping = true;
                        }
                        // A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is
                        // made after every cancel.
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs on the timer's own thread and reads the box at
                                        // firing time rather than the Editable passed in, so the
                                        // latest text is what gets sent.
                                        isTyping = false;
                                        String inputtedText = mSearchEditTextView.getText().toString();
                                        // Empty text posts nothing, so clearing the box leaves the
                                        // last results on screen.
                                        if (!inputtedText.isEmpty()) {
                                            BusHelper.post(new BookingFlowNetworkEvents.OnReferencePredictionsStart(buildQueryParams(inputtedText)));
                                        }
                                    }
                                },
                                DELAY
                        );
                    }

                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start,
                            int count, int after
                    ) {
                    }

                    @Override
                    public void onTextChanged(
                            CharSequence s, int start,
                            int before, int count
                    ) {

                    }
                }
        );
    }

    @Subscribe
    public void OnReferencePredictionsDone(BookingFlowNetworkEvents.OnReferencePredictionsDone event) {

        // The list is cleared and refilled in place rather than swapped for a new one, because the
        // adapter and the click handler both use this same list object.
        referencesPredictionsList.clear();
        referencesPredictionsList.addAll(event.getResponse());
        mReferencePredictionsAdapter.addReferencePredictions(referencesPredictionsList);
    }

    @Subscribe
    public void OnReferencePredictionError(BookingFlowNetworkEvents.OnReferencePredictionError event) {
        // A failed fetch only shows a toast and leaves the current list unchanged.
        ToastHelper.showToast(getApplicationContext(), this,
                "Unable to fetch","We have encountered some issue while fetching references at the moment." ,3500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerGreenBus();
        // This initial request uses empty search text and does not go through the watcher's
        // empty-text check. The bus is registered first so the handler is listening when it is
        // posted.
        BusHelper.post(new BookingFlowNetworkEvents.OnReferencePredictionsStart(buildQueryParams("")));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending search from posting after the activity is gone.
        timer.cancel();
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

    private void registerGreenBus() {
        // The null check prevents double registration. Since onPause clears the handler, each
        // resume subscribes a new one.
        if (mRetrofitBookingFlowHandler == null) {
            BusHelper.register(this);
            mRetrofitBookingFlowHandler = new BookingFlowHandler();
            mRetrofitBookingFlowHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        BusHelper.unregister(this);
        if (mRetrofitBookingFlowHandler != null) {
            mRetrofitBookingFlowHandler.unregisterFromBus();
            mRetrofitBookingFlowHandler = null;
        }
    }

    /**
     * Builds the request parameters. For example, typing "north" gives referenceId set to the
     * caller's Id extra (null if that extra was missing) and searchText set to "north".
     */
    private Map<String, String> buildQueryParams(String query) {
        Map<String, String> params = new HashMap<>();
        params.put("referenceId", mReferenceId);
        params.put("searchText", query);
        return params;
    }

    private void setTouchEventListener() {

        try {

            mReferencesRecyclerview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewUtils.hideKeyboard(ReferenceActivity.this);
                    // Returning false lets the RecyclerView still scroll and handle clicks after
                    // the keyboard is hidden.
                    return false;
                }
            });

        } catch (Exception ex) {
            ApplicationClass.sendLogs(ex);
        }
    }
}
