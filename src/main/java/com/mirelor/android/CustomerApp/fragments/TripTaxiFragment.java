/*
 * Drives the taxi booking screen. The user edits an ordered list of stops, each picked in an
 * address activity and resolved to coordinates through bus events. A directions request then draws
 * the route on the map and checks its length against the pickup zone. A quote request fills the
 * vehicle, cost and payment widgets; a second press fetches references, and the booking is posted
 * through the same bus. While the fragment is resumed, a timer re-sends the pickup location as a
 * local broadcast every minute, and nearby-driver updates add, move or remove car markers. The
 * fields `booking`, `bookingStops`, `stopPointer` and the two zone fields are shared by all these
 * steps.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.AddressActivity;
import com.mirelor.android.CustomerApp.activity.PaymentTypeSelectionActivity;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.MarkerInfoWindowAdapter;
import com.mirelor.android.CustomerApp.common.formatting.ObjectFormatter;
import com.mirelor.android.CustomerApp.common.libs.LatLngUtils;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.common.libs.wheelview.AsapTimeHelper;
import com.mirelor.android.CustomerApp.common.recyclerview.TripInputAdapter;
import com.mirelor.android.CustomerApp.common.recyclerview.VehicleTypeAdapter;
import com.mirelor.android.CustomerApp.database.BookingValidationStore;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.BookingQuote;
import com.mirelor.android.CustomerApp.models.BookingStop;
import com.mirelor.android.CustomerApp.models.BookingValidations;
import com.mirelor.android.CustomerApp.models.GooglePlaceLocation;
import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.NearestDriver;
import com.mirelor.android.CustomerApp.models.Quote;
import com.mirelor.android.CustomerApp.models.Reference;
import com.mirelor.android.CustomerApp.models.UpdatePassengerLocation;
import com.mirelor.android.CustomerApp.models.VehicleType;
import com.mirelor.android.CustomerApp.network.handlers.BookingFlowHandler;
import com.mirelor.android.CustomerApp.utils.AppAlerts;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;
import com.mirelor.android.CustomerApp.utils.GeoCodingUtils;
import com.mirelor.android.CustomerApp.utils.ValidationUtils;
import com.mirelor.android.CustomerApp.utils.animation.LatLngInterpolator;
import com.mirelor.android.CustomerApp.utils.animation.MarkerAnimator;
import com.mirelor.android.CustomerApp.utils.comparator.BookingStopComparator;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class TripTaxiFragment extends android.support.v4.app.Fragment implements View.OnClickListener,com.google.android.gms.maps.OnMapReadyCallback,TripInputAdapter.TripInputCallbacks
        ,ScrollableMapFragment.OnMapFragmentReadyListener,BookingTimeDialogFragment.BookingTimeListener,
		ReferencesFragment.OnReferenceBookListener {
    /**
     * Shows `bookingStops` in stop order: pickup first, then the drop-offs.
     */
    private RecyclerView mBookingStopsRecyclerView;
    private TripInputAdapter mBookingStopsAdapter;

	private RecyclerView mVehicleTypeRecyclerview;
	private VehicleTypeAdapter mVehicleRecyclerAdapter;

    private com.google.android.gms.maps.model.Polyline polyLine = null;
    /**
     * Stop markers in the order they were added. Index 0 is the marker that ETA titles and info
     * windows are shown on.
     */
    private ArrayList<com.google.android.gms.maps.model.Marker> markers = new ArrayList<com.google.android.gms.maps.model.Marker>();
	private Button mBookTaxiBtn;
	private Button mQuoteBtn;
	private Button mAsapBtn;
	private Button mLaterBtn;
	private LinearLayout mCabTimingsContainer;

	private FloatingActionButton mMyLocationFab;

	private Context mContext;
	/**
	 * Replaced as a whole by `showDriversOnMap`. `updateDriversLocationOnMap` then overwrites each
	 * driver's coordinates in place, so the bearing of the next move starts from the last reported
	 * point.
	 */
	public ArrayList<NearestDriver> mNearestDriverArrayList =new ArrayList<>();
	/**
	 * Car markers keyed by `DriverId`. It must be emptied whenever the map is cleared, because the
	 * markers it holds are then gone from the map.
	 */
	private Map<String, com.google.android.gms.maps.model.Marker> driversMarkers = new HashMap<String, com.google.android.gms.maps.model.Marker>();
	/**
	 * The action and extra name used by every local broadcast from this fragment. The extra
	 * carries the shared `UpdatePassengerLocation` object.
	 */
	public static final String ACTION_BROADCAST = "com.mirelor.android.CustomerApp.broadcast";
	public static final String EXTRA_LOCATION = "com.mirelor.android.CustomerApp.location";
	private BookingStopComparator bookingStopsComparator;

	private com.kaopiz.kprogresshud.KProgressHUD loadingalert;

	private CustomTextView mServiceInfoTextView;

	/**
	 * Zone index worked out from the current pickup by `liesInZone`; -1 means the pickup is in no
	 * supported zone. It is separate from `mCurrentZone`, which comes from the fragment arguments
	 * and is used to pick the zone id sent with quote requests.
	 */
	private int currentZone = -1;

	/**
	 * Lead time in minutes for `currentZone`, kept as a string. It appears in the no-vehicles
	 * alert and is passed to `validateTimeWhenNoVehicles`.
	 */
	private String leadTime = "0";

	/**
	 * One object reused for every location and vehicle-type broadcast. Each send overwrites its
	 * fields before it is put into the intent.
	 */
	private UpdatePassengerLocation mUpdatePassengerLocationObject =new UpdatePassengerLocation();

	/**
	 * Ordered stops: index 0 is the pickup. `stopPointer` refers to them 1-based, so pointer 2
	 * means index 1.
	 */
	private ArrayList<BookingStop> bookingStops = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Starts from the pickup passed in the arguments plus one empty drop-off. That
			// drop-off gets order `size()+1`, which is 2 because the pickup has just been added.
			bookingStops.clear();
			BookingStop mBookingStop = getArguments().getParcelable("PICKUP_STOP");
			bookingStops.add(mBookingStop);
			bookingStops.add(new BookingStop("", bookingStops.size()+1));
			mCurrentZone = getArguments().getInt("currentzone");
		}
		bookingStopsComparator = new BookingStopComparator();
	}

	private View mView;

	public static TripTaxiFragment newInstance(BookingStop pickupStop, int currentZone) {
		TripTaxiFragment fragment = new TripTaxiFragment();
		Bundle args = new Bundle();
		args.putParcelable("PICKUP_STOP", pickupStop);
		args.putInt("currentzone", currentZone);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the views in this order so the map, lists and widgets exist before any click or
		// callback can reach them. The progress dialog and map fragment are created only when
		// missing, so a view rebuild reuses them.
		mView = inflater.inflate(R.layout.fragment_trip_input, container, false);
		fragmentManager = getFragmentManager();
		mNestedScrollView = mView.findViewById(R.id.nested_sv_root);
		mContext= getActivity();

	    if(loadingalert==null)
		{
			loadingalert = DialogHelper.showProgressWheel(mContext, false);
		}

		if(mSupportMapFragment==null)
		{
			mSupportMapFragment = ScrollableMapFragment.newInstance();

            getChildFragmentManager().beginTransaction().replace(R.id.trip_map_frag_container,mSupportMapFragment).commit();

			// The map sits inside a nested scroll view. A touch on the map stops the scroll view
			// from taking the gesture, so panning moves the map and not the page.
			mSupportMapFragment.setListener(new ScrollableMapFragment.OnMapTouchListener(){

				@Override
				public void onTouch()
				{
					mNestedScrollView.requestDisallowInterceptTouchEvent(true);
				}
			});
		}
		setupBookingStopsRecyclerView();
		setupVehicleTypesRecyclerview();
		setupCabTimingsContainer(mView);
        setupBookingTimeDialogFragment();
        setupVehiclePaymentTypeWidget(mView);
		setupBottomBtns(mView);
        return mView;
    }

	private void setupVehicleTypesRecyclerview() {
		mVehicleTypeRecyclerview = mView.findViewById(R.id.vehicles_recyclerview);
		// The adapter is attached later, in `showVehicleRecyclerView`, so the vehicle list stays
		// empty until the first quote succeeds.
		mVehicleTypeRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mVehicleTypeRecyclerview.setHasFixedSize(true);
		mVehicleRecyclerAdapter = new VehicleTypeAdapter(getActivity());
	}

	private RelativeLayout mVehicleTypeBtn;
	private View mVehiclePaymentWidget;
	private TextView mPaymentTypeValue;
	private RelativeLayout mPaymentTypeBox;
	private NestedScrollView mNestedScrollView;

	/**
	 * Sets the starting payment method on `booking`: "OnAccount" when the account can book on
	 * account, otherwise "Card" with no card chosen yet. `startBookingCreationApiRequest` later
	 * checks these exact strings.
	 */
	private void setupVehiclePaymentTypeWidget(View rootView) {
		mVehiclePaymentWidget = rootView.findViewById(R.id.vehicle_payment_widget);
		mPaymentTypeValue = rootView.findViewById(R.id.payment_type_value);
		mPaymentTypeBox= rootView.findViewById(R.id.payment_type_box);
		mPaymentTypeBox.setOnClickListener(this);

		if(!ApplicationClass.isAccountBookable())
		{
			mPaymentTypeValue.setText("Select Card");
			booking.PaymentMethod="Card";
		}
		else
		{
			mPaymentTypeValue.setText("OnAccount");
			booking.PaymentMethod="OnAccount";
		}
	}

	private void setupBottomBtns(View rootView) {
		mBookTaxiBtn = rootView.findViewById(R.id.book_taxi_btn);
		mBookTaxiBtn.setOnClickListener(this);
		mQuoteBtn = rootView.findViewById(R.id.request_quote_btn);
		mQuoteBtn.setOnClickListener(this);
	}

	private ScrollableMapFragment mSupportMapFragment;
	private ScrollableMapFragment.OnMapTouchListener mListener;
	private com.google.android.gms.maps.GoogleMap mGoogleMap;

	private void setupBookingTimeDialogFragment() {
		// Created once with target request code 400, so its choices come back through
		// `onBookingTimeSelected` and `onASAPSelected`.
		if(bookingTimeFragment==null)
		{
			bookingTimeFragment = BookingTimeDialogFragment.newInstance();
			bookingTimeFragment.setTargetFragment(TripTaxiFragment.this, 400);
		}
	}

	private void setupBookingStopsRecyclerView() {
		mBookingStopsRecyclerView = mView.findViewById(R.id.booking_stops_recyclerview);
		mBookingStopsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		mBookingStopsRecyclerView.setHasFixedSize(true);
		// The adapter gets this fragment as its callbacks, so add, edit and remove taps land in
		// `addBookingStop`, `modifyBookingStopAddressAt` and `removeStops`.
		mBookingStopsAdapter = new TripInputAdapter (bookingStops, getActivity(),this);
		mBookingStopsRecyclerView.setAdapter(mBookingStopsAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setupCabTimingsContainer(View rootView) {
		mCabTimingsContainer = rootView.findViewById(R.id.cab_timings_container);
		mServiceInfoTextView = rootView.findViewById(R.id.service_info_text1);
		mAsapBtn = rootView.findViewById(R.id.cab_for_asap);
		mLaterBtn = rootView.findViewById(R.id.cab_for_later);
		mLaterBtn.setOnClickListener(this);
		mAsapBtn.setOnClickListener(this);
		// A new booking is for ASAP until a later time is chosen.
		mAsapBtn.setActivated(true);
	}

	@Override
	public void onClick(View v)
	{
		// The book and quote buttons share one path. A pending time change blocks both before stop
		// validation. If a stop is incomplete, a toast is shown and 100 ms later the last stop's
		// row is clicked, which reopens address entry for it.
		switch (v.getId()) {

			case R.id.cab_for_asap:
                // Choosing ASAP restores the "Book For Later" button and stamps an ASAP booking
                // time.
                resetBookingDateTime();
				break;
			case R.id.cab_for_later:
				// Passing true lets the time dialog offer the ASAP choice.
				showBookingTimeDialogFragment(true);
				break;

			case R.id.book_taxi_btn:
				if(canProceed() && !updateTimeNeeded)
				{
					handleBookTaxiBtnClick();
				}
				else if(updateTimeNeeded)
				{
					showTimeChangeNeededAlert();
				}
				else
				{
					if(getActivity()!=null)
					{
						AppAlerts.showToast(getActivity().getApplicationContext(), getActivity(), "Booking stop error", "Error while validating booking stops.Please try again.", 3500);
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							RecyclerView.ViewHolder bookingMainStopViewHolder = mBookingStopsRecyclerView.findViewHolderForAdapterPosition(bookingStops.size() - 1);
							bookingMainStopViewHolder.itemView.performClick();
						}
					}, 100);
				}
				break;

			case R.id.request_quote_btn:
				if(canProceed() && !updateTimeNeeded)
				{
					handleBookTaxiBtnClick();
				}
				else if(updateTimeNeeded)
				{
					showTimeChangeNeededAlert();
				}
				else
				{
					if(getActivity()!=null)
					{
						AppAlerts.showToast(getActivity().getApplicationContext(), getActivity(), "Booking stop error", "Error while validating booking stops.Please try again.", 3500);
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							RecyclerView.ViewHolder bookingMainStopViewHolder = mBookingStopsRecyclerView.findViewHolderForAdapterPosition(bookingStops.size() - 1);
							bookingMainStopViewHolder.itemView.performClick();
						}
					}, 100);
				}
				break;
			case R.id.payment_type_box:
                resetPaymentBoxBorder();
				// Request code 4444 pairs with result code 4567 in `onActivityResult`, which then
				// applies the chosen payment method and card.
				startActivityForResult(new Intent(getActivity(),PaymentTypeSelectionActivity.class), 4444);
				break;
			default:
				break;
		}
	}

	private void showTimeChangeNeededAlert() {
		if(getActivity()!=null)
        {
		// Tells the user to book at least `leadTime` minutes ahead. "Change date/time" reopens the
		// time dialog without the ASAP choice, and "Cancel" does nothing.
		DialogHelper.showActionableDialog(getActivity(), "Cannot allow booking", "Since there are no vehicles available at the moment, you will have to book vehicles "+leadTime+" minutes from now",
						"Change date/time", new ActionCallback()
						{
							@Override
							public void exec()
							{
								showBookingTimeDialogFragment(false);
							}
						}
						, "Cancel", new ActionCallback()
						{
							@Override
							public void exec()
							{

							}
						}
						, DialogHelper.MessageType.WARN
				);
        }
	}

	/**
	 * Returns true only when every stop has a latitude, a longitude and a summary. An empty list
	 * also returns true.
	 */
	private boolean canProceed() {
		for (int i = 0; i <bookingStops.size(); i++) {
			if(bookingStops.get(i).Latitude==null
					|| bookingStops.get(i).Longitude==null
					|| bookingStops.get(i).StopSummary==null)
			{
				return false;
			}
		}
		return true;
	}

	private void handleBookTaxiBtnClick() {
		// Two phases: after a good quote (`canContinueToRef`) a press fetches references, which
		// leads to booking creation. Otherwise a quote is requested. Any stop edit resets
		// `canContinueToRef`, so the quote must be fetched again.
		if(canContinueToRef)
		{
			BusHelper.post(new BookingFlowNetworkEvents.OnGetReferencesStart(null));
			showloadingAlert();
		}
		else if (isQuoteNeeded) {
			// Re-stamps the ASAP time just before quoting so the quote uses the current time, not
			// the time set when the fragment was built.
			if(mAsapBtn.isActivated())
			{
				booking.BookedDateTime=AsapTimeHelper.getASAPBookingTime();
			}
			timber.log.Timber.log(Log.VERBOSE, ObjectFormatter.getString(booking), new Object[0]);

			broadcastVehicleTypeToSignalr(booking.VehicleTypeId);

			try
            {
                // `mCurrentZone` indexes `mAppZonesList`. An index outside the list throws, which
                // is caught and logged, and then no request is sent and no loading dialog is
                // shown.
                BusHelper.post(new BookingFlowNetworkEvents.OnGetBookingQuoteStart(booking, ApplicationClass.mAppZonesList.get(mCurrentZone).Id));
                showloadingAlert();
            }
            catch(Exception e)
            {
                timber.log.Timber.w("Appzone list is empty");
                ApplicationClass.sendLogs(e);
            }
		}
	}

	// ********************************************************BOOKING TIME STUFF STARTS HERE ***********************************************//
	private BookingTimeDialogFragment bookingTimeFragment;
	private android.support.v4.app.FragmentManager fragmentManager;

    private void showBookingTimeDialogFragment(boolean shouldShowASAPField)
    {
        // Stores the flag globally before showing the dialog. It is also read by
        // `onBookingTimeSelected` and cleared by `showDriversOnMap` when there are no drivers.
        ApplicationClass.asapAllowed=shouldShowASAPField;
        // Skips `show` if the dialog is already attached, so a double tap cannot add it twice.
        if (bookingTimeFragment.isAdded()) { return;}
        bookingTimeFragment.show(fragmentManager, "bookingTimeDialog");
    }

    // ********************************************************BOOKING STOP SELECTION STUFF STARTS HERE ***********************************************//

	private String stopName="";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Address results come from either request 222 with result 200 or request 111 with result
		// 111. The network handler is registered first because it may have been dropped in
		// `onPause` while the address activity was in front.
		if ((resultCode == 200 && requestCode == 222) ||
				(resultCode == 111 && requestCode == 111)) {
			{
				registerGreenBus();
				stopName = data.getStringExtra("name");

				if (data.getBooleanExtra("hasLatLong", false))
				{
					Double lat = data.getDoubleExtra("Lat", 0.0);
					Double lng = data.getDoubleExtra("Log", 0.0);
					String postcode=data.getStringExtra("postal_code");

					// With no postcode extra, the postcode is looked up from the coordinates and
					// name. If that lookup throws, the postcode stays null.
					if(postcode==null)
					{
						postcode= null;
						try {
							postcode = GeoCodingUtils.getPostCode(mContext, lat, lng, stopName);
						} catch (Exception e) {

						}
					}

					// A latitude or longitude of exactly 0 is treated as missing, so the stop is
					// not applied and `stopPointer` keeps its value.
					if(lat!=0 && lng!=0)
					{
						BookingStop stop=buildBookingObject(stopPointer, stopName, lat, lng,postcode);
						modifyBookingStopInList(stop);
						BusHelper.post(new BookingFlowNetworkEvents.OnGetDirectionsStart(buildDirectionsParams()));
						timber.log.Timber.log(Log.VERBOSE, ObjectFormatter.getString(stop), new Object[0]);
					}
				}
				else {
					// Without coordinates, the place id is resolved through the bus, and
					// OnGeoCodingWithPlaceIdDone finishes the stop using the same stopPointer.
					Map<String, String> params = buildQueryParams(0d,0d,data.getStringExtra("place_id"));
					BusHelper.post(new BookingFlowNetworkEvents.OnGeoCodingWithPlaceIdStart(params));
				}
			}
		}
		else if(resultCode == 4567 && requestCode == 4444)
		{
			registerGreenBus();
			updatePaymentType(data.getStringExtra("PaymentMethod"),data.getStringExtra("PaymentCardId"));
			timber.log.Timber.log(Log.VERBOSE, data.getStringExtra("PaymentMethod"), new Object[0]);
			timber.log.Timber.log(Log.VERBOSE, data.getStringExtra("PaymentCardId"), new Object[0]);
		}
    }

	// ********************************************************BOOKING STOP SELECTION STUFF ENDS HERE ***********************************************//

	@Subscribe
	public void OnGeoCodingLocationDone(BookingFlowNetworkEvents.OnGeoCodingLocationDone done) {
		// Builds the stop from the reverse-geocoding response at the current `stopPointer`. Its
		// display name becomes the stop summary.
		modifyBookingStopInList(buildBookingObject(stopPointer,done.getResponse().display_name,done.getResponse().lat,done.getResponse().lon,done.getResponse().address.postcode));
	}

	private void modifyBookingStopInList(BookingStop stop) {
		compareBookings(stop);
	}

	private void compareBookings(BookingStop bookingStop) {
		// When the pickup is being edited (pointer 1), the new stop is checked against index 1.
		// Otherwise it is checked against the pickup at index 0. The stop is applied only when the
		// comparator returns 0; any other result shows the "same pickup and drop off" dialog and
		// leaves `stopPointer` set.
		if(bookingStopsComparator.compare((bookingStops.get(stopPointer!=1?0:1)),bookingStop)==0)
		{

			// Replaces the stop at `stopPointer-1` when that slot exists, otherwise inserts there.
			// For example, with two stops, adding gives pointer 3: 2 >= 3 is false, so the stop
			// goes in at index 2, which appends it.
			if(bookingStops.size()>=stopPointer)
			{
				bookingStops.remove(getBookingStopPos(stopPointer));
			}
			bookingStops.add(getBookingStopPos(stopPointer), bookingStop);

			// The pickup may have changed, so the zone, lead time and quote-button visibility are
			// worked out again from index 0 after every accepted stop.
			LatLng mLatLngForPickuplocation = new LatLng(bookingStops.get(0).Latitude, bookingStops.get(0).Longitude);
			currentZone = ApplicationClass.liesInZone(mLatLngForPickuplocation);
			leadTime = ApplicationClass.getLeadTime(currentZone);
			updateAvailability(currentZone);

			if(currentZone!=-1)
			{
				broadcastLocationToSignalr(mLatLngForPickuplocation);
			}

			// Only a new pickup redraws the map: it is cleared and a fresh pickup marker is added.
			if ( stopPointer== 1)
			{
				clearMarker();
				addPickupMarkerOnMap();
			}

			// The pointer is reset before the adapter refresh and the directions request, so a
			// later geocoding result cannot overwrite this stop.
			resetStopPointer();
			mBookingStopsAdapter.swapData(bookingStops);
			BusHelper.post(new BookingFlowNetworkEvents.OnGetDirectionsStart(buildDirectionsParams()));

			timber.log.Timber.log(Log.VERBOSE, ObjectFormatter.getString(bookingStop), new Object[0]);
		}
		else {
			DialogHelper.showAwesomeDialog(mContext,"Not Allowed","You cannot have same pickup and drop off","Close",new ActionCallback(){
				@Override
				public void exec() {
					return;
				}
			}, DialogHelper.MessageType.WARN);
		}
	}

	@Subscribe
	public void OnGeoCodingLocationError(BookingFlowNetworkEvents.OnGeoCodingLocationError error) {
		// A failed lookup drops the pending edit, so the stop list is left unchanged.
		resetStopPointer();
	}

	@Subscribe
	public void OnGeoCodingWithPlaceIdDone(BookingFlowNetworkEvents.OnGeoCodingWithPlaceIdDone done) {
		// Only the first geocoding result is used, both for coordinates and for the fallback
		// address.
		GooglePlaceLocation mGooglePlaceLocation = done.getResponse().results.get(0).geometry.location;
		String postcode=getPostCodeFromPlacesId(done.getResponse());
		String stopSummary;
		// The name from the address screen wins over the geocoded address. It is cleared after
		// use, so the next lookup without a name falls back to `formattedAddress`.
		if(stopName.isEmpty())
		{
			stopSummary = done.getResponse().results.get(0).formattedAddress;
		} else {
			stopSummary = stopName;
			stopName ="";
		}
		modifyBookingStopInList(buildBookingObject(stopPointer,stopSummary,mGooglePlaceLocation.lat,mGooglePlaceLocation.lng,postcode));
		BusHelper.post(new BookingFlowNetworkEvents.OnGetDirectionsStart(buildDirectionsParams()));
	}

	private String getPostCodeFromPlacesId(GooglePlacesGeocoding geocoding) {
		// Forward-geocodes the first result's formatted address with the platform `Geocoder` in UK
		// locale, asking for one match, and returns that match's postal code. Any exception, such
		// as no match, is logged and gives "".
		try {

			String address = geocoding.results.get(0).formattedAddress;
			Geocoder geocoder = new Geocoder(mContext, Locale.UK);
			List<Address> addresses = geocoder.getFromLocationName(address, 1);
			return addresses.get(0).getPostalCode();
		}
		catch (Exception e)
		{
			ApplicationClass.sendLogs(e);
			return "";
		}
	}

	@Subscribe
	public void OnGeocodingWithPlaceIdError(BookingFlowNetworkEvents.OnGeocodingWithPlaceIdError error) {
		resetStopPointer();
		resetStopPointer();
	}

	@Subscribe
	public void OnGetBookingQuoteDone(BookingFlowNetworkEvents.OnGetBookingQuoteDone event)
	{
		bookingQuote=event.getResponse();
		hideLoadingAlert();

		// A quote with no encoded route is treated as an area that is not served. The dialog is
		// shown and `canContinueToRef` stays false, so the next press quotes again.
		if(bookingQuote.directions.EncodedRoute==null)
        {
            DialogHelper.showAwesomeDialog(getActivity(), "Service Unavailable", "Please choose another address. We are currently not serving in these areas.", "Close", new ActionCallback() {
                @Override
                public void exec() {
                    return;
                }
            }, DialogHelper.MessageType.WARN);
            return;
        }
		// From here a press on the book button goes on to references. The stop inputs are folded
		// away, the route is drawn, and the first quote sets the vehicle on `booking` and the cost
		// on the button.
		canContinueToRef = true;
		showPaymentTypesWidget();
		if(mVehicleTypeRecyclerview.getVisibility()== View.GONE)
		{
			showVehicleRecyclerView();
		}
		viewChangesForPolylines(bookingQuote.directions.EncodedRoute);
		String eta = null;

        if(event.getResponse().NearestDriverETA!=null)
        {
            eta = event.getResponse().NearestDriverETA.ETA;
        }

		showETAonPickup(eta);
		updateVehicleType(bookingQuote.Quotes.get(0));
		updateQuoteBookingTaxiBtn(bookingQuote.Quotes.get(0).getFinalCost()+"");
	}

	private void showETAonPickup(String eta) {
		// Shows `eta` as the title of the first stop marker and opens its info window. A null ETA
		// closes the window. With no markers yet, nothing happens.
		com.google.android.gms.maps.model.Marker markerToDraw = null;
		if(markers.size()>0)
		{
			markerToDraw = markers.get(0);
		}

		if(eta!=null)
		{
			if(markerToDraw!=null)
			{
				markerToDraw.setTitle(String.valueOf(eta));
				markerToDraw.showInfoWindow();
			}
		}
		else
		{
			if(markerToDraw!=null)
			{markerToDraw.hideInfoWindow();}
		}

	}

	private void showVehicleRecyclerView() {
		mVehicleTypeRecyclerview.setVisibility(View.VISIBLE);
		mVehicleTypeRecyclerview.setAdapter(mVehicleRecyclerAdapter);
		// The starting selection is the default vehicle's position from `mobileState`, or position
		// 0 when `mobileState` is null.
		if(ApplicationClass.mobileState!=null) {
            int vehiclePos = ApplicationClass.mobileState.getVehiclePos(ApplicationClass.mobileState.getDefaultVehicle().Id);
            mVehicleRecyclerAdapter.selectedItem=vehiclePos;
            mVehicleTypeRecyclerview.smoothScrollToPosition(vehiclePos);
        }
        else
        {
            mVehicleRecyclerAdapter.selectedItem=0;
            mVehicleTypeRecyclerview.smoothScrollToPosition(0);
        }
		com.itemclick.support.ItemClickSupport.addTo(mVehicleTypeRecyclerview)
				.setOnItemClickListener(new com.itemclick.support.ItemClickSupport.OnItemClickListener() {
					@Override
					public void onItemClicked(RecyclerView recyclerView, int position, View v) {
						onVehicleTypeSelected(mVehicleArraylist.get(position));
						broadcastVehicleTypeToSignalr(mVehicleArraylist.get(position).Id);

						mVehicleRecyclerAdapter.selectedItem = position;
						mVehicleTypeRecyclerview.smoothScrollToPosition(position);
						mVehicleRecyclerAdapter.notifyDataSetChanged();
					}
				});
	}



	@Subscribe
	public void OnGetBookingQuoteError(BookingFlowNetworkEvents.OnGetBookingQuoteError event){
		resetBookingTaxiBtn();
		hideLoadingAlert();
		// Code -22 is handled as no connection. Any other code shows the server's error message.
		if (event.getCode() == -22) {
			DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
				@Override
				public void exec() {
					return;
				}
			}, DialogHelper.MessageType.FAIL);
		}
        else
        {

            DialogHelper.showAwesomeDialog(getActivity(), "Service Unavailable",event.getErrorMessage(), "Close", new ActionCallback() {
                @Override
                public void exec() {
                    return;
                }
            }, DialogHelper.MessageType.WARN);
        }
	}

	@Subscribe
	public void OnGetReferencesDone(BookingFlowNetworkEvents.OnGetReferencesDone event)
	{
		// With no references the booking is created at once. Otherwise the references dialog
		// collects validations and `OnReferenceBookBtnSelected` creates the booking.
		if(event.getResponse().isEmpty())
		{
			startBookingCreationApiRequest();
		}
		else
		{
			setupReferencesDialogFragment(event.getResponse());
			showReferenceDialogFragment();
			hideLoadingAlert();
		}
	}

	private void startBookingCreationApiRequest() {
		showloadingAlert();
		// The booking is posted only when the login has claims and the payment is usable:
		// "OnAccount" on a bookable account, or "Card" with a card id. Otherwise the payment box
		// is shaken and outlined in red, or the missing-claims alert is shown, and the loading
		// dialog is hidden.
		if(ApplicationClass.loginSuccess.hasClaims())
		{
            if (ApplicationClass.isAccountBookable() && booking.PaymentMethod.equalsIgnoreCase("OnAccount")) {
                BusHelper.post(new BookingFlowNetworkEvents.OnCreateNewBookingStart(createBookingRequestBody()));
            } else if (!ApplicationClass.isAccountBookable() && booking.PaymentMethod.equalsIgnoreCase("Card") && booking.PaymentCardId != null) {
                BusHelper.post(new BookingFlowNetworkEvents.OnCreateNewBookingStart(createBookingRequestBody()));
            } else if (ApplicationClass.isAccountBookable() && booking.PaymentMethod.equalsIgnoreCase("Card") && booking.PaymentCardId != null)
            {
                BusHelper.post(new BookingFlowNetworkEvents.OnCreateNewBookingStart(createBookingRequestBody()));
            } else {
                changePaymentBoxBorder();
                hideLoadingAlert();
            }
        }else
        {
			showMissingClaimsAlert();
			hideLoadingAlert();
        }
		// Builds the body for logging even when nothing was posted. This runs
		// `createBookingRequestBody`, which writes to `booking` again.
		timber.log.Timber.log(Log.VERBOSE, ObjectFormatter.getString(createBookingRequestBody()), new Object[0]);
	}

	private Booking createBookingRequestBody() {
		// Changes the shared `booking` in place rather than copying it. It reads `bookingQuote`,
		// so a quote must have completed first. An active ASAP button re-stamps the time at
		// submit.
		if(mAsapBtn.isActivated())
		{
			booking.BookedDateTime=AsapTimeHelper.getASAPBookingTime();
		}
		booking.CurrencyId = "b575b96a-490d-e611-80c8-141877289421";
		booking.CallOnArrival=true;
		booking.TextOnArrival=true;
		booking.EmailOnArrival=true;
		booking.TextConfirmation=true;

		booking.EstimatedDistance=bookingQuote.EstimatedDistance;
		booking.EstimatedDuration=bookingQuote.EstimatedMins;

		return booking;
	}

	public void changePaymentBoxBorder()
    {
        // Shakes the payment box and gives it a red outline to point the user at the missing
        // payment choice.
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        mPaymentTypeBox.startAnimation(shake);
        if(getActivity()!=null)
        {
            mPaymentTypeBox.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.white_bg_red_storke));
        }
        else
        {
            ShowMissingCardAlert();
        }
    }

    public void resetPaymentBoxBorder()
    {
        // Restores the plain background before the payment screen opens, removing any red outline.
        mPaymentTypeBox.setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.brand_white));
    }

    @Subscribe
	public void OnGetReferencesError(BookingFlowNetworkEvents.OnGetReferencesError error)
	{
		hideLoadingAlert();
	}

	@Subscribe
	public void OnCreateNewBookingDone(BookingFlowNetworkEvents.OnCreateNewBookingDone event)
	{
		// Each validation used for this booking is saved in `BookingValidationStore` before the
		// success dialog is shown.
		if(booking.bookingValidations!=null)
		for (BookingValidations bookingValidation :booking.bookingValidations) {
			BookingValidationStore.addReference(bookingValidation);
		}

		refreshSavedLocations();

		hideLoadingAlert();

		DialogHelper.showAwesomeDialog(getActivity(), "Booked Successfully", "Upon Pressing OK you will be taken to screen where you can track the status of booking.", "OK", new ActionCallback() {
			@Override
			public void exec() {
				// Only pressing OK moves on, to the detail screen for the booking in the response.
				FragmentNavigator.showFragment(BookingDetailFragment.newInstance(event.getResponse()), "historyBookingDetail", getActivity(), false, false);
			}
		}, DialogHelper.MessageType.SUCCESS);

		timber.log.Timber.log(Log.VERBOSE, ObjectFormatter.getString(event.getResponse()), new Object[0]);
	}

	private void refreshSavedLocations() {
		try {
			ApplicationClass.getSavedAddressesInBackground();
		} catch (Exception e) {
			ApplicationClass.sendLogs(e);
		}
	}

	@Subscribe
	public void OnCreateNewBookingError(BookingFlowNetworkEvents.OnCreateNewBookingError event)
	{
		hideLoadingAlert();
		String title = "Info";
		String message = "Info";
		DialogHelper.MessageType mMessageType = DialogHelper.MessageType.WARN;
		// As for quotes, -22 gives the no-connection dialog. Otherwise the server message is shown
		// as a warning.
		if (event.getCode() == -22) {
			title = "Internet Unavailable";
			message = "Please check your internet";
			mMessageType = DialogHelper.MessageType.FAIL;
		}
		else
		{
			message=event.getErrorMessage();
			mMessageType = DialogHelper.MessageType.WARN;
		}
		DialogHelper.showAwesomeDialog(mContext,title, message, "Close", new ActionCallback() {

			@Override
			public void exec() {
				return;
			}
		}, mMessageType);
	}

	private void showReferenceDialogFragment() {
		// The dialog is shown at most once at a time. Its content is the reference list it was
		// first built with.
		if (referencesFragment.isAdded()) { return;}
		referencesFragment.show(fragmentManager, "referencesDialog");
	}

	private void viewChangesForPolylines(String encodedRoute) {
		// Once a route exists, the stop list and timing buttons are hidden and the map's bottom
		// padding drops to 16% of the screen height.
		mBookingStopsRecyclerView.setVisibility(View.GONE);
		mCabTimingsContainer.setVisibility(View.GONE);
		setBottomPaddingForMap(16);
		if(mGoogleMap!=null)
		{
			mGoogleMap.setTrafficEnabled(false);
			mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
		}
		if(encodedRoute!=null)
		{
			// Stop markers are rebuilt only for a non-null route. The polyline is drawn whenever
			// the map is ready.
			setUpMarkersAndPolyLine();
		}
		if(mGoogleMap!=null)
		{
			drawRouteOnMap(mGoogleMap,LatLngUtils.decode(encodedRoute));
		}
	}

	public void setUpMarkersAndPolyLine() {
		if(mGoogleMap!=null)
		{
			try {
				// `clearMarker` wipes the whole map, including car markers and the route, and
				// sends the pickup location again. Each stop with both coordinates then gets a
				// numbered icon named "markericon" plus its `StopOrder`, so order 2 uses
				// `markericon2`.
				clearMarker();

				if (polyLine != null) {
					polyLine.remove();
				}
				if(markers!=null && markers.size()>0){
					for (int i = 0; i < markers.size(); i++) {
						markers.get(i).remove();
					}
					markers.clear();
				}
				ArrayList<BookingStop> mArrayList=new ArrayList<>();
				mArrayList.addAll(booking.bookingStops);
				for (int i = 0; i < mArrayList.size(); i++) {

					Double LatGoogle = mArrayList.get(i).Latitude;
					Double LonGoogle = mArrayList.get(i).Longitude;

					if ((LatGoogle != null && LonGoogle != null))
					{
						LatLng mLL = new LatLng(LatGoogle, LonGoogle);
						String drawableName = "markericon" + mArrayList.get(i).StopOrder;
						int resourceId = getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
						Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
						com.google.android.gms.maps.model.Marker mMarker = mGoogleMap.addMarker(new MarkerOptions().position(mLL)
								.infoWindowAnchor(1f, 0.0f)
								.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(mBitmap)));
						markers.add(mMarker);
					}
				}

			}
			catch (Exception e)
			{
				ApplicationClass.handleException(e);
			}
		}
	}

	private void setBottomPaddingForMap(int i) {
		if(mGoogleMap!=null)
		{
			// The bottom padding is a percentage of screen height, keeping the map's centre and
			// camera fits above the panels below it.
			mGoogleMap.setPadding(0, 0, 0, getPaddingForMap(i));
		}
	}

	private void drawRouteOnMap(com.google.android.gms.maps.GoogleMap map, List<LatLng> positions) {
		// Draws the route as an 8 px geodesic line in the brand colour. The camera then fits a box
		// built from only the first and last route points, with 160 px padding, so `positions`
		// must not be empty.
		com.google.android.gms.maps.model.PolylineOptions options = new com.google.android.gms.maps.model.PolylineOptions().width(8f).color(android.support.v4.content.ContextCompat.getColor(mContext, R.color.BrandPrimary)).geodesic(true);
		options.addAll(positions);
		com.google.android.gms.maps.model.Polyline polyline = map.addPolyline(options);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(polyline.getPoints().get(0));
		builder.include(polyline.getPoints().get(polyline.getPoints().size() - 1));
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 160));
	}

	private void updateQuoteBookingTaxiBtn(String cost) {
		// Puts the first quote's cost into the `quote_continue` string. `resetBookingTaxiBtn` puts
		// back the plain request text after a quote error.
		mBookTaxiBtn.setText(getString(R.string.quote_continue, cost));
	}

	private void resetBookingTaxiBtn(){
		mBookTaxiBtn.setText(getString(R.string.request_journey));
	}

	private BookingQuote bookingQuote;
	/**
	 * 1-based index of the stop being edited, or 0 when no edit is pending. Geocoding results are
	 * written into the stop this points to.
	 */
	private int stopPointer=0;
	private int mCurrentZone = -1;
	/**
	 * Set true only by a successful quote and reset by every stop edit. It decides whether a press
	 * quotes or moves on to references.
	 */
	private boolean canContinueToRef = false;
	private boolean isQuoteNeeded = true;
	private Snackbar distanceInfoSnackbar;
	/**
	 * True when no drivers are nearby and the chosen time fails the lead-time check. While it is
	 * set, both bottom buttons show the time-change alert.
	 */
	private boolean updateTimeNeeded =false;

	@Override
	public void addBookingStop()
	{
		resetCanContinueToRef();
		resetIsQuoteNeeded();
		// The pointer is set one past the last stop, so the address result is appended. For
		// example, two stops give pointer 3, which is index 2.
		stopPointer= bookingStops.size()+1;
		setBottomPaddingForMap(calculatePadding());
		startActivityForResult(new Intent(getActivity(),AddressActivity.class), 222);
	}

	@Override
	public void modifyBookingStopAddressAt(int position) {
		resetCanContinueToRef();
		resetIsQuoteNeeded();
		// Both branches set the pointer to `position+1` and open the address screen with request
		// code 222.
		if(position==0)
		{
			stopPointer=position+1;
			startActivityForResult(new Intent(getActivity(),AddressActivity.class), 222);
		}
		else
		{
			stopPointer=position+1;
			startActivityForResult(new Intent(getActivity(),AddressActivity.class), 222);
		}
	}

	@Override
	public void removeStops(int position) {
		resetCanContinueToRef();
		resetIsQuoteNeeded();
		// After the removal, `changeBookStopOrder` lowers the `StopOrder` of entries in
		// `booking.bookingStops` from this position on, then the map padding and route are
		// refreshed.
		bookingStops.remove(position);
		changeBookStopOrder(position);
		setBottomPaddingForMap(calculatePadding());
		BusHelper.post(new BookingFlowNetworkEvents.OnGetDirectionsStart(buildDirectionsParams()));
	}

	private int calculatePadding() {
		// Gives the map's bottom padding, as a percentage of screen height, for the current stop
		// count. One stop or more than four gives 32.
		switch (bookingStops.size())
		{
			case 1:
				return 32;
			case 2:
				return 34;
			case 3:
				return 46;
			case 4:
				return 56;
			default:
				return 32;
		}
	}

	private void changeBookStopOrder(int position) {
		// Lowers each `StopOrder` by one from `position` to the end of `booking.bookingStops`. For
		// example, orders 1, 3 at indexes 0, 1 become 1, 2 when `position` is 1.
		for (int i = position; i < booking.bookingStops.size(); i++) {
			booking.bookingStops.get(i).StopOrder = booking.bookingStops.get(i).StopOrder-1;
		}
	}

	private BookingFlowHandler retrofitBookingFlowHandler;



	private void registerGreenBus(){
		// The handler is made lazily, so calling this from both `onResume` and `onActivityResult`
		// registers it only once. `unregisterGreenBus` nulls it so the next call builds a new one.
		if(retrofitBookingFlowHandler==null)
		{
			retrofitBookingFlowHandler = new BookingFlowHandler();
			retrofitBookingFlowHandler.registerToBus();
		}
	}

	private void unregisterGreenBus(){
		if (retrofitBookingFlowHandler!=null)
		{
			retrofitBookingFlowHandler.unregisterFromBus();
			retrofitBookingFlowHandler=null;
		}
	}

	private Map<String,String> buildQueryParams(Double Latitude, Double Longitude,String mPlaceId) {
		Map<String, String> query = new HashMap<String, String>();
		// An empty place id gives a reverse-lookup query of format, lat and lon. Otherwise the
		// query holds only `place_id` and the coordinates are ignored.
		if(mPlaceId.isEmpty())
		{
			query.put("format", "json");
			query.put("lat", String.valueOf(Latitude));
			query.put("lon", String.valueOf(Longitude));
		}else
		{
			query.put("place_id", mPlaceId);
		}
		return query;
	}

	private void resetStopPointer() {
		stopPointer=0;
	}

	private BookingStop buildBookingObject(int stopPointer, String stopSummary, double latitude, double longitude, String postcode) {
		// Pointer 1 always makes a "PickUp" stop; any other pointer makes a "DropOff" stop with
		// that pointer as its order.
		if(stopPointer==1)
		{
			return new BookingStop("PickUp",stopPointer,stopSummary,latitude,longitude,postcode);
		}
		else
		{
			return new BookingStop("DropOff",stopPointer,stopSummary,latitude,longitude,postcode);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Bus events are handled only between `onResume` and `onPause`. The nearby-driver timer
		// follows the same span.
		BusHelper.register(this);
		registerGreenBus();
		setRepeatingBroadcastTask();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Mirrors `onResume`: bus events stop, the timer is cancelled and the distance snackbar is
		// dismissed.
		BusHelper.unregister(this);
		unregisterGreenBus();
		unregisterNearByDriverTimer();
		hideDistanceInfoSnackBar();
	}

	private void unregisterNearByDriverTimer() {
		// Removes any pending post and cancels the timer. An exception, such as from fields that
		// were never set, is only logged.
		try{
		mNearByDriverHandler.removeCallbacks(mNearbyDriverRunnable);
		mNearByTimer.cancel();
		}catch (Exception e)
		{
			ApplicationClass.sendLogs(e);
		}
	}

	@Override
	public void onMapFragmentReady()
	{
		try
		{
			mSupportMapFragment.getMapAsync(this);
		}
		catch(Exception e)
		{
			ApplicationClass.handleException(e);
		}
    }

	@Override
	public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
		mGoogleMap = googleMap;
		MarkerInfoWindowAdapter mMarkerInfoWindowAdapter = new MarkerInfoWindowAdapter(getActivity());

		// A custom info window adapter draws the ETA titles set by `showETAonPickup`.
		mGoogleMap.setInfoWindowAdapter(mMarkerInfoWindowAdapter);
		mGoogleMap.setTrafficEnabled(false);
		mGoogleMap.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                try {
                    com.google.android.gms.maps.model.Marker markerToDraw = null;
                    if (markers.size() > 0) {
                        markerToDraw = markers.get(0);
                    }
                    // Only the first stop marker opens its info window. Returning true consumes
                    // every marker click, so the map's default centring and info window do not
                    // happen.
                    if (marker.equals(markerToDraw)) {
                        marker.showInfoWindow();
                    }
                    return true;
                }
                catch(Exception e)
                {
                    ApplicationClass.sendLogs(e);
                }
                return true;
            }
        });

		if(mGoogleMap!=null)
		{
			setBottomPaddingForMap(calculatePadding());
		}

		// Needs `bookingStops` index 0 to have coordinates. The camera jumps to the pickup at zoom
		// 16.
		addPickupMarkerOnMap();
	}

	private int getPaddingForMap(int i)
	{
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int height = mDisplayMetrics.heightPixels;
		int width = mDisplayMetrics.widthPixels;

		// Turns a percentage into pixels of screen height. For example, 32 on a 2000 px tall
		// screen gives 640.
		return (int) (height * ((float) i / (float) 100));
	}

	private void clearMarker() {
		if(mGoogleMap!=null)
		{
			mGoogleMap.clear();
		}
		driversMarkers.clear();
		// Resending the pickup after a clear means each full map reset is followed by a new
		// location broadcast.
		LatLng mLatLngForPickuplocation = new LatLng(bookingStops.get(0).Latitude,bookingStops.get(0).Longitude);
		broadcastLocationToSignalr(mLatLngForPickuplocation);
	}

    private void addPickupMarkerOnMap() {
        LatLng pickupLatLng = new LatLng(bookingStops.get(0).Latitude,bookingStops.get(0).Longitude);
        // The pickup marker's anchor is set at 20% of the icon height, and the camera moves
        // without animation.
        markers.add(mGoogleMap.addMarker(new MarkerOptions().position(pickupLatLng)
                        .anchor(0.5f, 0.2f)
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_current_marker)))
        );
        mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(pickupLatLng, 16.0F));
    }

    @Override
    public void onBookingTimeSelected(String label, String timeSelected)
    {
    	// When ASAP is not allowed, a picked time that passes the lead-time check lifts the
    	// booking block. A time that fails leaves `updateTimeNeeded` as it was.
    	if(!ApplicationClass.asapAllowed)
    	{
    		if (ValidationUtils.validateTimeWhenNoVehicles(timeSelected, leadTime))
    		{
    			updateTimeNeeded =false;
    		}
    	}
        booking.BookedDateTime=timeSelected;
        // The picked time goes onto `booking`, and the later button then shows its label and turns
        // ASAP off.
        transformBookLaterBtn(label);
        timber.log.Timber.log(Log.VERBOSE, label, new Object[0]);
    }

    @Override
    public void onASAPSelected()
    {
        booking.BookedDateTime= AsapTimeHelper.getASAPBookingTime();
        resetBookingLaterBtn();
    }

    public void resetBookingLaterBtn()
    {
        if (mLaterBtn!=null)
        {
            mLaterBtn.setText("Book For Later");
            mLaterBtn.setTextColor(android.support.v4.content.ContextCompat.getColor(mContext, R.color.BrandWhite));
            mLaterBtn.setCompoundDrawablesWithIntrinsicBounds(android.support.v4.content.ContextCompat.getDrawable(mContext, R.drawable.ic_clock), null, null, null);
            mLaterBtn.setBackground(android.support.v4.content.ContextCompat.getDrawable(mContext, R.drawable.dark_gray_gradient));
            mAsapBtn.setVisibility(View.VISIBLE);
            // Turning ASAP back on makes quote and booking creation stamp the current ASAP time.
            mAsapBtn.setActivated(true);
        }
    }

	public void transformBookLaterBtn(String summary){
		if (mLaterBtn!=null)
		{
			mAsapBtn.setVisibility(View.GONE);
			// With ASAP off, `createBookingRequestBody` keeps the picked `BookedDateTime` instead
			// of overwriting it.
			mAsapBtn.setActivated(false);
			mLaterBtn.setText(summary);
			mLaterBtn.setTextColor(android.support.v4.content.ContextCompat.getColor(mContext, R.color.BrandGray));
			mLaterBtn.setCompoundDrawablesWithIntrinsicBounds(android.support.v4.content.ContextCompat.getDrawable(mContext, R.drawable.ic_event), null, android.support.v4.content.ContextCompat.getDrawable(mContext, R.drawable.ic_forward), null);
			mLaterBtn.setBackground(android.support.v4.content.ContextCompat.getDrawable(mContext, R.drawable.brand_white));
		}

	}

	public void resetCanContinueToRef(){
		canContinueToRef = false;
	}

	public void resetIsQuoteNeeded(){
		isQuoteNeeded = true;
	}

	private void hideLoadingAlert() {
		if(loadingalert!=null) {
			loadingalert.dismiss();
		}
	}

	private void showloadingAlert() {
		if(loadingalert!=null) {
			loadingalert.show();
		}
	}

	/**
	 * Field initialisers run in the order they are written. This list is read by position in the
	 * vehicle click handler, so position n selects its nth entry.
	 */
	private ArrayList<VehicleType> mVehicleArraylist=ApplicationClass.mobileState.getAllVehicleTypes();
	private void showPaymentTypesWidget() {
		mVehiclePaymentWidget.setVisibility(View.VISIBLE);
		mQuoteBtn.setVisibility(View.GONE);
	}

	private void updateVehicleType(Quote selectedQuote) {
		updateVehiclePropertiesInBooking(selectedQuote);
	}

	private ReferencesFragment referencesFragment;
	private void setupReferencesDialogFragment(ArrayList<Reference> references) {
		// Built only once, with target request code 800. Later calls keep the first reference
		// list.
		if(referencesFragment==null)
		{
			referencesFragment = ReferencesFragment.newInstance(references);
			referencesFragment.setTargetFragment(TripTaxiFragment.this, 800);
		}
	}

	public void onVehicleTypeSelected(VehicleType vehicleType) {
		// Sets the vehicle on `booking` and requests a new quote. Its `OnGetBookingQuoteDone`
		// handler then rewrites the vehicle fields and cost from the first quote returned.
		booking.VehicleType=vehicleType;
		showloadingAlert();
		resetIsQuoteNeeded();
		BusHelper.post(new BookingFlowNetworkEvents.OnGetBookingQuoteStart(booking, ApplicationClass.mAppZonesList.get(mCurrentZone).Id));
	}

	public void updateVehiclePropertiesInBooking (Quote quote){
		// Copies the quote's vehicle, passenger and bag limits, and final cost onto `booking`. The
		// final cost is used for both the actual and the estimated cost.
		booking.VehicleTypeId = quote.VehicleTypeId;
		booking.VehicleTypeName = quote.VehicleTypeName;
		booking.Pax = quote.MaxPax;
		booking.Bax = quote.MaxBags;
		booking.ActualCost = quote.FinalCost;
		booking.EstimatedCost = quote.FinalCost;
	}

    /**
     * Declared after `bookingStops`, so that list is already built when it is passed in.
     * `ApplicationClass.mobileState` must be set before this fragment is created.
     */
    private Booking booking = new Booking(AsapTimeHelper.getASAPBookingTime(),bookingStops, ApplicationClass.mobileState.getDefaultVehicle(), ApplicationClass.mobileState.getDefaultVehicle().Id,ApplicationClass.mobileState.getLeadPassenger(),ApplicationClass.mobileState.getPassengerNotificationPhone());
    private void updatePaymentType(String paymentMethod,String cardId) {
		mPaymentTypeValue.setText(paymentMethod);
		// A non-empty card id always makes the method "Card" with that card. Otherwise the
		// returned method string is used as it is, and the previous card id is kept.
		if(!cardId.isEmpty())
		{
			booking.PaymentCardId=cardId;
			booking.PaymentMethod="Card";
		}
		else
		booking.PaymentMethod=paymentMethod;
	}

    @Override
    public void OnReferenceBookBtnSelected(ArrayList<BookingValidations> bookingValidations)
    {
		// Stores the validations the user picked so `OnCreateNewBookingDone` can save them, then
		// creates the booking.
		booking.bookingValidations = bookingValidations;
		startBookingCreationApiRequest();
    }

    private void showMissingClaimsAlert() {
        DialogHelper.showAwesomeDialog(mContext, "Missing Client Info", "We are unable to process this booking at the moment due to missing client information. Please contact support.", "Close", new ActionCallback() {
            @Override
            public void exec() {
                return;
            }
        }, DialogHelper.MessageType.WARN);
    }

    private void ShowMissingCardAlert() {
        DialogHelper.showAwesomeDialog(mContext, "Missing Card Information", "Your Payment card details cannot be found. Please select a card.", "Close", new ActionCallback() {
            @Override
            public void exec() {
                return;
            }
        }, DialogHelper.MessageType.WARN);
    }

    @Subscribe
	public void OnDirectionsDone(BookingFlowNetworkEvents.OnDirectionsDone event){
		// Rebuilds the stop markers and draws the first path's points. The first path's distance
		// is then checked against the zone limit.
		setUpMarkersAndPolyLine();
		if(mGoogleMap!=null)
		{
			drawRouteOnMap(mGoogleMap,PolyUtil.decode(event.getResponse().paths.get(0).points));
		}
		validateJourneyDistance(event.getResponse().paths.get(0).distance);
	}

	@Subscribe
	public void OnDirectionsError(BookingFlowNetworkEvents.OnDirectionsError event){
	}

	private void validateJourneyDistance(String distance) {
		// metres to miles
		double distanceInMiles = Double.valueOf(distance) * 0.000621371192;
		// Only checked when the pickup lies in a zone. 16093 m is about 10.0 miles; with a zone
		// maximum of "10", 10.0 >= 10 hides the quote button and shows the snackbar.
		if(currentZone!=-1)
		{
			String maxDistance = ApplicationClass.mAppZonesList.get(currentZone).MaximumDistance;
			if(distanceInMiles >= Double.valueOf(maxDistance))
			{
				updateAvailability(-1);
				// The snackbar is built once, so its text keeps the maximum distance from its
				// first use.
				if(distanceInfoSnackbar==null){
					distanceInfoSnackbar = DialogHelper.buildSnackbar(R.id.main_realtive_layout,"Maximum servicable distance from your pickup location is "+maxDistance+" miles.",getActivity(), DialogHelper.MessageType.FAIL);
				}
				distanceInfoSnackbar.show();
			}
			else
			{
				updateAvailability(0);
				hideDistanceInfoSnackBar();
			}
		}
	}

	private void hideDistanceInfoSnackBar() {
		if (distanceInfoSnackbar!=null)
		{
			distanceInfoSnackbar.dismiss();
		}
	}

	public Map<String, String> buildDirectionsParams (){
		Map<String, String> queryParams = new HashMap<>();

		String points="";

		int i = 0;
		// Joins the stops into one "point" value: the first stop as "lat,lng", and each later one
		// appended as "&point=lat,lng". Two stops give "51.5,-0.1&point=51.6,-0.2".
		for (BookingStop bookingStop : bookingStops) {
			if(i>0)
			{
				points += "&point="+bookingStop.Latitude+","+bookingStop.Longitude;
			}
			else
			{
				points = bookingStop.Latitude+","+bookingStop.Longitude;
			}
			i++;
		}

		queryParams.put("point", points);
		queryParams.put("type", "json");
		queryParams.put("locale", "en-US");
		queryParams.put("vehicle", "car");
		queryParams.put("weighting", "fastest");
		queryParams.put("elevation", "false");

		return queryParams;
	}

	public void updateDriversLocationOnMap(Location mLocation,String ConnectionId)
	{
		System.out.println(driversMarkers.size());
		Location driversLocation= new Location("");
		if(mNearestDriverArrayList!=null && !mNearestDriverArrayList.isEmpty())
		{
			for (NearestDriver nearestDriver : mNearestDriverArrayList)
			{
				// Finds the driver whose `DriverId` equals the given connection id. The bearing
				// runs from the stored position to the new one, and the stored position is then
				// updated. The marker is rotated and moved with linear animation. Each driver
				// checked before the match logs a debug line.
				if(nearestDriver.Driver.DriverId.equals(ConnectionId))
				{
					driversLocation.setLatitude(nearestDriver.Driver.Latitude);
					driversLocation.setLongitude(nearestDriver.Driver.Longitude);

					driversLocation.setBearing(nearestDriver.Driver.Bearing);
					driversLocation.setSpeed(nearestDriver.Driver.Speed);

					nearestDriver.Driver.Latitude =mLocation.getLatitude();
					nearestDriver.Driver.Longitude=mLocation.getLongitude();

					float bearing = driversLocation.bearingTo(mLocation);
					com.google.android.gms.maps.model.Marker vehicleMarker=driversMarkers.get(ConnectionId);

					if(mGoogleMap != null && vehicleMarker!=null)
					{
						vehicleMarker.setRotation(bearing);
						MarkerAnimator.animateMarker(vehicleMarker, new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), new LatLngInterpolator.Linear());
					}
					else
					{
						System.out.println("Not Animationg markers lost");
					}
					break;
				}
				else
				{
					timber.log.Timber.d("No Driver available in the list to update location");
				}
			}
		}
		System.out.println(driversMarkers.size());
	}

	/**
	 * The first driver supplies the ETA. With no drivers, ASAP is turned off, and a new time is
	 * required if the current BookedDateTime fails the lead-time check; with drivers, that
	 * requirement is cleared and ASAP is left as it was. Marker and flag updates happen only once
	 * the map is ready.
	 */
	public void showDriversOnMap( ArrayList<NearestDriver> drivers) {
		// The list is refilled in place, so code holding `mNearestDriverArrayList` sees the new
		// drivers.
		mNearestDriverArrayList.clear();
		mNearestDriverArrayList.addAll(drivers);

		NearestDriver mNearestDriver = null;
		if(drivers.size()>0)
		{
			mNearestDriver = drivers.get(0);
		}

		if(mNearestDriver!=null)
		{
			String eta = mNearestDriver.ETA;
			showETAonPickup(eta);
		}

		if(mGoogleMap!=null)
		{
			if(mNearestDriverArrayList.isEmpty())
			{
                ApplicationClass.asapAllowed =false;
                clearDriverMarkers();
                if(!ValidationUtils.validateTimeWhenNoVehicles(booking.BookedDateTime,leadTime))
                {
                    updateTimeNeeded=true;
                }
			}
			else
			{
				showDriverCarsOnMap();
				updateTimeNeeded=false;
			}


		}
	}

	private void clearDriverMarkers() {
		try
		{
			// Removes each non-null marker from the map and its entry from `driversMarkers`.
			// Entries with null markers stay.
			Iterator<Map.Entry<String,com.google.android.gms.maps.model.Marker>> iter = driversMarkers.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String,com.google.android.gms.maps.model.Marker> entry = iter.next();
				if(entry.getValue()!=null)
				{
					entry.getValue().remove();
					System.out.println("Key : " + entry.getKey() + " Removed.");
					iter.remove();
					System.out.println("Driver Marker Size: "+driversMarkers.size());
				}
			}
			}catch(Exception e)
		{
			ApplicationClass.sendLogs(e);
		}
	}

	public void showDriverCarsOnMap( ) {


		System.out.println(driversMarkers.size());
		Set<String> shownDriverIds = new HashSet<>();
		Set<String> nearbyDriverIds = new HashSet<>();
		new HashSet<String>();
		new ArrayList<NearestDriver>();

		System.out.println(driversMarkers.size());
		try {
			// When markers exist, `shownDriverIds` becomes the live key set of `driversMarkers`.
			// Otherwise it stays the empty set built above.
			if (driversMarkers != null && driversMarkers.size() > 0)
			{
				shownDriverIds = driversMarkers.keySet();
			}

			System.out.println(driversMarkers.size());

			for (NearestDriver nearestDriver : mNearestDriverArrayList) {

				nearbyDriverIds.add(nearestDriver.Driver.DriverId);
				// Drivers that already have a marker, or that have a zero latitude or longitude,
				// get no new marker. New cars get a random rotation from
				// `normalAbsoluteAngleDegrees`.
				if (shownDriverIds.contains(nearestDriver.Driver.DriverId) || (nearestDriver.Driver.Latitude == 0.0 || nearestDriver.Driver.Longitude == 0.0)) {
				} else {

					System.out.println("DriverId :" + nearestDriver.Driver.DriverId);
					LatLng mLatLng = new LatLng(nearestDriver.Driver.Latitude, nearestDriver.Driver.Longitude);
					Bitmap carBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car);
					com.google.android.gms.maps.model.Marker markerIcon = mGoogleMap.addMarker(new MarkerOptions().position(mLatLng)
							.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(carBitmap)));
					markerIcon.setRotation(normalAbsoluteAngleDegrees());
					driversMarkers.put(nearestDriver.Driver.DriverId, markerIcon);

				}
			}

			System.out.println(driversMarkers.size());

			// Removing from the key set also removes the entry from driversMarkers
			for (Iterator<String> iterator = shownDriverIds.iterator(); iterator.hasNext(); ) {
				String driverId = iterator.next();
				// Drivers missing from the latest list lose their marker from the map and, through
				// the key set, from `driversMarkers`.
				if (!nearbyDriverIds.contains(driverId)) {
					driversMarkers.get(driverId).remove();
					iterator.remove();
					System.out.println("Iterator remove on showdriverCarsOnMap: " + driversMarkers.size());
				}
			}
			System.out.println(driversMarkers.size());


		} catch (Exception e) {
			ApplicationClass.sendLogs(e);
			e.printStackTrace();
		}
	}
