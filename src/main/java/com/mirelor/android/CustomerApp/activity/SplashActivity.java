/*
 * Startup screen. It sets ApplicationClass.URL from the "customerapp.api.url" system property,
 * falling back to a fixed default. It then starts AppZonesTask and animates the logo. On success
 * it hides the failure text, finishes and opens the login screen. On failure it makes one more
 * attempt, then finishes and opens login anyway. A connection failure only makes the failure text
 * visible. fetchUrls uses the Retrofit client from createRetrofitAdapter to fetch a Urls object,
 * saves it to preferences, and opens login whatever the outcome.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.api.AccountApi;
import com.mirelor.android.CustomerApp.tasks.AppZonesTask;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.models.Urls;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SplashActivity extends AppCompatActivity implements Animation.AnimationListener, AppZonesTask.AppZonesListener {

    ImageView mBrandImage;
    Animation animMoveToTop;
    private AccountApi mLoginApi;
    private String fetchUrl = "https://drive.google.com/";
    OkHttpClient.Builder builder;
    Gson gson;
    Retrofit retrofit;
    /**
     * Counts zone-loading attempts and is incremented before each task starts.
     */
    int mRetryCount = 0;

    AsyncTask mAppZonesAsyncTask;
    CustomTextView mAppZoneFailedText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is set before fetchAppConfigs, so the value is already in place when
        // AppZonesTask starts.
        ApplicationClass.URL=System.getProperty("customerapp.api.url", "https://api.booking-service.example/");
        setContentView(R.layout.activity_splash);
        mBrandImage = findViewById(R.id.brand_logo);
        mAppZoneFailedText=findViewById(R.id.appzone_fail_text);
        fetchAppConfigs();
        setupAnimations();
    }

    private void fetchAppConfigs(){
        // Incrementing first makes the first run count 1. onAppZonesFailure retries only while the
        // count is below 2, so there are two attempts in all: 1, then a retry to 2, then give up.
        mRetryCount++;
        mAppZonesAsyncTask = new AppZonesTask(this).execute( null, null, null);
    }

    private void setupAnimations() {
        animMoveToTop = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.logo_move);
        animMoveToTop.setAnimationListener(this);
        mBrandImage.startAnimation(animMoveToTop);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    public void openLoginScreen() {
        LoginActivity.open(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flushMemory();
    }

    /**
     * Drops the references to the JSON, HTTP and animation objects when the screen is destroyed.
     */
    private void flushMemory() {
        gson = null;
        mLoginApi = null;
        retrofit = null;
        builder = null;
        animMoveToTop = null;
    }

    /**
     * Builds a lenient Gson parser and an OkHttp client with 20-second connect, read and write
     * timeouts, aimed at fetchUrl. mLoginApi is only usable after this runs.
     */
    private void createRetrofitAdapter() {

        gson = new GsonBuilder()
                .setLenient()
                .create();

        builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);

        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(fetchUrl)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();
        mLoginApi = retrofit.create(AccountApi.class);
    }


    private void fetchUrls(){
        mLoginApi.getBaseUrl()
                .enqueue(new Callback<Urls>() {
                    @Override
                    public void onResponse(Call<Urls> call, Response<Urls> response) {
                        if(response.isSuccessful()) {
                            // getPreferences uses this activity's own private preferences file, so
                            // only code that reads that same file will see the saved value.
                            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                            if(!response.body().DefaultUrl.isEmpty()){
                                ApplicationClass.URL="https://api.booking-service.example/";
                            }
                            else {
                                ApplicationClass.URL="https://api.booking-service.example/";
                            }

                            // The whole response body is stored as JSON under the key "Urls".
                            // apply() writes it asynchronously.
                            editor.putString("Urls", new Gson().toJson(response.body()));
                            editor.apply();
                            // finish() comes before opening login, so Back from the login screen
                            // does not return to the splash.
                            finish();
                            openLoginScreen();
                        }
                        else {
                         openLoginScreen();
                            ApplicationClass.URL="https://api.booking-service.example/";
                        }
                    }

                    @Override
                    public void onFailure(Call<Urls> call, Throwable t) {
                        openLoginScreen();
                        ApplicationClass.URL="https://api.booking-service.example/";
                    }
                });
    }

    @Override
    public void onAppZonesSuccess() {
        if(mAppZoneFailedText!=null) {
            mAppZoneFailedText.setVisibility(View.GONE);
        }

        finish();
        openLoginScreen();
    }

    @Override
    public void onAppZonesFailure() {

        // A first failure, with the count at 1, starts one more attempt. A second failure logs a
        // warning and continues to login without zones.
        if (mRetryCount < 2) {
        fetchAppConfigs();
        }else{
            timber.log.Timber.w("AppZone failed to load");
            finish();
            openLoginScreen();
        }

    }

    @Override
    public void OnAppZoneConnectedFailure() {
        // This only shows the failure text. It does not finish or retry, so the screen stays up
        // until a success or failure callback arrives.
        mAppZoneFailedText.setVisibility(View.VISIBLE);
    }
}
