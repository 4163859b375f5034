/*
 * Runs the sign-up form, bound to the Registration object signUpDetails through setUser. The
 * AwesomeValidation instance is created in onCreateView, and onActivityCreated adds its rules, so
 * that order must be kept. A valid submit prefixes the dial code to the mobile number, shows a
 * progress HUD and posts OnSignupLoadingStart on the bus. The fragment and a LoginRetrofitHandler
 * are registered on the bus only between onResume and onPause. During that window the done and
 * error events reach the @Subscribe methods, which hide the HUD and show a dialog. The
 * country-code dialog targets this fragment and reports back through onCountryCodeSelected.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.databinding.FragmentSignupBinding;
import com.mirelor.android.CustomerApp.events.LoginNetworkEvents;
import com.mirelor.android.CustomerApp.models.CountryCode;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import com.mirelor.android.CustomerApp.models.Registration;
import com.mirelor.android.CustomerApp.network.handlers.LoginRetrofitHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.ValidationUtils;
import com.mirelor.android.CustomerApp.utils.ViewUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.Subscribe;

public class SignupFragment extends Fragment implements View.OnClickListener, CountryCodesDialogFragment.OnCountryCodeSelectedListener {
    /**
     * Created in onCreate, so the entered data and chosen dial code outlive view recreation;
     * cleared in onDestroy.
     */
    Registration signUpDetails;
    /**
     * Progress HUD created once per fragment instance in onCreateView and set to null in
     * onDestroy.
     */
    KProgressHUD loadingalert;
    /**
     * Exists only while the fragment is resumed: it is created in onResume and nulled in onPause.
     */
    LoginRetrofitHandler mRetrofitHandler;
    private Button signupBtn;
    private Context mContext;
    private EditText mCountryCodeBtn, mMobileEdittext;
    private FragmentSignupBinding fragmentSignupBinding;
    private CountryCodesDialogFragment countryCodesFragment;
    AwesomeValidation mAwesomeValidation;

    private TextView mUsernameErrorText, mPasswordErrorText,
            mLastnameErrorText, mFirstNameErrorText, mMobileNoErrorText;

    private String EMAIL = "email", PASSWORD = "password", FIRST_NAME = "firstname",
            LAST_NAME = "lastname", MOBILE = "mobile";
    private TextView mUsername, mFirstname, mLastname, mPassword, mMobileNo;

    public SignupFragment() {
        // Required empty public constructor
    }

    public static SignupFragment newInstance() {
        return new SignupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.signUpDetails = new Registration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.COLORATION);

        // The null check means a recreated view reuses the existing HUD instead of building
        // another one.
        if (this.loadingalert == null) {
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
        }
        fragmentSignupBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_signup, container, false);
        View rootView = fragmentSignupBinding.getRoot();
        fragmentSignupBinding.setUser(this.signUpDetails);
        // create of country code fragment instance
        if (countryCodesFragment == null) {
            countryCodesFragment = CountryCodesDialogFragment.newInstance();
            // Request code 300 identifies this fragment as the target that
            // CountryCodesDialogFragment reports back to.
            countryCodesFragment.setTargetFragment(this, 300);
        }
        initializeFormViews(rootView);

        setupViews(rootView);
        return rootView;
    }

    private void initializeFormViews(View v) {
        mUsernameErrorText = v.findViewById(R.id.username_error_text);
        mPasswordErrorText = v.findViewById(R.id.password_error_text);
        mLastnameErrorText = v.findViewById(R.id.lastname_error_text);
        mFirstNameErrorText = v.findViewById(R.id.firstname_error_text);
        mMobileNoErrorText = v.findViewById(R.id.mobile_no_error_text);

        mUsername = v.findViewById(R.id.user_email);
        mFirstname = v.findViewById(R.id.firstname);
        mLastname = v.findViewById(R.id.lastname);
        mPassword = v.findViewById(R.id.password);
        mMobileNo = v.findViewById(R.id.mobile_no);

    }

    private void setupViews(View v) {
        mCountryCodeBtn = v.findViewById(R.id.country_code);
        // The font is loaded from the app's assets each time the views are set up, and it is
        // applied to both the country code field and the mobile field.
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir-Medium.ttf");
        mCountryCodeBtn.setTypeface(myFont);
        mCountryCodeBtn.setOnClickListener(this);
        // Not focusable, so a tap opens the country code dialog through onClick instead of showing
        // the keyboard.
        mCountryCodeBtn.setFocusable(false);
        mCountryCodeBtn.setClickable(true);
        // Shows whatever dial code signUpDetails already holds, which keeps an earlier choice
        // after the view is recreated.
        mCountryCodeBtn.setText(this.signUpDetails.dial_code);

        mMobileEdittext = v.findViewById(R.id.mobile_no);
        mMobileEdittext.setTypeface(myFont);

        signupBtn = v.findViewById(R.id.signup);
        signupBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup:
                ViewUtils.hideKeyboard(mContext);
                validateData();
                break;
            case R.id.country_code:
                FragmentManager fm = getFragmentManager();
                this.countryCodesFragment.show(fm, "countryCodes");
                break;
        }
    }

    private void validateData() {
        // validate() runs every rule added in onActivityCreated and colours the fields that fail.
        // Nothing is sent unless all of them pass.
        if (mAwesomeValidation.validate()) {
            // Prefix the dial code when the number was entered without it
            if (this.signUpDetails.Mobile.length() <= 10) {
                // With dial_code "+1" and a 10-character Mobile "1234567890", Mobile becomes
                // "+11234567890". A longer value is sent as it is.
                this.signUpDetails.Mobile = this.signUpDetails.dial_code + this.signUpDetails.Mobile;
            }
            showloadingAlert();
            // The request itself is handled by the bus subscriber; the outcome comes back as
            // OnSignupLoadingDone or OnSignupLoadingError.
            BusHelper.post(new LoginNetworkEvents.OnSignupLoadingStart(this.signUpDetails));
        } else {
            return;
        }
    }

    @Override
    public void onCountryCodeSelected(CountryCode countrycode) {
        this.signUpDetails.dial_code = countrycode.dial_code;
        // Mobile is rebuilt from the edit text, not from the old Mobile value, so choosing a code
        // twice does not stack prefixes. For example, "+1" with "5550100" gives "+15550100".
        this.signUpDetails.Mobile = this.signUpDetails.dial_code + mMobileEdittext.getText().toString();
        mCountryCodeBtn.setText(countrycode.dial_code);
    }

    /**
     * Each true flag shows its error text. Each false flag makes it INVISIBLE through
     * getViewState, so the layout keeps its space.
     */
    private void modifyErrorTextViews(boolean username, boolean userfirstname, boolean
            userlastname, boolean userpassword, boolean usermobile) {
        mUsernameErrorText.setVisibility(getViewState(username));
        mPasswordErrorText.setVisibility(getViewState(userpassword));
        mFirstNameErrorText.setVisibility(getViewState(userfirstname));
        mLastnameErrorText.setVisibility(getViewState(userlastname));
        mMobileNoErrorText.setVisibility(getViewState(usermobile));
    }

    /**
     * Checks one field, selected by a case-sensitive key: "Email", "firstname", "lastname",
     * "mobile" or "Password". It sets the matching error text and returns whether the field
     * passed. Any other key returns false.
     */
    private boolean validateDetails(final String value) {
        boolean detailCheck = false;
        switch (value) {
            case "Email":
                if (this.signUpDetails.Email.isEmpty()) {
                    mUsernameErrorText.setVisibility(TextView.VISIBLE);
                    mUsernameErrorText.setText("Username cannot be empty.");
                    detailCheck = false;
                } else if (!ValidationUtils.isValidEmail(signUpDetails.Email)) {
                    mUsernameErrorText.setVisibility(TextView.VISIBLE);
                    mUsernameErrorText.setText("Please enter a valid Email address.");
                    detailCheck = false;
                } else {
                    mUsernameErrorText.setVisibility(TextView.GONE);
                    detailCheck = true;
                }
                break;
            case "firstname":
                if (this.signUpDetails.FirstName.isEmpty()) {
                    mFirstNameErrorText.setVisibility(TextView.VISIBLE);
                    mFirstNameErrorText.setText("Firstname cannot be empty");
                    detailCheck = false;
                } else {
                    mFirstNameErrorText.setVisibility(TextView.GONE);
                    detailCheck = true;
                }
                break;
            case "lastname":
                if (this.signUpDetails.LastName.isEmpty()) {
                    mLastnameErrorText.setVisibility(TextView.VISIBLE);
                    mLastnameErrorText.setText("Lastname cannot be empty");
                    detailCheck = false;
                } else {
                    mLastnameErrorText.setVisibility(TextView.GONE);
                    detailCheck = true;
                }
                break;
            case "mobile":
                if (!this.signUpDetails.Mobile.isEmpty()
                        && this.signUpDetails.Mobile.length() == 10) {
                    mMobileNoErrorText.setVisibility(TextView.VISIBLE);
                    mMobileNoErrorText.setText("Please enter a valid Mobile No");
                    detailCheck = false;
                } else if (this.signUpDetails.Mobile.isEmpty()) {
                    mMobileNoErrorText.setVisibility(TextView.VISIBLE);
                    mMobileNoErrorText.setText("Mobile No can't be empty");
                    detailCheck = false;
                } else {
                    mMobileNoErrorText.setVisibility(TextView.GONE);
                    detailCheck = true;
                }
                break;
            case "Password":
                // The pattern needs a digit, a lowercase letter and an uppercase letter, over 6 to
                // 20 characters in total. For example, "Abc123" passes and "abc123" fails.
                if (!this.signUpDetails.Password.isEmpty()
                        && !(this.signUpDetails.Password
                        .matches("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,20})"))) {
                    mPasswordErrorText.setVisibility(TextView.VISIBLE);
                    mPasswordErrorText.setText("Atleast 1 numeric, uppercase and more than 6 digits.");
                    detailCheck = false;
                } else if (this.signUpDetails.Password.isEmpty()) {
                    mPasswordErrorText.setVisibility(TextView.VISIBLE);
                    mPasswordErrorText.setText("Password cannot be empty.");
                    detailCheck = false;
                } else {
                    mPasswordErrorText.setVisibility(TextView.GONE);
                    detailCheck = true;
                }
                break;
        }
        return detailCheck;
    }

    @Subscribe
    public void OnSignupLoadingDone(LoginNetworkEvents.OnSignupLoadingDone onSignupLoadingDone) {
        hideLoadingAlert();
        final GenericResponse response = onSignupLoadingDone.getResponse();
        // Closing the success dialog calls goBack, which leaves the sign-up screen through the
        // activity's back handling.
        DialogHelper.showAwesomeDialog(mContext, "Success", response.Message, "Close", new ActionCallback() {
            @Override
            public void exec() {
                goBack();
            }
        }, DialogHelper.MessageType.SUCCESS);
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    @Subscribe
    public void OnSignupLoadingError(LoginNetworkEvents.OnSignupLoadingError onSignupLoadingError) {
        hideLoadingAlert();

        // Code -22 gets a fixed connectivity message. Any other code shows the error message
        // carried by the event.
        if (onSignupLoadingError.getCode() == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {
                }
            }, DialogHelper.MessageType.FAIL);
        } else {
            DialogHelper.showAwesomeDialog(mContext, "Information", onSignupLoadingError.getErrorMessage(), "Close", new ActionCallback() {
                @Override
                public void exec() {
                }
            }, DialogHelper.MessageType.WARN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler is created on each resume and registered together with this fragment.
        // onPause undoes both, so events are only received while the fragment is resumed.
        mRetrofitHandler = new LoginRetrofitHandler();
        BusHelper.register(this);
        mRetrofitHandler.registerToBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The HUD is hidden here because the done and error events that would hide it cannot
        // arrive after unregistering.
        hideLoadingAlert();

        BusHelper.unregister(this);
        mRetrofitHandler.unregisterFromBus();
        mRetrofitHandler = null;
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
    public void onDestroy() {
        super.onDestroy();
        this.loadingalert = null;
        this.signUpDetails = null;
    }

    private int getViewState(boolean visible) {
        // INVISIBLE keeps the view's space, unlike the GONE used in validateDetails.
        if (visible) return View.VISIBLE;
        else return View.INVISIBLE;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rules are added after onCreateView has created mAwesomeValidation. Names need at least 3
        // characters, so "Al" fails. The mobile number needs at least 10 characters, and the
        // password uses the same pattern as validateDetails.
        mAwesomeValidation.setColor(ContextCompat.getColor(getActivity(), R.color.BrandLightAmberColour));
        mAwesomeValidation.addValidation(getActivity(), R.id.user_email, Patterns.EMAIL_ADDRESS, R.string.enter_valid_email);
        mAwesomeValidation.addValidation(getActivity(), R.id.firstname, "^.{3,}$", R.string.empty_field);
        mAwesomeValidation.addValidation(getActivity(), R.id.lastname, "^.{3,}$", R.string.empty_field);
        mAwesomeValidation.addValidation(getActivity(), R.id.password, "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,20})", R.string.password_error);
        mAwesomeValidation.addValidation(getActivity(), R.id.mobile_no, "^.{10,}$", R.string.invalid_mobile);
    }
}
