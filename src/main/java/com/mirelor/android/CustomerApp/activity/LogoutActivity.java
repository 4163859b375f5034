/*
 * Confirmation screen for signing out. processLogout shows a progress HUD and posts a
 * device-unregister request. On success doLogout calls MainActivity.flushActivity, opens
 * LoginActivity, clears the stored preferences and finishes; on error the HUD is dismissed and a
 * warning dialog is shown. The login network handler and this activity's subscriptions are set up
 * in onResume and dropped in onPause, and the handler reference doubles as the registered flag.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;
import com.mirelor.android.CustomerApp.events.LoginNetworkEvents;
import com.mirelor.android.CustomerApp.network.handlers.LoginRetrofitHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.PrefsManager;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.greenrobot.eventbus.Subscribe;

public class LogoutActivity extends AppCompatActivity {

    LoginRetrofitHandler retrofitLoginHandler;
    KProgressHUD loadingAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
    }

    public static void open(Context context) {
        try {
            Intent i = new Intent(context, LogoutActivity.class);
            // FLAG_ACTIVITY_NO_HISTORY keeps this screen out of the task history, so the user does
            // not come back to it after leaving.
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(i);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
    @Subscribe
    public void OnUnRegisterDeviceDone(LoginNetworkEvents.OnUnRegisterDeviceDone event) {
        hideLoadingAlert();
        doLogout();
    }

    @Subscribe
    public void OnUnRegisterDeviceError(LoginNetworkEvents.OnUnRegisterDeviceError event) {
        hideLoadingAlert();
        // Uses a fixed fallback text when the event's message is null or empty.
        DialogHelper.showAwesomeDialog(this, "Error", event.getErrorMessage() != null
                && !event.getErrorMessage().isEmpty() ? event.getErrorMessage()
                : "something went wrong. Please check your internet and try again.", "Close", new ActionCallback() {
            @Override
            public void exec() {

            }
        }, DialogHelper.MessageType.WARN);
    }

    private void hideLoadingAlert(){
        if(loadingAlert != null){
            loadingAlert.dismiss();
        }
    }

    /**
     * The HUD is created on the first show and reused after that. Calling hideLoadingAlert before
     * the first show does nothing.
     */
    private void showLoadingAlert(){
        if(loadingAlert != null){
            loadingAlert.show();
        }else{
            loadingAlert = DialogHelper.showProgressWheel(LogoutActivity.this, false);
            loadingAlert.show();
        }
    }

    public void processLogout(View view){
          showLoadingAlert();
          BusHelper.post(new LoginNetworkEvents.OnUnRegisterDeviceStart(null));
    }

    /**
     * Clearing the preferences removes the username and password that LoginActivity checks when
     * deciding which fragment to show.
     */
    public void doLogout() {
        MainActivity.flushActivity();
        LoginActivity.open(this);
        PrefsManager.getInstance(this).clear();
        finish();
    }

    public void cancelLogout(View view){
        onBackPressed();
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerGreenBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    private void registerGreenBus() {
        // The null handler reference is the guard, so repeated onResume calls register only once
        // between pauses.
        if(retrofitLoginHandler== null){
            BusHelper.register(this);
            retrofitLoginHandler = new LoginRetrofitHandler();
            retrofitLoginHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        BusHelper.unregister(this);
        if (retrofitLoginHandler != null) {
            retrofitLoginHandler.unregisterFromBus();
            retrofitLoginHandler = null;
        }
    }
}
