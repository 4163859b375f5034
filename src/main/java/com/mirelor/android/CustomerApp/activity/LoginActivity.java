/*
 * Chooses the first fragment from saved credentials. If both a username and a password are stored,
 * LoginFragment is shown and added to the back stack; otherwise BrandActionFragment is shown. The
 * transparent toolbar listens to the fragment back stack and shows a white back arrow only while
 * it holds at least one entry. Exceptions from onCreate, open, the credential check and the arrow
 * update go to ApplicationClass.handleException rather than propagating.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.api.AccountApi;
import com.mirelor.android.CustomerApp.fragments.BrandActionFragment;
import com.mirelor.android.CustomerApp.fragments.LoginFragment;
import com.mirelor.android.CustomerApp.models.LoginDetails;
import com.mirelor.android.CustomerApp.network.handlers.LoginRetrofitHandler;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;
import com.mirelor.android.CustomerApp.utils.PrefsManager;
import com.kaopiz.kprogresshud.KProgressHUD;

public class LoginActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    private Toolbar mToolbar;
    /**
     * Created in onCreate before checkPrefForUserDetails runs, which writes the stored username
     * and password into it.
     */
    LoginDetails loginDetails = null;
    KProgressHUD loadingAlert;
    private AccountApi mLoginApi;
    LoginRetrofitHandler mRetrofitHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_login);

            loginDetails = new LoginDetails();
            //check registered user or not
            if(checkPrefForUserDetails()){
                // Pushed onto the back stack as "loginFrag", so the back-stack listener registered
                // in setupToolbar sees an entry and shows the back arrow.
                FragmentNavigator.replaceFragmentByAddingToBS(LoginActivity.this, LoginFragment.newInstance(), "loginFrag", "loginFrag");
            }else{
                FragmentNavigator.showFragment(BrandActionFragment.newInstance(), "brandActionFragment", LoginActivity.this, false, false);
            }
            setupToolbar();


        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void setupToolbar() {

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportFragmentManager().addOnBackStackChangedListener(this);
            shouldDisplayHomeUp();


        }

    }

    /**
     * Static launcher, also used by LogoutActivity after sign-out. A failure to start the activity
     * is reported, not thrown.
     */
    public static void open(Context context) {
        try {
            Intent i = new Intent(context, LoginActivity.class);
            context.startActivity(i);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void hideLoadingAlert(){
        if(loadingAlert != null){
            loadingAlert.dismiss();
        }
    }

    private void showLoadingAlert(){
        if(loadingAlert != null){
            loadingAlert.show();
        }
    }

    /**
     * Both keys are read with a null default, so a missing key makes the result false. For
     * example, a stored username with no password returns false and leaves loginDetails untouched.
     * An exception is reported and also yields false.
     */
    public boolean checkPrefForUserDetails(){
        boolean  shouldAutoLogin = false;
        try{
            if(PrefsManager.getInstance(LoginActivity.this).getStringValue("username",null)!= null &&
                    PrefsManager.getInstance(LoginActivity.this).getStringValue("password",null)!= null){
                loginDetails.setUsername(PrefsManager.getInstance(LoginActivity.this).getStringValue("username",""));
                loginDetails.setPassword(PrefsManager.getInstance(LoginActivity.this).getStringValue("password",""));
                shouldAutoLogin = true;
            }
        }catch(Exception e){
            ApplicationClass.handleException(e);
        }
        return shouldAutoLogin;
    }

    @Override
    public void onBackStackChanged() {
        shouldDisplayHomeUp();

    }

    private void shouldDisplayHomeUp() {
        try {
            // One entry, such as the login fragment, gives true and shows the arrow; its click
            // goes to onBackPressed, which pops that entry. At zero entries the Up arrow is hidden
            // again.
            boolean canback = getSupportFragmentManager().getBackStackEntryCount() > 0;
            if (canback) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_white_back);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

}
