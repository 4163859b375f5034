/*
 * Handles six account flows: login, mobile state, signup, password reset, and device registration
 * and removal. Each is a bus subscriber that starts one asynchronous AccountApi call and posts a
 * matching Done or Error event. Login, signup and reset send no token. Mobile state and both
 * device calls add the bearer token from ApplicationClass.loginSuccess, and registration also
 * reads the passenger id from ApplicationClass.mobileState, so those fields must be set before
 * their events are posted; this class writes neither of them. Most paths report the HTTP status
 * for server errors, -22 for an unknown host or refused connection, -1 for other failures with a
 * message, and a per-flow constant otherwise.
 */
package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.AccountApi;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.LoginNetworkEvents;
import com.mirelor.android.CustomerApp.models.Device;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import com.mirelor.android.CustomerApp.models.LoginDetails;
import com.mirelor.android.CustomerApp.models.LoginError;
import com.mirelor.android.CustomerApp.models.LoginSuccess;
import com.mirelor.android.CustomerApp.models.MobileState;
import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.ResponseBody;

public class LoginRetrofitHandler extends BusSubscriber {

    /**
     * Private, set once in the constructor and shared by all six subscribers.
     */
    private AccountApi mLoginApi;

    public  LoginRetrofitHandler(){
        mLoginApi = ApplicationClass.getApi(AccountApi.class);
    }

