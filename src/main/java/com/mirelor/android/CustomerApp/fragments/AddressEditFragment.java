/*
 * Lets the user fill in and save an address form, pre-filled from a place lookup when a place id
 * is given. Network work runs through events posted on BusHelper. A ProfileRetrofitHandler,
 * created and registered while the fragment is visible, serves the start events, and the
 * @Subscribe methods here receive the done and error events. Saving is a two-step chain: the typed
 * address is geocoded first, and only an OK result posts the add-address request, whose result
 * shows a dialog. The loading wheel stays up from save until the add request ends or a step fails.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CButton;
import com.mirelor.android.CustomerApp.common.CustomEditText;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.events.ProfileNetworkEvents;
import com.mirelor.android.CustomerApp.models.AddressComponent;
import com.mirelor.android.CustomerApp.models.GooglePlaceLocation;
import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;
import com.mirelor.android.CustomerApp.network.handlers.ProfileRetrofitHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;

import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressEditFragment extends Fragment implements View.OnClickListener {

    private static final String ADDRESS_NAME = "addressName";
    private static final String NAME = "name";
    private static final String PLACE_ID = "addressPrediction";
    /**
     * Set from the first result of an OK place-id geocoding and read by sendRequest; it stays null
     * until then.
     */
    GooglePlaceLocation googlePlacesLocation;
    private Context mContext;
    /**
     * Summary text of the chosen place, taken from the NAME argument or from the picker result.
     * OnGeoCodingWithPlaceIdDone splits it into the two address lines, so it must be non-null when
     * that event arrives.
     */
    private String mStopSummary;
    private String mAddressName;
    /**
     * When non-null at view creation, a place-id geocoding starts at once to pre-fill the form.
     */
    private String mPlaceId;
    private AwesomeValidation mAwesomeValidation;
    private CustomEditText mAddress1ET, mAddress2ET, mAreaET, mCityET, mPostalET, mCountryET, mCountyET, mNotesET;
    private CButton mSaveAddressBtn, mSearchAddressBtn;

    private Double mlat, mlong;

    private ProfileRetrofitHandler mRetrofitHandler;

    /**
     * Progress wheel built in onActivityCreated; showloadingAlert and hideLoadingAlert do nothing
     * while it is null.
     */
    com.kaopiz.kprogresshud.KProgressHUD loadingalert;

    /**
     * The NAME key carries stopSummary and ADDRESS_NAME carries addressName, so the two are
     * easy to swap by mistake.
     */
    public static AddressEditFragment newInstance(String addressName, String placeId,String stopSummary) {

        AddressEditFragment fragment = new AddressEditFragment();
        Bundle args = new Bundle();
        args.putString(NAME, stopSummary);
        args.putString(PLACE_ID, placeId);
        args.putString(ADDRESS_NAME, addressName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so that onActivityCreated can attach its rules to it.
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT);
        if (getArguments() != null) {
            mStopSummary = getArguments().getString(NAME);
            mPlaceId = getArguments().getString(PLACE_ID);
            mAddressName = getArguments().getString(ADDRESS_NAME);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_address, container, false);
        setUpAddressForm(rootView);
        setupBtns(rootView);
        // Registration comes before the lookup below is posted, so this fragment can receive its
        // done or error event and the handler exists to serve the start event; onPause undoes
        // both.
        BusHelper.register(this);
        registerGreenBus();
        if (mPlaceId != null) {
            // On a first creation loadingalert is still null here, since onActivityCreated runs
            // after onCreateView, so this only shows a wheel that already exists.
            showloadingAlert();
            BusHelper.post(new ProfileNetworkEvents.OnGeoCodingWithPlaceIdStart(buildQueryParams(mPlaceId)));
        }

        return rootView;
    }

    private void setupBtns(View rootView) {
        mSaveAddressBtn = rootView.findViewById(R.id.save_address_btn);
        mSearchAddressBtn = rootView.findViewById(R.id.search_address_btn);
        mSaveAddressBtn.setOnClickListener(this);
        mSearchAddressBtn.setOnClickListener(this);


    }

    private void setUpAddressForm(View rootView) {
        mAddress1ET = rootView.findViewById(R.id.address_address1);
        mAddress2ET = rootView.findViewById(R.id.address_address2);
        mAreaET = rootView.findViewById(R.id.address_area);
        mCityET = rootView.findViewById(R.id.address_city);
        mPostalET = rootView.findViewById(R.id.address_postal_code);
        mCountyET = rootView.findViewById(R.id.address_county);
        mCountryET = rootView.findViewById(R.id.address_country);
        mNotesET = rootView.findViewById(R.id.address_notes);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        TextView toolbarTitle = getActivity().findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Add Address");
        if (loadingalert == null) {
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
        }
        mAwesomeValidation.addValidation(getActivity(), R.id.txt_in_add1, "^.{3,}$", R.string.empty_field);

        // Postcode rule that accepts forms such as "SW1A 1AA", "M1 1AE" or "GIR 0AA", with the
        // space optional; both rules reuse the empty_field message.
        mAwesomeValidation.addValidation(getActivity(), R.id.txt_in_postal_code, "([Gg][Ii][Rr] 0[Aa]{2})|((([A-Za-z][0-9]{1,2})|(([A-Za-z][A-Ha-hJ-Yj-y][0-9]{1,2})|(([A-Za-z][0-9][A-Za-z])|([A-Za-z][A-Ha-hJ-Yj-y][0-9]?[A-Za-z]))))\\s?[0-9][A-Za-z]{2})", R.string.empty_field);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.save_address_btn:
                // validate() checks both rules added in onActivityCreated; nothing is sent when
                // either fails.
                if (mAwesomeValidation.validate()) {
                    showloadingAlert();
                    // Step one of saving. OnGeoCodingWithAddressDone picks up the result and posts
                    // the add request.
                    BusHelper.post(new ProfileNetworkEvents.OnGeoCodingWithAddressStart(buildAddressQueryParams()));
                }
                break;

            case R.id.search_address_btn:
                // In add-address mode the search opens a new form for the picked place, so this
                // one closes.
                ProfileFragment.openAddressActivity(getActivity(), mAddressName);
                getActivity().finish();
                break;
        }

    }

    private Map<String, String> buildAddressQueryParams() {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("address", mAddress1ET.getString() + "," + mCityET.getString() + "," + mCountyET.getString());
        return queryParams;
    }

    // address added; closing the dialog navigates back
    @Subscribe
    public void OnProfileAddressesAddDone(ProfileNetworkEvents.OnProfileAddressesAddDone response) {
        // Closes the wheel that has stayed up since the save button was pressed.
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(getActivity(),"Success", "Address Updated Sucessfully", "Close", new ActionCallback() {
            @Override
            public void exec() {
                goBack();
            }
        }, DialogHelper.MessageType.SUCCESS);


    }

    @Subscribe
    public void OnProfileAddressesAddError(ProfileNetworkEvents.OnProfileAddressesAddError error) {
        hideLoadingAlert();
        // A code of -22 gets the internet-unavailable dialog. Any other code shows the error's own
        // message. Both dialogs do nothing when closed.
        if (error.getCode() == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.FAIL);
        } else {
            DialogHelper.showAwesomeDialog(getActivity(), "Info", error.getErrorMessage(), "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.WARN);
        }
    }

    @Subscribe
    public void OnGeoCodingWithAddressDone(ProfileNetworkEvents.OnGeoCodingWithAddressDone response) {
        GooglePlacesGeocoding geocoding = response.getResponse();
        // Only an OK status goes on to the add request. The wheel is left up for it, and the add
        // done or error handler hides it.
        if (geocoding.status.equalsIgnoreCase("OK")) {

            PassengerAddresses passengerAddresses = new PassengerAddresses(mAddress1ET.getString()+", "+geocoding.results.get(0).formattedAddress, mAddressName, mAddress1ET.getString(), mAddress2ET.getString(), mAreaET.getString(), mCityET.getString(), mCountyET.getString(), mPostalET.getString(), mCountryET.getString(), geocoding.results.get(0).geometry.location.lat, geocoding.results.get(0).geometry.location.lng, mNotesET.getText().toString());
            BusHelper.post(new ProfileNetworkEvents.OnProfileAddressesAddStart(passengerAddresses));
        } else {
            hideLoadingAlert();
            DialogHelper.showAwesomeDialog(getActivity(), "Info", "Something went while fetching Lat & Long", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.WARN);
        }


    }


    /**
     * Posts the add request with the place summary and place-id coordinates instead of geocoding
     * the typed address. It requires googlePlacesLocation to be set, which only an OK place-id
     * result does. It leaves the loading wheel alone.
     */
    public void sendRequest() {
        PassengerAddresses address = new PassengerAddresses(
                mStopSummary,
                mAddressName,
                mAddress1ET.getString(),
                mAddress2ET.getString(),
                mAreaET.getString(),
                mCityET.getString(),
                mCountyET.getString(),
                mPostalET.getString(),
                mCountryET.getString(),
                googlePlacesLocation.lat,
                googlePlacesLocation.lng,
                mNotesET.getText().toString()
        );
        BusHelper.post(new ProfileNetworkEvents.OnProfileAddressesAddStart(address));
    }

    @Subscribe
    public void OnGeocodingWithAddressError(ProfileNetworkEvents.OnGeocodingWithAddressError error) {
        // Mirrors the add-error handler, but the non-connectivity case shows a fixed message
        // rather than the server's text.
        hideLoadingAlert();
        if (error.getCode() == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.FAIL);
        } else {
            DialogHelper.showAwesomeDialog(getActivity(), "Info", "Unable to fetch Lat & Long for the address", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.WARN);
        }

    }

    @Subscribe
    public void OnGeoCodingWithPlaceIdDone(ProfileNetworkEvents.OnGeoCodingWithPlaceIdDone response) {
        hideLoadingAlert();
        // Clearing first stops values from an earlier place from surviving. Area and notes are not
        // part of the clear.
        clearAddressForm();
        GooglePlacesGeocoding geocoding = response.getResponse();
        // Only the first two parts are used; a name without a comma leaves line 2 empty.
        List<String> fullAddress = Arrays.asList(mStopSummary.split(","));
        mAddress1ET.setText(fullAddress.get(0).trim());
        mAddress2ET.setText(fullAddress.size() > 1 ? fullAddress.get(1).trim() : "");
        if (geocoding.status.equalsIgnoreCase("OK")) {
            // An OK response holds at least one result.
            googlePlacesLocation = response.getResponse().results.get(0).geometry.location;
            // A component can carry several types, and each matching type writes its field. When
            // two components share a type, the later one wins. Components with no listed type are
            // skipped.
            for (AddressComponent component : response.getResponse().results.get(0).addressComponents) {
                for (String type : component.types) {
                    if (type.equalsIgnoreCase("postal_code")) {
                        mPostalET.setText(component.longName.trim());
                    } else if (type.equalsIgnoreCase("country")) {
                        mCountryET.setText(component.longName.trim());
                    } else if (type.equalsIgnoreCase("postal_town")) {
                        mCityET.setText(component.longName.trim());
                    } else if (type.equalsIgnoreCase("administrative_area_level_2")) {
                        mCountyET.setText(component.longName.trim());
                    }
                }
            }
        }

    }

    /**
     * Resets only the six fields that the place-id result fills; area and notes keep their text.
     */
    private void clearAddressForm() {
        mAddress1ET.setText("");
        mAddress2ET.setText("");
        mPostalET.setText("");
        mCountryET.setText("");
        mCityET.setText("");
        mCountyET.setText("");
    }

    @Subscribe
    public void OnGeocodingWithPlaceIdError(ProfileNetworkEvents.OnGeocodingWithPlaceIdError error) {
        hideLoadingAlert();
        // Same -22 split as the other error handlers, with a fixed message for the remaining
        // cases.
        if (error.getCode() == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.FAIL);
        } else {
            DialogHelper.showAwesomeDialog(getActivity(), "Info", "Unable to fetch the address details", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.WARN);
        }
    }

    private void registerGreenBus() {
        // The null check stops onCreateView, onResume and onActivityResult from building a second
        // handler when more than one of them runs.
        if (mRetrofitHandler == null) {
            mRetrofitHandler = new ProfileRetrofitHandler();
            mRetrofitHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        if (mRetrofitHandler != null) {
            // Dropping the reference lets the next registerGreenBus build and register a fresh
            // handler.
            mRetrofitHandler.unregisterFromBus();
            mRetrofitHandler = null;
        }
    }

    private void hideLoadingAlert() {
        if (loadingalert != null)
            loadingalert.dismiss();
    }

    private void showloadingAlert() {
        if (loadingalert != null)
            loadingalert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after a pause, since onPause removed both this fragment and the handler
        // from the bus.
        BusHelper.register(this);
        registerGreenBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, neither start events nor results are handled here.
        BusHelper.unregister(this);
        unregisterGreenBus();
    }

    private void goBack(){
        // Used after the success dialog is closed, so the user leaves the form only once the
        // address is saved.
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying both these codes is handled; anything else is ignored.
        if (resultCode == 200 && requestCode == 111) {
            // onActivityResult runs before onResume, while the handler dropped in onPause is still
            // gone, so it is rebuilt here to serve the request posted below.
            registerGreenBus();
            // The summary is replaced before posting because OnGeoCodingWithPlaceIdDone splits it
            // when the lookup answers.
            mStopSummary = data.getStringExtra("name");
            BusHelper.post(new ProfileNetworkEvents.OnGeoCodingWithPlaceIdStart(buildQueryParams(data.getStringExtra("place_id"))));
        }
    }

    private Map<String, String> buildQueryParams(String placeId) {
        // A place id "abc" gives the single query entry place_id=abc.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("place_id", placeId);
        return queryParams;
    }
}
