/*
 * Shows a passenger's profile screen: a zooming header with a blurred copy of the avatar, the
 * name, email and mobile rows, home and work address rows, a horizontal row of count widgets and a
 * bookings line chart for the last seven days. Data arrives through a chain of bus events:
 * onResume posts the profile load, the profile handler loads the images and posts the reports
 * load, and the reports handler, or its error handler, posts the address load, whose handler hides
 * the progress wheel. The fragment and a ProfileRetrofitHandler are registered from onResume to
 * onPause, and onActivityResult registers them again to upload a cropped photo. mPassenger and
 * mReports must both be set before the widgets and chart are built, and mProfilePassengerAddList
 * holds the home and work slots that address deletion reads by position.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Target;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.AddressActivity;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.libs.ImageBlur;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.mirelor.android.CustomerApp.common.recyclerview.PassengerAddressAdapter;
import com.mirelor.android.CustomerApp.common.recyclerview.ProfileWidgetAdapter;
import com.mirelor.android.CustomerApp.common.recyclerview.StringUtils;
import com.mirelor.android.CustomerApp.events.ProfileNetworkEvents;
import com.mirelor.android.CustomerApp.models.Grouped;
import com.mirelor.android.CustomerApp.models.Passenger;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;
import com.mirelor.android.CustomerApp.models.ProfileWidget;
import com.mirelor.android.CustomerApp.models.Reports;
import com.mirelor.android.CustomerApp.network.handlers.ProfileRetrofitHandler;
import com.mirelor.android.CustomerApp.utils.AppAlerts;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.FileUtils;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

public class ProfileFragment extends Fragment implements View.OnClickListener, PassengerAddressAdapter.OnDeleteListener, ProfileWidgetAdapter.OnItemClickListener {

    /**
     * Root of the layout inflated in onCreateView; the chart, the widget list and the upload
     * preview are looked up from it later, so the event handlers depend on it being set first.
     */
    private View mView;
    CircleImageView mProfileImage;
    private ImageButton mCameraBtn;
    private CustomTextView mUserMobileNo;
    private CustomTextView mUsername;
    private CustomTextView mUserEmail;
    private RelativeLayout mMobileRow;
    private RelativeLayout mHomeRow;
    private RelativeLayout mWorkRow;
    private CustomTextView mHomeAddress;
    private CustomTextView mWorkAddress;
    /**
     * Set when a cropped image has been sent for upload; the next onResume reads it to skip one
     * profile reload and then clears it.
     */
    private boolean isImageUpload = false;
    Context mContext;
    ImageView mHeaderImageView;
    /**
     * Picasso target for the blurred header image; kept in a field because Picasso holds targets
     * only weakly, and cancelled in onDestroy.
     */
    private Target target;
    com.squareup.picasso.Picasso picasso;
    com.squareup.picasso.LruCache picassoCache;
    private RecyclerView mAddressRecyclerView;
    private PassengerAddressAdapter mASwipedapter;
    private PullToZoomScrollViewEx scrollView;
    ProfileWidgetAdapter mProfileWidgetAdapter;

    private int toRemove;

    /**
     * Address list from the last successful address load, null until one arrives; handed unchanged
     * to AddressListFragment when the Addresses widget is tapped.
     */
    private ArrayList<PassengerAddresses> mPassengerAddressesList;

    RecyclerView mProfileWidgetsRecycler;

    ArrayList<ProfileWidget> profileWidgetArrayList;

    private LineChart mChart;
    /**
     * Bounds of the report range as ISO dates (yyyy-MM-dd), set once in onCreate by setDates.
     */
    private String fromDate;
    private String toDate;
    private Reports mReports;
    /**
     * Profile from the last profile load; null until OnProfileLoadingDone runs, and read by the
     * upload params, the widget data, the generated avatar and the mobile row.
     */
    private Passenger mPassenger;

    /**
     * Two-slot list: index 0 is the home slot and index 1 the work slot, seeded with placeholders
     * in onCreate; onDelete reads the id of the slot at the deleted position.
     */
    private ArrayList<PassengerAddresses> mProfilePassengerAddList = new ArrayList<>();

    /**
     * Copies of the loaded home and work addresses, passed to EditProfileFragment when a row
     * showing an existing address is tapped.
     */
    private PassengerAddresses mHomeAddressObj;
    private PassengerAddresses mWorkAddressObj;

    private SwipeLayout mHomeSwipe;
    private SwipeLayout mWorkSwipe;

    /**
     * Handler that serves the network start events; non-null exactly while registered, which
     * registerGreenBus and unregisterGreenBus keep in step.
     */
    private ProfileRetrofitHandler mRetrofitHandler;

    /**
     * Progress wheel created once in onActivityCreated; show and hide go through null-checked
     * helpers, so calls made before it exists do nothing.
     */
    KProgressHUD loadingalert;

    public static ProfileFragment newInstance() {

        Bundle args = new Bundle();

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The range is fixed at creation, so a fragment kept alive into the next day keeps the old
        // range until it is created again.
        setDates();

        getArguments();

        // The work placeholder at index 1 is later replaced by the loaded work address, so that
        // address's id is what a delete at position 1 sends.
        mProfilePassengerAddList.add(new PassengerAddresses("Add Home Address", "Home Address", true));
        mProfilePassengerAddList.add(new PassengerAddresses("Add Work Address", "Work Address", true));
    }

    private void setDates() {

        // LocalDate.toString gives the ISO form; subtracting 6 days makes an inclusive range of
        // seven days, day N-6 through day N.
        toDate = String.valueOf(org.threeten.bp.LocalDate.now().minusDays(0L));
        fromDate = String.valueOf(org.threeten.bp.LocalDate.now().minusDays(6L));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a first creation loadingalert is still null here, because it is created in
        // onActivityCreated, so this call only shows a wheel that already exists on a recreated
        // view.
        showloadingAlert();
        mView = inflater.inflate(R.layout.fragment_profile_new, container, false);
        // Must run before setupViews: it attaches the zoom and content layouts to the scroll view,
        // after which their views can be found from mView.
        loadViewForCode();
        setupViews(mView);
        // Depends on scrollView, which loadViewForCode assigns.
        fixDisplayMetrics();
        return mView;
    }

    /**
     * Called only from OnProfileReportsLoadingDone, once mReports holds the grouped booking counts
     * that setData plots.
     */
    private void setupCharts(View view){

        // create a new chart object
        mChart = view.findViewById(R.id.line_chart);





        mChart.setDrawGridBackground(false);

        mChart.setTouchEnabled(true);

        mChart.setNoDataText("");

        mChart.setExtraTopOffset(8f);

        // Marker view inflated from custom_marker_view and shown over the highlighted entry.
        com.mirelor.android.CustomerApp.common.libs.CustomMarkerView markerView = new com.mirelor.android.CustomerApp.common.libs.CustomMarkerView(getActivity(),R.layout.custom_marker_view);
        markerView.setChartView(mChart); // For bounds control
        mChart.setMarker(markerView); // Set the marker to the chart

        // Data must be set before the axis setup below and before chartDatafilled, which iterates
        // mChart.getData() and needs data to be present.
        setData();




        mChart.getAxisLeft().setDrawLabels(false);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.getXAxis().setDrawLabels(false);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getXAxis().setEnabled(false);

        //Y axis
        YAxis leftAxis = mChart.getAxisLeft();
        // The left axis is hidden but still scales the plot: with a minimum of -1, a period with
        // zero bookings is drawn one unit above the bottom edge rather than on it.
        leftAxis.setEnabled(false);
        leftAxis.setDrawLabels(true);
        // Granularity 1 keeps the axis steps at whole bookings.
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinValue(-1f);
        leftAxis.setGranularityEnabled(true);

        // Disable right axis
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.setDrawBorders(false);
        mChart.setDrawGridBackground(false);

        mChart.getLegend().setEnabled(false);   // Hide the legend

        mChart.getDescription().setEnabled(false);

        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setAutoScaleMinMaxEnabled(true);

        // Runs last, so its per-set styling overrides what setData chose.
        chartDatafilled();
    }

    /**
     * Restyles each data set: turns off the fill, circles and value labels that setData
     * configured, keeps only the vertical highlight line in the brand colour, and smooths the line
     * as a cubic Bézier; then it highlights, animates, pads the axis top and redraws.
     */
    private void chartDatafilled(){

        for (ILineDataSet iSet : mChart.getData().getDataSets()) {

            // setData adds only LineDataSet instances, so the cast holds for each set.
            LineDataSet set = (LineDataSet) iSet;

            set.setDrawFilled(false);
            set.setDrawHorizontalHighlightIndicator(false);
            set.setDrawVerticalHighlightIndicator(true);
            set.setHighLightColor(ContextCompat.getColor(getActivity(), R.color.BrandPrimary));
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.setDrawCircles(false);
            set.setDrawValues(false);
        }

        // Highlights the entry with x = 3 in data set 0; since x is the list position, that is the
        // fourth reported period, and the marker appears there.
        mChart.highlightValue(3f,0);

        // Animates both axes over 1000 ms each.
        mChart.animateXY(1000, 1000);

        YAxis leftAxis = mChart.getAxisLeft();
        // Raises the top of the left axis 0.6 units above the value computed from the data, e.g. a
        // computed top of 5 becomes 5.6, leaving room above the highest point.
        leftAxis.setAxisMaximum(leftAxis.getAxisMaximum()+0.6f);

        // dont forget to refresh the drawing
        mChart.invalidate();

    }

    /**
     * Sizes the zoom header from the screen width at a 14 to 5.5 ratio; must run after
     * loadViewForCode has set scrollView.
     */
    private void fixDisplayMetrics() {

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int mScreenHeight = localDisplayMetrics.heightPixels;
        int mScreenWidth = localDisplayMetrics.widthPixels;
        // Height is width / 14 * 5.5, truncated: a 1080-pixel-wide screen gives 1080 / 14 = 77.14,
        // times 5.5 = 424.29, so 424 pixels.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth / 14.0F * 5.5F));
        scrollView.setHeaderLayoutParams(headerLayoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext and picasso are assigned only here, so the event handlers and loadImages rely
        // on onActivityCreated having run, which it does before onResume starts the load.
        mContext = getActivity();
        picasso = com.squareup.picasso.Picasso.with(mContext);
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Profile");

        // Created once per fragment instance; a recreated view reuses the same wheel.
        if(loadingalert == null) {
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
        }
    }


    /**
     * The camera button and the mobile, home and work rows send their clicks to onClick, which
     * dispatches on the view id.
     */
    private void setupViews(View v) {

        mCameraBtn = v.findViewById(R.id.camera_btn);
        mCameraBtn.setOnClickListener(this);

        mUserMobileNo = v.findViewById(R.id.prof_mobile_no);

        mMobileRow = v.findViewById(R.id.mobile_no_row);
        mMobileRow.setOnClickListener(this);

        mHeaderImageView = v.findViewById(R.id.iv_zoom);
        mProfileImage = v.findViewById(R.id.profilePic);

        mUsername = v.findViewById(R.id.user_profile_name);
        mUserEmail = v.findViewById(R.id.prof_user_email);

        // Home swipe row; the address handler turns off its swipe and shows its guide arrow when
        // the home row is reset to the add prompt.
        mHomeSwipe = v.findViewById(R.id.home_swipe);
        mHomeRow = v.findViewById(R.id.home_row);
        mHomeRow.setOnClickListener(this);

        mWorkRow = v.findViewById(R.id.work_row);
        mWorkRow.setOnClickListener(this);

        mHomeAddress = v.findViewById(R.id.home_address);
        mWorkAddress = v.findViewById(R.id.work_address);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the crop request code is handled. The buses are registered here because onPause dropped
        // them, and the upload-done and upload-error events must reach this fragment;
        // registerGreenBus does nothing if a handler already exists.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            registerGreenBus();
            BusHelper.register(this);
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The cropper returns a local file Uri; its path becomes the file that is sent as
                // the request body with a multipart/form-data type.
                File imgFile = new File(result.getUri().getPath());
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
                // The file goes in a form part named "upload", under its own file name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("upload", imgFile.getName(), requestFile);
                // A text part holding "upload_test", which buildQueryParams puts under the
                // ImageUrl key.
                RequestBody nameBody = RequestBody.create(MediaType.parse("text/plain"), "upload_test");
                // The next onResume skips the profile reload and clears this flag.
                isImageUpload = true;
                showloadingAlert();
                // mPassenger must already be loaded, because buildQueryParams reads its mobile
                // number; OnProfileImageUploadDone and OnProfileImageUploadError below handle the
                // outcome events.
                BusHelper.post(new ProfileNetworkEvents.OnProfileImageUploadStart(buildQueryParams(body, nameBody)));
                ((CircleImageView) mView.findViewById(R.id.profilePic)).setImageURI(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && getActivity() != null) {
                // Shown only when the cropper reports an error and the fragment is still attached;
                // any other result code shows no message.
                AppAlerts.showCustomToast(getActivity().getApplicationContext(), getActivity(), "Cropping Failed", result.getError().toString(), 3500);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending header-image load into target, so its callbacks do not reach this
        // fragment's views after destruction.
        com.squareup.picasso.Picasso.with(mContext).cancelRequest(target);
    }

    /**
     * Upload request params: the passenger's mobile number, the multipart file part and the text
     * part; mPassenger must be non-null.
     */
    private Map<String, Object> buildQueryParams(MultipartBody.Part body, RequestBody nameBody) {
        Map<String, Object> params = new HashMap<>();
        params.put("MobileNumber", mPassenger.Mobile);
        params.put("part", body);
        params.put("ImageUrl", nameBody);
        return params;
    }

    @Subscribe
    public void OnProfileLoadingDone(ProfileNetworkEvents.OnProfileLoadingDone done) {

        // Stored before anything else, because the widget data, the upload params, the generated
        // avatar and the mobile row all read it.
        mPassenger = done.getResponse();

        mUsername.setText(mPassenger.Firstname + " " + mPassenger.Surname);
        mUserEmail.setText(mPassenger.Email);
        mUserMobileNo.setText(mPassenger.Mobile);

        // A null image URL becomes "", which sends loadImages to its generated-avatar branch.
        String imageUrl = mPassenger.ImageUrl == null ? "" : mPassenger.ImageUrl;

        loadImages(imageUrl);

        // Argument order matches buildReportsQueryParams(to, from, id); the passenger id comes
        // from ApplicationClass.mobileState rather than from the response just received.
        BusHelper.post(new ProfileNetworkEvents.OnProfileReportsLoadingStart(buildReportsQueryParams(toDate,fromDate,ApplicationClass.mobileState.Passenger.Id)));
    }

    @Subscribe
    public void OnProfileReportsLoadingDone(ProfileNetworkEvents.OnProfileReportsLoadingDone done){
        // Set before the two setup calls below, both of which read it.
        mReports = done.getResponse();

        // The widget data needs both mPassenger, set by the earlier profile step, and mReports;
        // the event order makes both present here.
        setupRecyclerview(mView);
        setupCharts(mView);

        // Next link in the chain; the address result's handler hides the progress wheel.
        BusHelper.post(new ProfileNetworkEvents.OnProfileAddressesLoadingStart(""));
    }

    /**
     * Builds a fresh horizontal adapter on each reports load; the adapter reports taps back
     * through onItemClick.
     */
    private void setupRecyclerview(View view){


        mProfileWidgetsRecycler = view.findViewById(R.id.rv_profile_widgets);
        LinearLayoutManager layoutManager = null;
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mProfileWidgetsRecycler.setLayoutManager(layoutManager);

        mProfileWidgetAdapter = new ProfileWidgetAdapter(getActivity(), getProfileWidgetData());
        mProfileWidgetAdapter.setClickListener(this);
        mProfileWidgetsRecycler.setAdapter(mProfileWidgetAdapter);
    }

    /**
     * Builds one line data set from mReports.Grouped_2 and sets it on the chart, one point per
     * reported period.
     */
    private void setData() {

        ArrayList<Entry> values = new ArrayList<>();
        List<Grouped> groupedList = mReports.Grouped_2;

        // For each group, x is its position in the list, y its booking count, the icon is the
        // chart_oval drawable and the entry's data is the group's Period; e.g. the third group
        // with 4 bookings becomes the point (2, 4).
        for (Grouped grouped : groupedList){

            /*
            Entry(float x, float y, Drawable icon, @Nullable Object data)
             */
            values.add(new Entry(
                    groupedList.indexOf(grouped),
                    Integer.valueOf(grouped.Bookings),
                    ContextCompat.getDrawable(getActivity(), R.drawable.chart_oval),
                    grouped.Period));
        }

        LineDataSet set1;

        set1 = new LineDataSet(values, "");
        // Icons are drawn, so each point shows the oval drawable; circles and fill are switched
        // off later by chartDatafilled.
        set1.setDrawIcons(true);
        set1.setColor(ContextCompat.getColor(getActivity(), R.color.BrandPrimary));
        set1.setCircleColor(ContextCompat.getColor(getActivity(), R.color.BrandPrimary));
        set1.setLineWidth(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(9f);
        set1.setFillColor(ContextCompat.getColor(getActivity(), R.color.ChartFilledColor));
        set1.setDrawFilled(true);
        set1.setFormLineWidth(2f);
        set1.setFormSize(15.f);

        // On API levels below 18 the fill colour is replaced by the brand colour.
        if (Utils.getSDKInt() < 18) {
                set1.setFillColor(ContextCompat.getColor(getActivity(), R.color.BrandPrimary));
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData dataLine = new LineData(dataSets);

        // set data
        mChart.setData(dataLine);

    }

    /**
     * Ends the chain: after a profile error no reports or addresses are requested, and the wheel
     * is hidden. Code -22 gets the offline dialog, a non-empty message is shown without
     * underscores, and anything else gets a generic text.
     */
    @Subscribe
    public void OnProfileLoadingError(ProfileNetworkEvents.OnProfileLoadingError event) {
        hideLoadingAlert();
        String mErrorMessage = event.getErrorMessage();
        int error_code = event.getCode();

        try {

            if (error_code == -22) {
                DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.FAIL);
            } else if (mErrorMessage != null && !mErrorMessage.isEmpty()) {
                // String.replace removes each underscore, e.g. "NOT_FOUND" is shown as "NOTFOUND".
                mErrorMessage = mErrorMessage.replace("_", "");
                DialogHelper.showAwesomeDialog(mContext, "Error fetching profile", mErrorMessage, "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            } else {
                DialogHelper.showAwesomeDialog(mContext, "Error fetching profile", "Something went wrong", "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            }
        } catch (Exception e) {
            // An exception while showing the dialog goes to the app-wide handler instead of
            // propagating.
            ApplicationClass.handleException(e);

        }
    }

    @Subscribe
    public void OnProfileReportsLoadingError(ProfileNetworkEvents.OnProfileReportsLoadingError event){
        // Without reports the widgets and the chart stay empty; the addresses still load.
        String mErrorMessage = event.getErrorMessage();
        // Same three cases as the profile error, folded into one nested conditional: -22 first,
        // then a null or empty message, then the message without underscores. The wheel stays up
        // here; the address step posted below hides it.
        DialogHelper.showAwesomeDialog(mContext, "Error fetching statistics", event.getCode() == -22 ? "Please check your internet"
                : mErrorMessage == null || mErrorMessage.isEmpty() ? "Something went wrong" : mErrorMessage.replace("_", ""), "Close", new ActionCallback() {
            @Override
            public void exec() {

            }
        }, DialogHelper.MessageType.WARN);
        BusHelper.post(new ProfileNetworkEvents.OnProfileAddressesLoadingStart(""));
    }

    @Subscribe
    public void OnProfileAddressesLoadingDone(ProfileNetworkEvents.OnProfileAddressesLoadingDone done) {
        // Last step of the load chain, so the wheel is hidden here.
        hideLoadingAlert();

        mPassengerAddressesList = done.getResponse();

        // Entries are matched by Name ignoring case, and the labels follow the last matching
        // entry; an empty list leaves both rows as they were.
        for (PassengerAddresses as : mPassengerAddressesList) {

            // A copy is kept for the edit screen; when StopSummary is empty the label comes from
            // getStopSummary() instead.
            if (as.Name.equalsIgnoreCase("Home")) {
                PassengerAddresses add = new PassengerAddresses(as);
                mHomeAddressObj = add;
                if (add.StopSummary.isEmpty()) {
                    mHomeAddress.setText(add.getStopSummary());
                } else {
                    mHomeAddress.setText(add.StopSummary);
                }
            } else if (as.Name.equalsIgnoreCase("Work")) {
                PassengerAddresses add = new PassengerAddresses(as);
                mWorkAddressObj = add;
                // Replaces the work placeholder at index 1, so a delete at position 1 sends this
                // address's id.
                mProfilePassengerAddList.remove(1);
                mProfilePassengerAddList.add(1, add);
                if (add.StopSummary.isEmpty()) {
                    mWorkAddress.setText(add.getStopSummary());
                } else {
                    mWorkAddress.setText(add.StopSummary);
                }
            } else {
                // An entry named neither Home nor Work resets both rows to their add prompts,
                // shows the home guide arrow and turns off home swiping; onClick then treats both
                // rows as empty and opens AddressActivity.
                mHomeAddress.setText("Add Home Address");
                mHomeSwipe.findViewById(R.id.guide_arrow).setVisibility(View.VISIBLE);
                mHomeSwipe.setSwipeEnabled(false);

                mWorkAddress.setText("Add Work Address");
            }
        }

    }

    @Subscribe
    public void OnProfileAddressesLoadingError(ProfileNetworkEvents.OnProfileAddressesLoadingError event) {
        hideLoadingAlert();

        String mErrorMessage = event.getErrorMessage();
        int error_code = event.getCode();

        try {

            if (error_code == -22) {
                DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.FAIL);
            } else if (mErrorMessage != null && !mErrorMessage.isEmpty()) {
                mErrorMessage = mErrorMessage.replace("_", "");
                DialogHelper.showAwesomeDialog(mContext, "Error fetching addresses", mErrorMessage, "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            } else {
                DialogHelper.showAwesomeDialog(mContext, "Error fetching addresses", "Something went wrong", "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);

        }
    }

    @Subscribe
    public void OnProfileImageUploadDone(ProfileNetworkEvents.OnProfileImageUploadDone done) {

        // A null response clears the URL; otherwise "?abc" is appended to the returned value, and
        // the result is used both here and for MainActivity's own avatar.
        mPassenger.ImageUrl = done.getResponse() == null ? "" : done.getResponse() + "?abc";
        // loadImages ends by hiding the wheel shown when the upload started.
        loadImages(mPassenger.ImageUrl);
        ((MainActivity) getActivity()).loadProfileImage(mPassenger.ImageUrl);
    }


    @Subscribe
    public void OnProfileImageUploadError(ProfileNetworkEvents.OnProfileImageUploadError event) {
        // Same three message cases as the profile error, titled for the upload; the local preview
        // set in onActivityResult stays on screen.
        hideLoadingAlert();

        String mErrorMessage = event.getErrorMessage();
        int error_code = event.getCode();

        try {

            if (error_code == -22) {
                DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.FAIL);
            } else if (mErrorMessage != null && !mErrorMessage.isEmpty()) {
                mErrorMessage = mErrorMessage.replace("_", "");
                DialogHelper.showAwesomeDialog(mContext, "Error uploading image", mErrorMessage, "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            } else {
                DialogHelper.showAwesomeDialog(mContext, "Error uploading image", "Something went wrong", "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);

        }
    }
    /**
     * The address list reloads only once the success dialog is closed, through its callback.
     */
    @Subscribe
    public void OnProfileAddressesDeleteDone(ProfileNetworkEvents.OnProfileAddressesDeleteDone done){
        hideLoadingAlert();

        DialogHelper.showAwesomeDialog(getActivity(),
                "Success",
                "Address has been deleted.",
                "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                        // Shows the wheel and restarts only the address step; the address handler
                        // hides the wheel again.
                        showloadingAlert();
                        BusHelper.post(new ProfileNetworkEvents.OnProfileAddressesLoadingStart(""));
                    }
                },
                DialogHelper.MessageType.SUCCESS);
    }

    @Subscribe
    public void OnProfileAddressesDeleteError(ProfileNetworkEvents.OnProfileAddressesDeleteError event){
        // Only a fixed message is shown; the event's code and text are not read.
        hideLoadingAlert();

        DialogHelper.showAwesomeDialog(getActivity(),
                "Info",
                "Error delete Address. Please try again ",
                "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                },
                DialogHelper.MessageType.WARN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both registrations happen before the post below, so the fragment and its handler are on
        // the bus when the start event goes out.
        BusHelper.register(this);
        registerGreenBus();
        // The profile load starts the chain that ends in OnProfileAddressesLoadingDone. It is
        // skipped once, right after an image upload, so the reload does not overwrite the local
        // preview.
        if (!isImageUpload) {
            showloadingAlert();
            BusHelper.post(new ProfileNetworkEvents.OnProfileLoadingStart(""));
        }
        // Cleared on each resume, so only the first resume after an upload skips the reload.
        isImageUpload = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations made in onResume or onActivityResult; they are made again on
        // the next resume.
        BusHelper.unregister(this);
        unregisterGreenBus();
    }

    private void registerGreenBus() {
        // The guard makes repeated calls, as from onResume and onActivityResult, create and
        // register only one handler.
        if (mRetrofitHandler == null) {
            mRetrofitHandler = new ProfileRetrofitHandler();
            mRetrofitHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        if (mRetrofitHandler != null) {
            mRetrofitHandler.unregisterFromBus();
            // Cleared so the next registerGreenBus builds and registers a fresh handler.
            mRetrofitHandler = null;

        }
    }

    private void hideLoadingAlert() {
            if(loadingalert != null) {
                loadingalert.dismiss();
            }
    }

    private void showloadingAlert(){
            if(loadingalert != null) {
                loadingalert.show();
            }
    }

    /**
     * Report query: From and To dates, the passenger id wrapped in single quotes, e.g. 42 becomes
     * "'42'", and a PeriodLength of "dd".
     */
    private Map<String, String> buildReportsQueryParams(String to, String from, String passengerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("From", from);
        params.put("To", to);
        params.put("PassengerIds", "'" + passengerId + "'");
        params.put("PeriodLength", "dd");
        return params;
    }

    @Override
    public void onClick(View v) {

        // Only the camera button and the home, work and mobile rows are wired to this listener in
        // setupViews.
        switch (v.getId()){
            case R.id.camera_btn :
                // Deletes the picasso-cache folder under the app cache directory before a new
                // image is chosen.
                FileUtils.deleteDirectoryTree(new File(mContext.getCacheDir() + "/picasso-cache"));
                // Fixed aspect ratio, no rotation or flipping, PNG output with quality 40; the
                // crop result comes back under the cropper's request code, which onActivityResult
                // checks.
                CropImage.activity().setActivityTitle("Select Image").setCropShape(CropImageView.CropShape.RECTANGLE).setCropMenuCropButtonTitle("CROP").setFixAspectRatio(true).setAllowRotation(false).setAllowRotation(false).setAllowFlipping(false).setOutputCompressQuality(40).setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                        .start(getActivity());
                break;

            case R.id.home_row:
                // A row showing a real address, neither empty nor the add prompt, opens the editor
                // with the saved home copy; otherwise AddressActivity starts in add mode for Home.
                if(!mHomeAddress.getText().toString().isEmpty() && !mHomeAddress.getText().toString().equalsIgnoreCase("Add Home Address")) {
                    FragmentNavigator.replaceFragmentByAddingToBS(getActivity(),
                            EditProfileFragment.newInstance(null,mHomeAddressObj),
                            "editProfileFrag",
                            "editProfileFrag");
                }else{
                    openAddressActivity(getActivity(), "Home");
                }
                break;

            case R.id.work_row:

                    // Same rule for the work row, using the saved work copy.
                    if(!mWorkAddress.getText().toString().isEmpty() && !mWorkAddress.getText().toString().equalsIgnoreCase("Add Work Address")) {
                        FragmentNavigator.replaceFragmentByAddingToBS(getActivity(),
                                EditProfileFragment.newInstance(null,mWorkAddressObj),
                                "editProfileFrag",
                                "editProfileFrag");
                    }else{
                        openAddressActivity(getActivity(), "Work");
                    }

                break;

            case R.id.mobile_no_row:

                // The editor gets the loaded mobile number, or "" if the profile has not loaded
                // yet.
                if(mPassenger != null){
                    FragmentNavigator.replaceFragmentByAddingToBS(getActivity(),
                            EditProfileFragment.newInstance(mPassenger.Mobile,null),
                            "editProfileFrag",
                            "editProfileFrag");
                }else{
                    FragmentNavigator.replaceFragmentByAddingToBS(getActivity(),
                            EditProfileFragment.newInstance("",null),
                            "editProfileFrag",
                            "editProfileFrag");
                }


                break;
        }
    }

    /**
     * Starts AddressActivity in add mode: addAddress is true and addressName names the slot,
     * "Home" or "Work" as passed from onClick.
     */
    static void openAddressActivity(Context context, String addressName){
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra("addAddress", true);
        intent.putExtra("addressName", addressName);
        context.startActivity(intent);
    }



    /**
     * Loads the avatar into the circle view and a blurred copy into the header, then hides the
     * wheel; Picasso loads in the background, so the wheel goes away before the images arrive.
     */
    private void loadImages(String imgUrl){
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {

                // The header shows a blurred version of the same image as the avatar.
                Bitmap blurredBitmap = ImageBlur.blur(mContext, bitmap);
                mHeaderImageView.setImageBitmap(blurredBitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure, and while the load is pending, the header shows the default profile
                // background.
                mHeaderImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.profile_screen_background));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                mHeaderImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.profile_screen_background));
            }
        };

        // A non-empty value is treated as an image path appended to the base from the
        // customerapp.images.url system property, or to a built-in default when that property is
        // unset.
        if (!imgUrl.isEmpty()) {
            picasso.load(System.getProperty("customerapp.images.url", "https://profile-images.example/") + imgUrl)
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .into(mProfileImage);

            picasso.load(System.getProperty("customerapp.images.url", "https://profile-images.example/") + imgUrl)
                    .placeholder(R.drawable.profile_screen_background)
                    .error(R.drawable.profile_screen_background)
                    .into(target);

        } else {
            // With no image, both views load a generated image whose text comes from the
            // passenger's full name through StringUtils.getGravatarString, so mPassenger must be
            // set.
            picasso.load(System.getProperty("customerapp.images.url", "https://api.imagegen.example/") + "api/imagegen?text=" + StringUtils.getGravatarString(mPassenger.getFullName()))
                    .error(R.drawable.profile_placeholder)
                    .into(mProfileImage);

            picasso.load(System.getProperty("customerapp.images.url", "https://api.imagegen.example/") + "api/imagegen?text=" + StringUtils.getGravatarString(mPassenger.getFullName()))
                    .error(R.drawable.profile_screen_background)
                    .into(target);

        }
        hideLoadingAlert();
    }


    /**
     * Turns on parallax and zoom and attaches the header and details layouts; both are inflated
     * without a parent and then handed to the scroll view.
     */
    private void loadViewForCode() {
        this.scrollView = mView.findViewById(R.id.scroll_view);
        this.scrollView.setParallax(true);
        this.scrollView.setZoomEnabled(true);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_zoom_view,null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.par_profile_details,null, false);
        this.scrollView.setZoomView(headView);
        this.scrollView.setScrollContentView(contentView);
    }

    /**
     * Refills one reused list in a fixed order, Saved Cards, Addresses, Bookings, Spending, from
     * mPassenger and mReports, which must both be non-null; onItemClick matches widgets by title,
     * so the order affects only the display.
     */
    public ArrayList<ProfileWidget> getProfileWidgetData() {
        if (this.profileWidgetArrayList == null) {
            this.profileWidgetArrayList = new ArrayList();
        } else {
            this.profileWidgetArrayList.clear();
        }
        ProfileWidget widget = new ProfileWidget("Saved Cards", mPassenger.SavedCardsCount);
        this.profileWidgetArrayList.add(widget);
        // A null saved-address count shows as "0"; the saved-cards count is passed as is.
        widget = new ProfileWidget("Addresses", mPassenger.SavedAddressCount == null ? "0" : mPassenger.SavedAddressCount);
        this.profileWidgetArrayList.add(widget);
        // Bookings comes from the report totals; Spending joins the company currency and the total
        // invoice cost into one string.
        widget = new ProfileWidget("Bookings", String.valueOf(mReports.Totals.TotalBookings));
        this.profileWidgetArrayList.add(widget);
        widget = new ProfileWidget("Spending", String.valueOf((mReports.Company.Currency + mReports.Totals.getTotalInvoiceCost())));
        this.profileWidgetArrayList.add(widget);
        return this.profileWidgetArrayList;
    }

    @Override
    public void onItemClick(View view, int position) {

        // Bookings and Saved Cards match exactly, Addresses ignores case, and Spending has no
        // action.
        if(profileWidgetArrayList.get(position).WidgetTitle.equals("Bookings")){
            FragmentNavigator.showFragment(HistoryBookingsFragment.newInstance(),
                "historyFrag",
                getContext(),
                false, true);
        } else if (profileWidgetArrayList.get(position).WidgetTitle.equals("Saved Cards")) {
            FragmentNavigator.showFragment(PaymentCardsFragment.newInstance(),
                    "cardPaymentFrag",
                    getContext(),
                    false, true);
        } else if (profileWidgetArrayList.get(position).WidgetTitle.equalsIgnoreCase("Addresses")){
            // Passes the raw address list, which is null until an address load has succeeded.
            FragmentNavigator.replaceFragmentByAddingToBS(getActivity(),
                    AddressListFragment.newInstance(mPassengerAddressesList),
                    "addressListFrag",
                    "addressListFrag");
        }
    }

    /**
     * Delete request params: only the address id.
     */
    private Map<String, String> buildDeleteParams(String addressId) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("AddressId", addressId);

        return params;
    }

    @Override
    public void onDelete(final String id, final int position) {

        // The address id is read only when the user confirms, so it comes from whatever sits in
        // that slot at that moment; position must be 0 or 1.
        toRemove = position;

        // Nothing is sent until the user confirms; Cancel closes the dialog with no effect.
        DialogHelper.showActionableDialog(getActivity(),
                "Are you sure ?",
                "This address will be permanently deleted from your saved address.You can always add an address again.",
                "Confirm", new ActionCallback() {
                            @Override
                            public void exec() {


                                showloadingAlert();
                                // The outcome is handled by OnProfileAddressesDeleteDone or
                                // OnProfileAddressesDeleteError, both of which hide the wheel.
                                BusHelper.post(new ProfileNetworkEvents.OnProfileAddressesDeleteStart(
                                        buildDeleteParams(mProfilePassengerAddList.get(position).Id)));
                            }

                        },
                "Cancel", new ActionCallback() {
                        @Override
                        public void exec() {

                        }
                    },
                DialogHelper.MessageType.WARN);
    }
}