    @Subscribe
    public void OnLoginSuccessStart(LoginNetworkEvents.OnLoginSuccessStart event){
        LoginDetails loginDetails = event.getRequest();
        // Sends the credentials from the event. No bearer header is added, unlike the mobile-state
        // and device calls.
        mLoginApi.validateUser(loginDetails.getUsername(),loginDetails.getPassword(),"password").enqueue(new Callback<LoginSuccess>() {
            @Override
            public void onResponse(Call<LoginSuccess> call, Response<LoginSuccess> loginSuccessResponse) {
                if(loginSuccessResponse.isSuccessful()){
                    // The event carries a LoginSuccess built from the body by its constructor, not
                    // the body object itself, and this handler does not store it in
                    // ApplicationClass.
                    post(new LoginNetworkEvents.OnLoginSuccessDone(new LoginSuccess(loginSuccessResponse.body())));
                }else {
                    int httpStatusCode = loginSuccessResponse.code();

                    try {
                        Gson gson = new Gson();
                        String json = loginSuccessResponse.errorBody().string();
                        // Parsed as LoginError rather than GenericResponse, because the check
                        // below needs both Message and errorDescription. Malformed JSON or an I/O
                        // error lands in the catch, which posts LOGIN_FAILED.
                        LoginError errorDTO = gson.fromJson(json, LoginError.class);
                        // Token errors carry no Message, only a description
                        if(errorDTO.Message == null){
                            post(new LoginNetworkEvents.OnLoginSuccessError(errorDTO.errorDescription, httpStatusCode));
                        }else {
                            post(new LoginNetworkEvents.OnLoginSuccessError(errorDTO.Message, httpStatusCode));
                        }

                    } catch (Exception e) {
                        post(LoginNetworkEvents.LOGIN_FAILED );
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginSuccess> call, Throwable t) {
                // Logs first. A null t fails both instanceof tests and the null check, so it posts
                // LOGIN_FAILED.
                Timber.log(Log.ERROR, t);
                // -22 marks an unreachable server or missing connection
                if(t instanceof UnknownHostException || t instanceof ConnectException){
                    post(new LoginNetworkEvents.OnLoginSuccessError(t.getMessage(),-22));
                }else if(t != null && t.getMessage() != null) {
                    post(new LoginNetworkEvents.OnLoginSuccessError(t.getMessage(),-1));
                }else {
                    post(LoginNetworkEvents.LOGIN_FAILED );
                }
            }
        });
    }

    @Subscribe
    public void OnMobileStateLoadingStart(LoginNetworkEvents.OnMobileStateLoadingStart event){
        // ApplicationClass.loginSuccess must be non-null when this event arrives. Reading
        // access_token from null throws in the subscriber before any call is queued.
        mLoginApi.getMobileState("Bearer "+ ApplicationClass.loginSuccess.access_token).enqueue(new Callback<MobileState>() {
            @Override
            public void onResponse(Call<MobileState> call, Response<MobileState> response) {
                if(response.isSuccessful()){
                    post(new LoginNetworkEvents.OnMobileStateLoadingDone(response.body()));
                }else {
                    int httpStatusCode = response.code();

                    ResponseBody errorBody = response.errorBody();
                    try {
                        // Unlike the other flows, the raw error body text is sent as the message
                        // without JSON parsing, together with the status. If reading it fails,
                        // MOBILE_STATE_ERROR is posted instead.
                        post(new LoginNetworkEvents.OnMobileStateLoadingError(errorBody.string(), httpStatusCode));
                    } catch (Exception e) {
                        post(LoginNetworkEvents.MOBILE_STATE_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<MobileState> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if(t instanceof UnknownHostException || t instanceof ConnectException){
                    post(new LoginNetworkEvents.OnMobileStateLoadingError(t.getMessage(),-22));
                }else if(t != null && t.getMessage() != null) {
                    post(new LoginNetworkEvents.OnMobileStateLoadingError(t.getMessage(),-1));
                }else {
                    post(LoginNetworkEvents.MOBILE_STATE_ERROR);
                }
            }
        });
    }

    @Subscribe
    public void OnSignupLoadingStart(LoginNetworkEvents.OnSignupLoadingStart event){
        // The content type is passed as an explicit argument along with the event's request. No
        // token is sent, because signup happens before login.
        mLoginApi.doRegistration("application/json",event.getRequest()).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if(response.isSuccessful()){
                    post(new LoginNetworkEvents.OnSignupLoadingDone(response.body()));
                }else {
                    try {
                        int httpStatusCode = response.code();

                        ResponseBody errorBody = response.errorBody();
                        Gson gson = new Gson();
                        // An I/O error or malformed JSON lands in the catch, which posts
                        // SIGNUP_ERROR and only prints the stack trace instead of calling
                        // ApplicationClass.handleException as the login paths do.
                        String json = errorBody.string();
                        GenericResponse errorDTO = gson.fromJson(json, GenericResponse.class);
                        // An empty body parses to null and gives the fixed text with the real
                        // status, for example "Something went wrong" with 500.
                        if(errorDTO != null){
                            post(new LoginNetworkEvents.OnSignupLoadingError(errorDTO.Message, httpStatusCode));
                        }else {
                            post(new LoginNetworkEvents.OnSignupLoadingError("Something went wrong", httpStatusCode));
                        }


                    } catch (Exception e) {
                        post(LoginNetworkEvents.SIGNUP_ERROR);
                        e.printStackTrace();
                    }
                }
            }

        @Override
        public void onFailure(Call<GenericResponse> call, Throwable t) {
            Timber.log(Log.ERROR, t);
            if(t instanceof UnknownHostException || t instanceof ConnectException){
                post(new LoginNetworkEvents.OnSignupLoadingError(t.getMessage(),-22));
            }else if(t != null && t.getMessage() != null) {
                post(new LoginNetworkEvents.OnSignupLoadingError(t.getMessage(),-1));
            }else {
                post(LoginNetworkEvents.SIGNUP_ERROR);
            }
        }

    });
    }

    @Subscribe
    public void OnPasswordResetStart(LoginNetworkEvents.OnPasswordResetStart event){
        // The raw cast gives no element-type check. The map is the only argument, so the reset
        // call carries no token.
        Map<String, Object> request = (Map) event.getRequest();
        mLoginApi.resetPassword(request).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
              if(response.isSuccessful()){
                  // A Void call has no body, so the Done event carries null.
                  post(new LoginNetworkEvents.OnPasswordResetDone(null));
              }else {
                  try {
                      int httpStatusCode = response.code();

                      ResponseBody errorBody = response.errorBody();
                      Gson gson = new Gson();
                      String json = errorBody.string();
                      GenericResponse errorDTO = gson.fromJson(json, GenericResponse.class);
                      if(errorDTO != null){
                          post(new LoginNetworkEvents.OnPasswordResetError(errorDTO.Message, httpStatusCode));
                      }else {
                          post(new LoginNetworkEvents.OnPasswordResetError("Something went wrong", httpStatusCode));
                      }


                  } catch (Exception e) {
                      // Reached on an I/O error or malformed JSON; it posts the constant with no
                      // status and prints the stack trace rather than using handleException.
                      post(LoginNetworkEvents.PASSWORD_RESET_ERROR);
                      e.printStackTrace();
                  }
              }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if(t instanceof UnknownHostException || t instanceof ConnectException){
                    post(new LoginNetworkEvents.OnPasswordResetError(t.getMessage(),-22));
                }else if(t != null && t.getMessage() != null) {
                    post(new LoginNetworkEvents.OnPasswordResetError(t.getMessage(), -1));
                }else {
                    post(LoginNetworkEvents.PASSWORD_RESET_ERROR);
                }
            }
        });
    }

    @Subscribe
    public void OnRegisterDeviceStart(LoginNetworkEvents.OnRegisterDeviceStart event) {
        // A new Device is built for each event, and its public fields are set directly before
        // sending.
        final Device device = new Device();
        // Needs ApplicationClass.mobileState and its Passenger to be non-null. If either is null,
        // a NullPointerException is thrown here before any request is queued, so the mobile state
        // must be loaded and stored first.
        device.PassengerId = ApplicationClass.mobileState.Passenger.Id;
        device.Name = "Android Phone";
        device.Type = "ANDROID";
        // The event's request becomes the Token field; the name and type above are fixed for every
        // Android registration.
        device.Token = event.getRequest();
        mLoginApi.registerDevice("Bearer "+ ApplicationClass.loginSuccess.access_token, device).enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
              if(response.isSuccessful()){
                  // Any Device returned in the body is ignored, and the Done event carries null.
                  post(new LoginNetworkEvents.OnRegisterDeviceDone(null));
              }else {
                  Timber.e("error with device token");
                  int httpStatusCode = response.code();

                  Gson gson = new Gson();
                  try {
                      // The body is read and parsed in one step, and the status from response.code()
                      // goes with the message.
                      GenericResponse errorDTO = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                      if(errorDTO != null){
                          post(new LoginNetworkEvents.OnRegisterDeviceError(errorDTO.Message ,httpStatusCode));
                      }else {
                          post(new LoginNetworkEvents.OnRegisterDeviceError("Something went wrong", httpStatusCode));
                      }
                  } catch (Exception ee) {
                      // Reached on an I/O error or malformed JSON. It posts REGISTER_DEVICE_ERROR
                      // and prints the stack trace instead of reporting through handleException.
                      post(LoginNetworkEvents.REGISTER_DEVICE_ERROR);
                      ee.printStackTrace();
                  }

              }
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if(t instanceof UnknownHostException || t instanceof ConnectException){
                    post(new LoginNetworkEvents.OnRegisterDeviceError(t.getMessage(),-22));
                }else if(t != null && t.getMessage() != null) {
                    post(new LoginNetworkEvents.OnRegisterDeviceError(t.getMessage(),-1));
                }else {
                    post(LoginNetworkEvents.REGISTER_DEVICE_ERROR );
                }
            }
        });
    }

    @Subscribe
    public void OnUnRegisterDeviceStart(LoginNetworkEvents.OnUnRegisterDeviceStart event) {
        mLoginApi.unregisterDevice("Bearer "+ ApplicationClass.loginSuccess.access_token).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()){
                    // body() of a Void call is null, so the Done event carries null here too.
                    post(new LoginNetworkEvents.OnUnRegisterDeviceDone(response.body()));
                }
                else {
                    Timber.e("error with unregsitering device token");
                    response.code();

                    Gson gson = new Gson();
                    try {
                        GenericResponse errorDTO = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if(errorDTO != null){
                            // Both branches post -1, the value onFailure also uses, so listeners
                            // get no HTTP status for this flow.
                            post(new LoginNetworkEvents.OnUnRegisterDeviceError(errorDTO.Message ,-1));
                        }else {
                            post(new LoginNetworkEvents.OnUnRegisterDeviceError("Something went wrong", -1));
                        }
                    } catch (Exception e1) {
                        post(LoginNetworkEvents.UNREGISTER_DEVICE_ERROR);
                        e1.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // instanceof is false for null, so a null t reaches the null check and posts
                // UNREGISTER_DEVICE_ERROR.
                if(t instanceof UnknownHostException || t instanceof ConnectException)
                {
                    post(new LoginNetworkEvents.OnUnRegisterDeviceError(t.getMessage(),-22));
                }else if(t != null && t.getMessage() != null) {
                    post(new LoginNetworkEvents.OnUnRegisterDeviceError(t.getMessage(),-1));
                }else {
                    post(LoginNetworkEvents.UNREGISTER_DEVICE_ERROR);
                }
            }
        });
    }
}
