/*
 * Runs the login screen. Sign-in starts from a login tap, or by itself in onResume when a username
 * and password are already saved. doSign posts OnLoginSuccessStart on the bus. The
 * LoginRetrofitHandler, registered only between onResume and onPause, answers with Done or Error
 * events, which the @Subscribe methods handle. A successful login saves the credentials and, for
 * an eligible user, requests the mobile state. When the state arrives, the fragment stores it,
 * listens for a "registrationComplete" local broadcast and starts RegistrationIntentService; a
 * good registration opens MainActivity. onCreateView must run before onResume, since it sets
 * mContext and loginDetails, which every later step uses.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.common.logging.AppLogger;
import com.mirelor.android.CustomerApp.databinding.LoginBinding;
import com.mirelor.android.CustomerApp.events.LoginNetworkEvents;
import com.mirelor.android.CustomerApp.models.LoginDetails;
import com.mirelor.android.CustomerApp.models.LoginError;
import com.mirelor.android.CustomerApp.network.handlers.LoginRetrofitHandler;
import com.mirelor.android.CustomerApp.services.RegistrationIntentService;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;
import com.mirelor.android.CustomerApp.utils.PrefsManager;
import com.kaopiz.kprogresshud.KProgressHUD;

import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for both buttons; onClick tells them apart by view id.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Progress HUD created once in onCreateView and reused across requests. onDestroy sets it to
     * null, and the show/hide helpers skip a null HUD, so the next onCreateView builds a fresh
     * one.
     */
    KProgressHUD loadingalert;
    /**
     * Stays null until the mobile state has loaded, because only OnMobileStateLoadingDone builds
     * it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * The same object the layout is bound to as its user. doSign reads it, and
     * checkPrefForUserDetails fills it from the saved preferences.
     */
    LoginDetails loginDetails = null;
    /**
     * Stops registerReceiver from registering twice. onPause sets it back to false after
     * unregistering.
     */
    private boolean isReceiverRegistered;
    Button mForgotPassword;
    Button mLogin;
    Context mContext;

    /**
     * Replaced with a new handler on every onResume and dropped in onPause, so it exists only
     * while the fragment is resumed.
     */
    LoginRetrofitHandler mRetrofitHandler;
    /**
     * Request code passed to GoogleApiAvailability.getErrorDialog for the resolution flow.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;




    private String mParam1;
    private String mParam2;

    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        LoginBinding fragmentLoginBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        View view = fragmentLoginBinding.getRoot();
        // Dialogs, preferences, the receiver and the service all use this activity context, so
        // none of them can work before this line has run.
        mContext = getActivity();
        loginDetails = new LoginDetails();
        fragmentLoginBinding.setUser(loginDetails);

        if (loadingalert == null) {
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
        }

        setupViews(view);
        return view;
    }

    private void setupViews(View v)
    {
        mForgotPassword = v.findViewById(R.id.forgot_password);
        mForgotPassword.setOnClickListener(this);

        mLogin = v.findViewById(R.id.login);
        mLogin.setOnClickListener(this);
    }


    /**
     * Checks the form and starts the login chain. Example: username "a" with password "" takes the
     * first branch, shows a warning and posts nothing. Only when both fields are non-empty does it
     * post OnLoginSuccessStart.
     */
    public void doSign() {
        if (loginDetails != null) {
            if (loginDetails.getUsername().isEmpty() || loginDetails.getPassword().isEmpty()) {
                DialogHelper.showAwesomeDialog(getActivity(), "Info", "Please enter the valid details", "Close",  new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            } else if (loginDetails.getPassword().isEmpty()) {
                DialogHelper.showAwesomeDialog(getActivity(), "Info", "Password can't be empty.", "Close",  new ActionCallback() {
                    @Override
                    public void exec() {

                    }
                }, DialogHelper.MessageType.WARN);
            } else{

                /* Go to service */
                if(checkPlayServices()) {
                    showloadingAlert();
                }
                 // Posted whether or not the Play services check passed; only the progress HUD
                 // depends on that check.
                 BusHelper.post(new LoginNetworkEvents.OnLoginSuccessStart(loginDetails));
            }
        }
    }

    /**
     * Keeps the login response in ApplicationClass.loginSuccess, then syncs the saved credentials.
     * When nothing is saved, both values are written. When the saved username differs ignoring
     * case, or the password differs exactly, every preference is cleared before the new pair is
     * written. Example: saved "Bob"/"x" and a login as "bob"/"x" leaves the preferences untouched.
     * The clear also drops other keys, such as "mobilestate".
     */
    @Subscribe
    public void OnLoginSuccessDone(LoginNetworkEvents.OnLoginSuccessDone response){
        ApplicationClass.loginSuccess = response.getResponse();


        try {

            if(PrefsManager.getInstance(mContext.getApplicationContext()).getStringValue("username",null) == null &&
                    PrefsManager.getInstance(mContext.getApplicationContext()).getStringValue("password",null) == null)
            {
                PrefsManager.getInstance(mContext.getApplicationContext()).setValue("username", loginDetails.Username);
                PrefsManager.getInstance(mContext.getApplicationContext()).setValue("password", loginDetails.Password);

            }
            else if(!PrefsManager.getInstance(mContext.getApplicationContext()).getStringValue("username",null).equalsIgnoreCase(loginDetails.Username) ||
                    !PrefsManager.getInstance(mContext.getApplicationContext()).getStringValue("password",null).equals(loginDetails.Password)) {

                // Clear the existing saved value.
                PrefsManager.getInstance(mContext).clear();


                PrefsManager.getInstance(mContext.getApplicationContext()).setValue("username", loginDetails.Username);
                PrefsManager.getInstance(mContext.getApplicationContext()).setValue("password", loginDetails.Password);
            }

            // Reached only if the preference steps above did not throw; an exception goes to
            // handleException and the chain stops there.
            doLoginIfEligible();
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Keeps the mobile state globally and, when there is a current booking, saves it as JSON. A
     * failure while saving goes to sendLogs and does not stop device registration. The receiver is
     * registered before the service starts, so a "registrationComplete" broadcast sent after the
     * start already finds a listener.
     */
    @Subscribe
    public void OnMobileStateLoadingDone(LoginNetworkEvents.OnMobileStateLoadingDone response){

        try {
            // Logs the response as a string at VERBOSE level, with no format arguments.
            Timber.log(Log.VERBOSE, AppLogger.getString(response.getResponse()), new Object[0]);
            ApplicationClass.mobileState = response.getResponse();

            try {
                Gson gson = new Gson();
                String mobileStateJson = gson.toJson(response.getResponse());

                if (response.getResponse().CurrentBooking != null) {
                    PrefsManager.getInstance(ApplicationClass.mContext).
                            setValue("mobilestate", mobileStateJson);
                }
            }catch (Exception ex){
                ApplicationClass.sendLogs(ex);
            }

            // Reads "sentTokenToServer" from the default shared preferences, using false when the
            // key is missing. True opens MainActivity; false keeps the user here with an error
            // dialog.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean sentToken = PreferenceManager
                            .getDefaultSharedPreferences(context)
                            .getBoolean("sentTokenToServer", false);

                    if (sentToken) {
                        hideLoadingAlert();
                        openMainActivity();
                    } else {
                        // There was an error sending token to server.
                        hideLoadingAlert();
                        DialogHelper.showAwesomeDialog(mContext, "Error", "There was an error while registering your device. Please login again.", "Close", new ActionCallback() {
                            @Override
                            public void exec() {

                            }

                        }, DialogHelper.MessageType.WARN);
                    }
                }
            };


            registerReceiver();
            startGCMRegistrationService();
        }catch (Exception ex){
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through that manager inside
     * the app reach the receiver.
     */
    private void registerReceiver() {
        try {
            if (!isReceiverRegistered) {
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("registrationComplete"));
                isReceiverRegistered = true;
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    /**
     * Starts RegistrationIntentService. The outcome comes back later through the receiver or the
     * register-device events.
     */
    public void startGCMRegistrationService() {
        try {
            Intent intent = new Intent(mContext, RegistrationIntentService.class);
            mContext.startService(intent);


        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Both flags on loginSuccess must be true before the mobile state is requested. Example:
     * isPassenger true with belongsToTenant false hides the HUD and shows "Not Authorized".
     */
    private void doLoginIfEligible()
    {
        if(ApplicationClass.loginSuccess.isPassenger && ApplicationClass.loginSuccess.belongsToTenant)
        {
            BusHelper.post(new LoginNetworkEvents.OnMobileStateLoadingStart(null));
        }
        else
        {
            hideLoadingAlert();
            DialogHelper.showAwesomeDialog(mContext, "Not Authorized", "Please contact your Administrator", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }

            }, DialogHelper.MessageType.WARN);
        }
    }

    /**
     * finish only schedules the activity's teardown, so mContext, which is that same activity, can
     * still launch MainActivity right after.
     */
    private void openMainActivity() {
        // close this activity
        getActivity().finish();

        MainActivity.open(mContext);
    }

    /**
     * Hides the HUD, then picks one dialog. Code -22 gets the "Internet Unavailable" dialog. A
     * non-empty server message is shown with its underscores removed, so "INVALID_PASSWORD"
     * appears as "INVALIDPASSWORD". Any other case gets a generic message.
     */
    @Subscribe
    public void OnLoginSuccessError(LoginNetworkEvents.OnLoginSuccessError response){

        hideLoadingAlert();
        String errorMessage = response.getErrorMessage();
        int responseCode = response.getCode();

        try {
            if (responseCode == -22) {
                DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }

                }, DialogHelper.MessageType.FAIL);
            }else if(errorMessage != null && !errorMessage.isEmpty()){

                errorMessage = errorMessage.replace("_","");

                DialogHelper.showAwesomeDialog(mContext, "Error", errorMessage, "Close", new ActionCallback() {
                    @Override
                    public void exec() {

                    }

                }, DialogHelper.MessageType.WARN);
            }

            else {

                DialogHelper.showAwesomeDialog(mContext, "Error", "Something went wrong", "Close", new ActionCallback() {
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
     * Parses the error text as a JSON LoginError and shows its Message. If Gson yields null, for
     * example on a null error string, the message stays "". Code -22 shows the connectivity dialog
     * instead.
     */
    @Subscribe
    public void OnMobileStateLoadingError(LoginNetworkEvents.OnMobileStateLoadingError response){

        hideLoadingAlert();
        LoginError loginError = new Gson().fromJson(response.getErrorMessage(), LoginError.class);

        String failedMessage = "";
        if (loginError != null) {
            failedMessage = loginError.Message;
        }
        if (response.getCode() == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }

            }, DialogHelper.MessageType.FAIL);
        }
        else {
            DialogHelper.showAwesomeDialog(mContext, "Signin error", failedMessage, "Close", new ActionCallback() {
                @Override
                public void exec() {

                }

            }, DialogHelper.MessageType.FAIL);
        }

    }


    /**
     * Same exit as a successful registration broadcast: hide the HUD and move on to MainActivity.
     */
    @Subscribe
    public void OnRegisterDeviceDone(LoginNetworkEvents.OnRegisterDeviceDone response){

        hideLoadingAlert();
        openMainActivity();
    }

    @Subscribe
    public void OnRegisterDeviceError(LoginNetworkEvents.OnRegisterDeviceError response){

        hideLoadingAlert();
        if (response.getCode() == -22) {
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }

            }, DialogHelper.MessageType.FAIL);
        }
        else {
            DialogHelper.showAwesomeDialog(mContext, "Info", "Something went wrong.Please try again.", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.FAIL);

        }

    }

    /**
     * The bus registrations come first, so the automatic sign-in that checkPrefForUserDetails may
     * start has this fragment and the handler listening when its events arrive.
     */
    @Override
    public void onResume() {

        super.onResume();
        mRetrofitHandler = new LoginRetrofitHandler();
        BusHelper.register(this);
        mRetrofitHandler.registerToBus();
        checkPrefForUserDetails();

    }

    /**
     * Undoes everything onResume and OnMobileStateLoadingDone set up, so this fragment stops
     * getting bus events and registration broadcasts until it resumes again.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideLoadingAlert();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        BusHelper.unregister(this);
        mRetrofitHandler.unregisterFromBus();
        mRetrofitHandler = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        loadingalert = null;
    }

    private void hideLoadingAlert() {
        if (loadingalert != null) {
            loadingalert.dismiss();
        }
    }

    private void showloadingAlert() {
        if (loadingalert != null) {
            loadingalert.show();
        }
    }

    /**
     * When both "username" and "password" are saved, copies them into loginDetails and calls
     * doSign. This signs in again on every resume. If either key is missing, the user logs in by
     * hand.
     */
    public void checkPrefForUserDetails() {
        try {
            if (PrefsManager.getInstance(mContext.getApplicationContext()).getStringValue("username", null) == null ||
                    PrefsManager.getInstance(mContext.getApplicationContext()).getStringValue("password", null) == null) {
                // Fresh Login
            } else {
                loginDetails.setUsername(PrefsManager.getInstance(mContext.getApplicationContext()).getStringValue("username", ""));
                loginDetails.setPassword(PrefsManager.getInstance(mContext.getApplicationContext()).getStringValue("password", ""));
                doSign();
            }
        }catch (Exception ex)
        {
            ApplicationClass.handleException(ex);
        }
    }




    /**
     * Checks Play services as soon as the activity exists, so any resolution dialog shows on
     * entry. The result is not used here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        checkPlayServices();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.forgot_password:
            {
                // Adds the forgot-password screen to the back stack under the "forgotFrag" tag, so
                // Back returns to this login screen.
                FragmentNavigator.replaceFragmentByAddingToBS(mContext, ForgotPasswordFragment.newInstance(), "forgotFrag", "forgotFrag");
                break;
            }
            case R.id.login:
            {


                // doSign runs only when Play services are available; otherwise checkPlayServices
                // has already shown its dialog.
                if(checkPlayServices()) {
                    doSign();
                }
                break;
            }

        }
    }

    /**
     * Returns false whenever the availability result is not SUCCESS. A user-resolvable result gets
     * Google's own dialog; any other result gets a custom dialog whose Close button finishes the
     * activity. An exception thrown inside the try falls through to return true.
     */
    private boolean checkPlayServices() {


        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();


            int result = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());

            if (result != ConnectionResult.SUCCESS) {
                if (googleApiAvailability.isUserResolvableError(result)) {
                    googleApiAvailability.getErrorDialog(getActivity(), result,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    // The null check guards only this branch; the user-resolvable branch uses
                    // getActivity() directly.
                    if (getActivity() != null) {
                        DialogHelper.showActionableDialog(getActivity(), "Google play services missing", "This application requires google play services to run smoothly",
                                "Continue", new ActionCallback() {
                                    @Override
                                    public void exec() {

                                    }
                                }, "Close", new ActionCallback() {
                                    @Override
                                    public void exec() {
                                        getActivity().finish();
                                    }
                                }, DialogHelper.MessageType.WARN);
                    }
                }
                return false;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return true;
    }

}
