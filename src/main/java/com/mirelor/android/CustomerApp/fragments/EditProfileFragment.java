/*
 * Shows either a mobile-number editor or an address-delete confirmation, depending on whether
 * newInstance was given an address. onCreate splits the stored mobile string into a dial code and
 * a number. setupViews fills the fields and shows the matching section. The save and delete
 * buttons each ask for confirmation, then show the progress wheel and post a start event on the
 * bus. A ProfileRetrofitHandler is registered with the fragment in onResume and unregistered in
 * onPause. The done and error events arrive at the @Subscribe methods, which hide the wheel and
 * show a result dialog.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CButton;
import com.mirelor.android.CustomerApp.common.CustomEditText;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.events.ProfileNetworkEvents;
import com.mirelor.android.CustomerApp.models.CountryCode;
import com.mirelor.android.CustomerApp.models.Passenger;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;
import com.mirelor.android.CustomerApp.network.handlers.ProfileRetrofitHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class EditProfileFragment extends Fragment implements View.OnClickListener, CountryCodesDialogFragment.OnCountryCodeSelectedListener {

    // the fragment initialization parameters
    private static final String MOBILE_NO = "MobileNumber";
    /**
     * The key's presence in the arguments decides the screen mode: with an address the screen
     * deletes it, without one it edits the mobile number.
     */
    private static final String ADDRESS = "Address";

    private static final String PASSENGER = "passenger";


    private Passenger mPassenger;
    /**
     * Null means edit-mobile mode and non-null means delete-address mode; it is set only in
     * onCreate from the arguments.
     */
    private PassengerAddresses mAddress;

    private View mView;
    private CustomEditText mCountryET, mMobileET;
    private CButton saveMobileBtn, deleteAddressBtn;
    /**
     * Raw mobile argument, "" when absent, which onCreate splits into mDialCode and mMobileNumber.
     */
    private String mMobileNO;


    /**
     * Created once in onCreateView and kept, so a later onCreateView reuses the same dialog and
     * target.
     */
    private CountryCodesDialogFragment countryCodesFragment;
    /**
     * Only the initial text for the country field; after setupViews, the edited field text is what
     * getEncodedMobileNo sends.
     */
    private String mDialCode;
    private String mMobileNumber;


    private CustomTextView mAddressSummaryTV, mAddressTypeLabel;

    /**
     * Non-null only between onResume and onPause; unregisterGreenBus clears it, so each resume
     * creates a fresh handler.
     */
    private ProfileRetrofitHandler mRetrofitHandler;

    Context mContext;

    /**
     * Created once in onActivityCreated; showloadingAlert and hideLoadingAlert do nothing while it
     * is still null.
     */
    KProgressHUD loadingalert;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EditProfileFragment.
     */
    public static EditProfileFragment newInstance(String mobileNo, PassengerAddresses address) {
        EditProfileFragment fragment = new EditProfileFragment();
        Bundle args = new Bundle();
        // The values go through the arguments bundle so they survive re-creation of the fragment
        // and are read back in onCreate.
        args.putString(MOBILE_NO, mobileNo);
        args.putParcelable(ADDRESS, address);
        fragment.setArguments(args);
        return fragment;
    }

    public EditProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing mobile argument becomes "" so the isEmpty check below never meets null. In
            // that case mDialCode and mMobileNumber stay null.
            mMobileNO = (getArguments().getString(MOBILE_NO) == null) ? "" : getArguments().getString(MOBILE_NO);
            mAddress = getArguments().getParcelable(ADDRESS);

            if (!mMobileNO.isEmpty()) {
                // Mobile No given. Seperate Dial Code from Mobile No.
                String mobileParts[] = mMobileNO.split("\\s+");

                // With whitespace, e.g. "+44 7700900123", the first token is the dial code and the
                // second the number; any later tokens are dropped.
                if (mobileParts.length > 1) {
                    mDialCode = mobileParts[0];
                    mMobileNumber = mobileParts[1];
                } else {
                    // Without whitespace, the last 10 characters are the number and the rest is
                    // the dial code, e.g. "+447700900123" (13 chars) gives "+44" and "7700900123".
                    // A shorter number is all number, with an empty dial code.
                    mDialCode = mMobileNO.substring(0, Math.max(0, mMobileNO.length() - 10));
                    mMobileNumber = mMobileNO.substring(mDialCode.length());
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // setupViews reads mDialCode, mMobileNumber and mAddress, so it relies on onCreate having
        // parsed the arguments first.
        setupViews(mView);
        if (countryCodesFragment == null) {
            countryCodesFragment = CountryCodesDialogFragment.newInstance();
            // The target fragment lets the dialog call onCountryCodeSelected on this fragment;
            // request code 300 is only passed along.
            countryCodesFragment.setTargetFragment(this, 300);

        }
        return mView;
    }

    private void setupViews(View view) {
        mCountryET = view.findViewById(R.id.country_code);
        mCountryET.setOnClickListener(this);

        mAddressTypeLabel = view.findViewById(R.id.address_name);

        mMobileET = view.findViewById(R.id.mobile_no);

        saveMobileBtn = view.findViewById(R.id.save_mobile_btn);
        saveMobileBtn.setOnClickListener(this);


        mAddressSummaryTV = view.findViewById(R.id.address_summary);
        deleteAddressBtn = view.findViewById(R.id.delete_address_btn);
        deleteAddressBtn.setOnClickListener(this);

        // Both fields are filled in either mode; only the section visibility below decides which
        // one the user sees.
        mCountryET.setText(mDialCode);
        mMobileET.setText(mMobileNumber);

        if (mAddress != null) {
            // Handle delete address
            view.findViewById(R.id.address_name).setVisibility(View.VISIBLE);
            view.findViewById(R.id.address_section).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mobile_no_section).setVisibility(View.GONE);

            mAddressSummaryTV.setText(mAddress.getStopSummary());
            mAddressTypeLabel.setText(mAddress.Name);

        } else {
            // Handle edit mobile no
            view.findViewById(R.id.address_name).setVisibility(View.GONE);
            view.findViewById(R.id.address_section).setVisibility(View.GONE);
            view.findViewById(R.id.mobile_no_section).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        // The toolbar title belongs to the host activity, which must contain a TextView with id
        // toolbar_title; otherwise this lookup and setText fail.
        if (mAddress != null) {
            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Delete Address");
        } else {
            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText("Edit Mobile");
        }
        if (loadingalert == null) {
            // Kept for the fragment's lifetime and reused by every request; the null check stops a
            // second wheel being made when the activity is re-created.
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_code:
                FragmentManager countryCodesFragmentManager = getFragmentManager();
                // Shows the single dialog instance that onCreateView made and targeted at this
                // fragment.
                countryCodesFragment.show(countryCodesFragmentManager, "countryCodes");
                break;

            case R.id.save_mobile_btn:
                DialogHelper.showActionableDialog(getActivity(), "Are you sure ?", "This Mobile Number is used for future communications", "Confirm", new ActionCallback() {
                    @Override
                    public void exec() {
                        showloadingAlert();
                        // A null argument makes buildQueryParams send the mobile number; the
                        // update is posted only from this confirm callback.
                        BusHelper.post(new ProfileNetworkEvents.OnProfileMobileUpdateStart(buildQueryParams(null)));
                    }
                }, "Cancel", new ActionCallback() {
                    @Override
                    public void exec() {
                        // NO thing to do here.
                    }
                }, DialogHelper.MessageType.WARN);
                break;
            case R.id.delete_address_btn:
                DialogHelper.showActionableDialog(getActivity(), "Are you sure ?", "This address will be permanently deleted from your saved address.You can always add an address again.", "Confirm", new ActionCallback() {
                    @Override
                    public void exec() {
                        showloadingAlert();
                        // Passing the address id selects the AddressId branch of buildQueryParams
                        // instead of the mobile number.
                        BusHelper.post(new ProfileNetworkEvents.OnProfileAddressesDeleteStart(buildQueryParams(mAddress.Id)));
                    }
                }, "Cancel", new ActionCallback() {
                    @Override
                    public void exec() {
// NO thing to do here.
                    }
                }, DialogHelper.MessageType.WARN);
                break;
        }
    }

    @Override
    public void onCountryCodeSelected(CountryCode country) {
        // Only the field changes; the new dial code is sent when save is confirmed, through
        // getEncodedMobileNo.
        mCountryET.setText(country.dial_code);
    }

    @Subscribe
    public void OnProfileMobileUpdateDone(ProfileNetworkEvents.OnProfileMobileUpdateDone event) {
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(getActivity(), "Success", "Mobile Number Updated Sucessfully", "Close", new ActionCallback() {
            @Override
            public void exec() {
                // Navigation back waits until the user closes the success dialog.
                goBack();
            }
        }, DialogHelper.MessageType.SUCCESS);
    }

    @Subscribe
    public void OnProfileMobileUpdateError(ProfileNetworkEvents.OnProfileMobileUpdateError event) {
        hideLoadingAlert();
        // Code -22 gets the internet-unavailable dialog; every other code gets a generic retry
        // message.
        if (event.getCode() == -22)
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.FAIL);
        else {
            DialogHelper.showAwesomeDialog(getActivity(), "Info", "Error updating Mobile No. Please try again ", "Close", new ActionCallback() {
                @Override
                public void exec() {
                }
            }, DialogHelper.MessageType.WARN);
        }
    }

    @Subscribe
    public void OnProfileAddressesDeleteDone(ProfileNetworkEvents.OnProfileAddressesDeleteDone event) {
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(getActivity(), "Success", "Address has been deleted.", "Close", new ActionCallback() {
            @Override
            public void exec() {
                goBack();
            }
        }, DialogHelper.MessageType.SUCCESS);
    }

    @Subscribe
    public void OnProfileAddressesDeleteError(ProfileNetworkEvents.OnProfileAddressesDeleteError event) {
        hideLoadingAlert();
        DialogHelper.showAwesomeDialog(getActivity(), "Info", "Error delete Address. Please try again ", "Close", new ActionCallback() {
            @Override
            public void exec() {
            }
        }, DialogHelper.MessageType.WARN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the fragment for the result events and starts the network handler;
        // registerGreenBus keeps a second handler from being created.
        BusHelper.register(this);
        registerGreenBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so bus delivery to this fragment and its handler happens only
        // while the fragment is resumed.
        BusHelper.unregister(this);
        unregisterGreenBus();
    }

    private Map<String, String> buildQueryParams(String value) {
        Map<String, String> queryParams = new HashMap<>();
        // A null value means a mobile update and any other value is treated as an address id, so
        // the map always holds exactly one key.
        if (value == null)
            queryParams.put("MobileNumber", getEncodedMobileNo());
        else
            queryParams.put("AddressId", value);
        return queryParams;
    }


    private void registerGreenBus() {
        if (mRetrofitHandler == null) {
            mRetrofitHandler = new ProfileRetrofitHandler();
            mRetrofitHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        if (mRetrofitHandler != null) {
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

    private void goBack() {
        getActivity().onBackPressed();
    }

    private String getEncodedMobileNo() {
        // Joins the fields without a separator, e.g. "+44" and "7700900123" give "+447700900123",
        // the unspaced form that onCreate's 10-character split parses.
        return mCountryET.getText().toString() + mMobileET.getText().toString();
    }


}