//	 			Send broadcast every 60 seconds

	private Handler mNearByDriverHandler;
	private Runnable mNearbyDriverRunnable;
	private Timer mNearByTimer;

	/**
	 * Called on the main thread from `onResume`, so the `Handler` posts back to it. The `Timer`
	 * thread runs immediately and then every 60000 ms, handing each run to that handler. Each run
	 * works out the zone and lead time from the pickup again and broadcasts it when it is in a
	 * zone.
	 */
	private void setRepeatingBroadcastTask() {
		 mNearByDriverHandler = new Handler();
		 mNearbyDriverRunnable = new Runnable() {
			@Override
			public void run() {
				try
                {
                LatLng mLatLng = new LatLng(bookingStops.get(0).Latitude,bookingStops.get(0).Longitude);
                currentZone = ApplicationClass.liesInZone(mLatLng);
                leadTime = ApplicationClass.getLeadTime(currentZone);
                    if (currentZone != -1) {

                        broadcastLocationToSignalr(mLatLng);

                        System.out.println("Broadcast sent to signalr from TripTaxiFragment");
                    }
                }catch (Exception e)
                {
                    ApplicationClass.sendLogs(e);
                }
			}
		};
		 mNearByTimer = new Timer();
		final TimerTask timerTask = new TimerTask() {
			public void run()
			{
				mNearByDriverHandler.post(mNearbyDriverRunnable);
			}
		};

		mNearByTimer.schedule(timerTask, 0, 60000);
	}

	private void broadcastLocationToSignalr(LatLng mLatLng) {
		// Fills the shared object and sends it only when `currentZone` is a real zone; otherwise
		// it just logs. `getActivity()` must be non-null here.
		mUpdatePassengerLocationObject.PickupLatitude = mLatLng.latitude;
		mUpdatePassengerLocationObject.PickupLongitude = mLatLng.longitude;
		mUpdatePassengerLocationObject.PassengerId = ApplicationClass.mobileState.Passenger.Id;
		if(currentZone!=-1)
		{
		mUpdatePassengerLocationObject.AppConfigId = ApplicationClass.getAppConfigId(currentZone);
		Intent intent = new Intent(ACTION_BROADCAST);
		intent.putExtra(EXTRA_LOCATION, mUpdatePassengerLocationObject);
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
		}
		else
		{
			timber.log.Timber.w("Location lies in Invalid or Unsupported Zone");
		}
	}

	private void updateAvailability(int zone) {
	// -1 hides the quote button and shows the service message. Any other value, a zone index or
	// the 0 passed by the distance check, does the reverse.
	if(zone==-1)
	{
		mQuoteBtn.setVisibility(View.GONE);
		mServiceInfoTextView.setVisibility(View.VISIBLE);
	}
		else
	{
		mQuoteBtn.setVisibility(View.VISIBLE);
		mServiceInfoTextView.setVisibility(View.GONE);
	}
	}

	private void broadcastVehicleTypeToSignalr(String vehicleTypeId) {
		// Like `broadcastLocationToSignalr`, but it reads the pickup from `bookingStops` and also
		// sets the vehicle type id. That id stays on the shared object for later location
		// broadcasts.
		mUpdatePassengerLocationObject.PickupLatitude = bookingStops.get(0).Latitude;
		mUpdatePassengerLocationObject.PickupLongitude = bookingStops.get(0).Longitude;
		mUpdatePassengerLocationObject.PassengerId = ApplicationClass.mobileState.Passenger.Id;
		mUpdatePassengerLocationObject.VehicleTypeId  = vehicleTypeId;
		if(currentZone!=-1)
		{
			mUpdatePassengerLocationObject.AppConfigId = ApplicationClass.getAppConfigId(currentZone);
			Intent  intent = new Intent(ACTION_BROADCAST);
			intent.putExtra(EXTRA_LOCATION, mUpdatePassengerLocationObject);
			android.support.v4.content.LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
		}
		else
		{
			timber.log.Timber.w("Location lies in Invalid or Unsupported Zone");
		}
	}

	Random mRandom;
	public float normalAbsoluteAngleDegrees() {
		if (mRandom == null)
			mRandom = new Random();

		// `nextFloat` in [0,1) times -360 gives a value in (-360,0]. Adding 360 to a negative
		// value moves it into (0,360), so 0.25 gives -90 and returns 270.
		float degreeWindow = -360 + 0;
		float rangedRandom = mRandom.nextFloat() * degreeWindow + 0;
		rangedRandom %= 360f;
		if (rangedRandom >= 0)
			return rangedRandom;
		else {
			return rangedRandom + 360f;
		}
	}

	private int getBookingStopPos(int pointer) {
		// Turns the 1-based `stopPointer` into a list index: pointer 1 is the pickup at index 0.
		return pointer-1;
	}

	private void resetBookingDateTime() {
		onASAPSelected();
	}

}
