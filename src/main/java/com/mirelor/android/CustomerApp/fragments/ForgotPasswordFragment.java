/*
 * Lets a user ask for a password-reset email. A reset click checks the username field as an email
 * address. When the check passes, the fragment shows the progress wheel and posts
 * OnPasswordResetStart with a single "username" parameter. A LoginRetrofitHandler is registered
 * with the fragment in onResume and unregistered in onPause. The done and error @Subscribe methods
 * hide the wheel and show a result dialog, and cancel simply navigates back.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.CButton;
import com.mirelor.android.CustomerApp.common.CustomEditText;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.events.LoginNetworkEvents;
import com.mirelor.android.CustomerApp.network.handlers.LoginRetrofitHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.ValidationUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View view;
    private CustomEditText mUsername;
    private CButton mResetBtn, mCancelBtn;
    private String mParam1;
    private String mParam2;
    /**
     * Non-null only between onResume and onPause; a fresh handler is created on each resume.
     */
    private LoginRetrofitHandler mRetrofitHandler;

    Context mContext;

    /**
     * Created in onActivityCreated, or later by showloadingAlert if it is still null at that
     * point.
     */
    KProgressHUD loadingalert;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ForgotPasswordFragment.
     */
    public static ForgotPasswordFragment newInstance() {
        // No arguments are set, so this fragment reads nothing from getArguments.
        return new ForgotPasswordFragment();
    }

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        setupViews();
        return view;
    }

    private void setupViews() {
        mCancelBtn = view.findViewById(R.id.cancel_forgot_password);
        mResetBtn = view.findViewById(R.id.reset_forgot_password);

        mUsername = view.findViewById(R.id.user_name);

        mCancelBtn.setOnClickListener(this);
        mResetBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_forgot_password:
                validateUsername();
                break;

            case R.id.cancel_forgot_password:
                goBack();
                break;
            default:
                break;
        }

    }

    private void validateUsername() {
        String username = mUsername.getText().toString();
        // Only input that passes isValidEmail sends a request; anything else shows the
        // invalid-details dialog and posts nothing.
        if (ValidationUtils.isValidEmail(username)) {
            showloadingAlert();
            BusHelper.post(new LoginNetworkEvents.OnPasswordResetStart(buildQueryParams(username)));
        } else {
            DialogHelper.showAwesomeDialog(mContext, "Invalid Details", "Please check your username", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.WARN);
        }
    }

    private void goBack() {
        // The check avoids a null dereference when the fragment is no longer attached to an
        // activity.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Subscribe
    public void OnPasswordResetDone(LoginNetworkEvents.OnPasswordResetDone event) {
        hideLoadingAlert();
        // Closing the success dialog leaves the user on this screen; it does not navigate back.
        DialogHelper.showAwesomeDialog(getActivity(), "Success", "We have sent a link to your email for resetting your password.", "Close", new ActionCallback() {
            @Override
            public void exec() {
            }
        }, DialogHelper.MessageType.SUCCESS);
    }

    @Subscribe
    public void OnPasswordResetError(LoginNetworkEvents.OnPasswordResetError event) {
        hideLoadingAlert();
        // Code -22 gets the internet-unavailable dialog; other codes show the event's own error
        // message.
        if (event.getCode() == -22)
            DialogHelper.showAwesomeDialog(mContext, "Internet Unavailable", "Please check your internet", "Close", new ActionCallback() {
                @Override
                public void exec() {

                }
            }, DialogHelper.MessageType.FAIL);
        else {
            // Displays the message carried by the error event rather than fixed text.
            DialogHelper.showAwesomeDialog(getActivity(), "Info", event.getErrorMessage(), "Close", new ActionCallback() {
                @Override
                public void exec() {
                }
            }, DialogHelper.MessageType.WARN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the fragment for the reset result events and starts the handler;
        // registerGreenBus keeps a second handler from being created.
        BusHelper.register(this);
        registerGreenBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.unregister(this);
        unregisterGreenBus();
    }

    private void registerGreenBus() {
        if (mRetrofitHandler == null) {
            mRetrofitHandler = new LoginRetrofitHandler();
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
        else {
            // Fallback for a null wheel, which depends on mContext already having been set in
            // onActivityCreated.
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
            loadingalert.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // Built once per fragment instance and reused by showloadingAlert and hideLoadingAlert.
        if (loadingalert == null)
            loadingalert = DialogHelper.showProgressWheel(mContext, false);
    }

    private Map<String, String> buildQueryParams(String username) {
        Map<String, String> queryParams = new HashMap<>();
        // The key "username" carries the email the user entered, exactly as typed.
        queryParams.put("username", username);
        return queryParams;
    }
}
