/*
 * Defines bus events for login, device registration and unregistration, mobile state lookup,
 * sign-up and password reset. Each operation has a Start class wrapping its request, a Done class
 * wrapping its response and an Error class carrying a message and code. Each operation also has
 * one shared Error instance built from UNHANDLED_MSG and UNHANDLED_CODE (-1). Where the type
 * argument is Void, the carried value can only be null, so the event's class alone is the message.
 */
package com.mirelor.android.CustomerApp.events;

import com.mirelor.android.CustomerApp.models.Device;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import com.mirelor.android.CustomerApp.models.LoginDetails;
import com.mirelor.android.CustomerApp.models.LoginSuccess;
import com.mirelor.android.CustomerApp.models.MobileState;
import com.mirelor.android.CustomerApp.models.Registration;

import java.util.Map;

/**
 * Class that contains all register network events relative to Login flow
 */

public class LoginNetworkEvents extends BaseNetworkEvent {

    /**
     * Declared ahead of its class and named LOGIN_FAILED; like the other shared errors, it is a
     * single object reused on every post.
     */
    public static final OnLoginSuccessError LOGIN_FAILED = new OnLoginSuccessError(UNHANDLED_MSG, UNHANDLED_CODE);

    /**
     * Login Success
     */
    public static class OnLoginSuccessStart extends OnStart<LoginDetails> {

        public OnLoginSuccessStart(LoginDetails loginDetails) {
            // The request is a whole LoginDetails object, stored by reference.
            super(loginDetails);
        }
    }

    public static class OnLoginSuccessDone extends OnDone<LoginSuccess> {

        public OnLoginSuccessDone(LoginSuccess loginSuccess) {
            super(loginSuccess);
        }
    }

    public static class OnLoginSuccessError extends OnFailed {
        public OnLoginSuccessError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Register Device
     */
    public static class OnRegisterDeviceStart extends OnStart<String> {

        public OnRegisterDeviceStart(String pushToken) {
            // The request is the push token string alone.
            super(pushToken);
        }
    }

    public static class OnRegisterDeviceDone extends OnDone<Device> {

        public OnRegisterDeviceDone(Device device) {
            // The response is a Device object.
            super(device);
        }
    }

    public static class OnRegisterDeviceError extends OnFailed {
        public OnRegisterDeviceError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    public static final OnRegisterDeviceError REGISTER_DEVICE_ERROR = new OnRegisterDeviceError(UNHANDLED_MSG, UNHANDLED_CODE);

    /**
     * Mobile State
     */
    public static class OnMobileStateLoadingStart extends OnStart<String> {

        public OnMobileStateLoadingStart(String mobile) {
            // The request is a single mobile string; the result type MobileState matches what
            // MobileStateCallback delivers on success.
            super(mobile);
        }
    }

    public static class OnMobileStateLoadingDone extends OnDone<MobileState> {

        public OnMobileStateLoadingDone(MobileState mobileState) {
            super(mobileState);
        }
    }

    public static class OnMobileStateLoadingError extends OnFailed {
        public OnMobileStateLoadingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for mobile state failures.
     */
    public static final OnMobileStateLoadingError MOBILE_STATE_ERROR = new OnMobileStateLoadingError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Sign Up
     */
    public static class OnSignupLoadingStart extends OnStart<Registration> {

        /**
         * The registration object is the request.
         */
        public OnSignupLoadingStart(Registration registration) {
            // The response to this request is a GenericResponse, not a typed model.
            super(registration);
        }
    }

    public static class OnSignupLoadingDone extends OnDone<GenericResponse> {

        public OnSignupLoadingDone(GenericResponse signupData) {
            super(signupData);
        }
    }

    public static class OnSignupLoadingError extends OnFailed<String> {
        public OnSignupLoadingError(String errorMessage, int code) {
            // OnFailed's type argument is used by no field, so this String argument behaves the
            // same as the raw OnFailed the other errors extend.
            super(errorMessage, code);
        }
    }

    public static final OnSignupLoadingError SIGNUP_ERROR = new OnSignupLoadingError(UNHANDLED_MSG, UNHANDLED_CODE);

    /**
     * Password Reset
     */
    public static class OnPasswordResetStart extends OnStart<Map<String, String>> {

        public OnPasswordResetStart(Map<String, String> mobilePhone) {
            // The request is a whole string map, not a single phone value.
            super(mobilePhone);
        }
    }

    public static class OnPasswordResetDone extends OnDone<Void> {

        public OnPasswordResetDone(Void aVoid) {
            // With a Void response, getResponse always returns null, so the event carries no data
            // beyond its class.
            super(aVoid);
        }
    }

    public static class OnPasswordResetError extends OnFailed<String> {
        public OnPasswordResetError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    public static final OnPasswordResetError PASSWORD_RESET_ERROR = new OnPasswordResetError(UNHANDLED_MSG, UNHANDLED_CODE);

    /**
     * Unregister Device
     */
    public static class OnUnRegisterDeviceStart extends OnStart<Void> {

        public OnUnRegisterDeviceStart(Void aVoid) {
            // The start and done events of this operation are both Void, so neither carries data.
            super(aVoid);
        }
    }

    public static class OnUnRegisterDeviceDone extends OnDone<Void> {

        public OnUnRegisterDeviceDone(Void aVoid) {
            super(aVoid);
        }
    }

    public static class OnUnRegisterDeviceError extends OnFailed {
        public OnUnRegisterDeviceError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for unregister failures, the last shared error in this class.
     */
    public static final OnUnRegisterDeviceError UNREGISTER_DEVICE_ERROR = new OnUnRegisterDeviceError(UNHANDLED_MSG, UNHANDLED_CODE);

}
