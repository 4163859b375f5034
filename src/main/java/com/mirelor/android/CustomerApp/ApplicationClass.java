/*
 * Holds process-wide state in static fields that screens read and write directly. onCreate sets up
 * logging, the Realm database and the Maps key once. API proxies are created on demand from the
 * shared clients in RetrofitClients, one factory per base URL. The zone helpers need mAppZonesList
 * and mPolygonList to stay in step: liesInZone returns a position in the polygon list, and
 * getAppConfigId, getLeadTime and getTimeMultiplier use that position to read the zone list. The
 * mobile-state and saved-address refreshes are started here as tasks.
 */
package com.mirelor.android.CustomerApp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.mirelor.android.CustomerApp.common.AvenirFonts;
import com.mirelor.android.CustomerApp.common.logging.AppLogger;
import com.mirelor.android.CustomerApp.common.logging.NullLogTree;
import com.mirelor.android.CustomerApp.database.AppZoneMigration;
import com.mirelor.android.CustomerApp.models.AppZones;
import com.mirelor.android.CustomerApp.models.Driver;
import com.mirelor.android.CustomerApp.models.LoginSuccess;
import com.mirelor.android.CustomerApp.models.MobileState;
import com.mirelor.android.CustomerApp.network.RetrofitClients;
import com.mirelor.android.CustomerApp.tasks.KnownLocationsTask;
import com.mirelor.android.CustomerApp.tasks.MobileStateTask;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import timber.log.Timber;

/**
 * The application: state shared by every screen (login, mobile state, service zones), the Retrofit
 * API factories, fonts, logging and the Realm set-up.
 */
public class ApplicationClass extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the platform has created the
     * application.
     */
    private static ApplicationClass instance;

    public static String URL;
    public static Context mContext;
    public static LoginSuccess loginSuccess;
    public static MobileState mobileState;
    public static String googleApiKey;

    public static boolean isBookingFragmentActive;
    public static boolean refreshHistoryBookingFragment;
    public static boolean isCancel;
    /**
     * The only flag that starts true; the other booleans start false.
     */
    public static boolean shouldFetchFromLoc = true;
    public static boolean asapAllowed;

    /**
     * Entry i of mPolygonList is the decoded path of zone i in mAppZonesList.
     */
    public static List<AppZones> mAppZonesList = new ArrayList<>();
    public static List<List<LatLng>> mPolygonList = new ArrayList<>();

    /**
     * Created on the first getTypeFace call and reused after that.
     */
    private AvenirFonts mAvenirFonts;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application object lives as long as the process, so these static references stay
        // valid for the process's whole lifetime.
        instance = this;
        mContext = getApplicationContext();
        // Planted before the Realm and metadata steps, so failures that handleException logs from
        // those steps reach this tree.
        Timber.plant(new NullLogTree());
        // Realm.init must run before setDefaultConfiguration and before any code opens the default
        // Realm.
        Realm.init(this);
        // Schema version 2: a database stored with an older version is passed through
        // AppZoneMigration when it is opened.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new AppZoneMigration())
                .build());
        // Any failure is logged and leaves googleApiKey null instead of stopping start-up. This
        // includes a NullPointerException when the manifest has no meta-data bundle.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            googleApiKey = info.metaData.getString("com.google.android.geo.API_KEY");
        } catch (Exception e) {
            handleException(e);
        }
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    /**
     * 0 book, 1 medium, 2 heavy, 3 medium oblique; any other index gives medium.
     */
    public Typeface getTypeFace(int typefaceType) {
        if (mAvenirFonts == null) {
            mAvenirFonts = new AvenirFonts(this);
        }
        // Index 1 has no case of its own; it reaches medium through default.
        switch (typefaceType) {
            case 0:
                return mAvenirFonts.getBook();
            case 2:
                return mAvenirFonts.getHeavy();
            case 3:
                return mAvenirFonts.getMediumOblique();
            default:
                return mAvenirFonts.getMedium();
        }
    }

    /**
     * Each call builds a new proxy from the shared Retrofit instance. The proxy holds no state, so
     * callers may keep it or call again.
     */
    public static <T> T getApi(Class<T> api) {
        return RetrofitClients.getInstance().getRetrofit().create(api);
    }

    /**
     * This and the two factories below work the same way on the directions, Google Maps and
     * reverse-geocoder clients. One interface, such as CustomerApi, can be passed to several of
     * them.
     */
    public static <T> T getHopperApi(Class<T> api) {
        return RetrofitClients.getInstance().getHopperRetrofit().create(api);
    }

    public static <T> T getGoogleMapsApi(Class<T> api) {
        return RetrofitClients.getInstance().getGoogleMapsRetrofit().create(api);
    }

    public static <T> T getGeocodingApi(Class<T> api) {
        return RetrofitClients.getInstance().getGeoCodingRetrofit().create(api);
    }

    /**
     * Logs to Timber and to Logcat at warn level under the tag ApplicationClass, and never
     * rethrows.
     */
    public static void handleException(Exception e) {
        Timber.e(e);
        Log.w("ApplicationClass", e);
    }

    /**
     * Logs locally through handleException, then sends the full stack trace text to AppLogger
     * under the label "Exception".
     */
    public static void sendLogs(Exception e) {
        handleException(e);
        AppLogger.sendError("Exception", Log.getStackTraceString(e));
    }

    /**
     * Returns without waiting; each call starts a separate task instance.
     */
    public static void getAsyncMobileState() {
        new MobileStateTask().execute();
    }

    public static void getSavedAddressesInBackground() {
        new KnownLocationsTask().execute();
    }

    /**
     * Index in mAppZonesList of the first zone whose polygon holds the point, or -1.
     */
    public static int liesInZone(LatLng latLng) {
        // Zones are tested in list order and the first match wins, so where polygons overlap, the
        // earlier zone is returned. The true argument makes PolyUtil treat the edges as geodesic.
        // An empty polygon list gives -1.
        for (int i = 0; i < mPolygonList.size(); i++) {
            if (PolyUtil.containsLocation(latLng, mPolygonList.get(i), true)) {
                return i;
            }
        }
        return -1;
    }

    private static AppZones getZone(int zone) {
        // Guards against the -1 from liesInZone and against any index past the end of the list,
        // giving null instead of throwing.
        return zone >= 0 && zone < mAppZonesList.size() ? mAppZonesList.get(zone) : null;
    }

    public static String getAppConfigId(int zone) {
        AppZones appZones = getZone(zone);
        // Null both for an unknown zone and for a zone whose Id is null.
        return appZones == null ? null : appZones.Id;
    }

    public static String getLeadTime(int zone) {
        AppZones appZones = getZone(zone);
        return appZones == null ? null : appZones.LeadTime;
    }

    public static Double getTimeMultiplier(int zone) {
        AppZones appZones = getZone(zone);
        // Falls back to 1.0 when the zone is missing or has no multiplier; otherwise returns the
        // zone's TimeMultiplier as a Double.
        return appZones == null || appZones.TimeMultiplier == null ? 1.0 : Double.valueOf(appZones.TimeMultiplier);
    }

    /**
     * The passenger can book on the client's account when linked to a client that is not on hold.
     */
    public static boolean isAccountBookable() {
        // Each link is null-checked in order, so a missing mobile state, passenger or client gives
        // false instead of an exception.
        return mobileState != null && mobileState.Passenger != null && mobileState.Passenger.Client != null
                && !mobileState.Passenger.Client.OnHold;
    }

    public static Driver getCurrentDriver() {
        // Null when no mobile state is loaded or there is no current booking; it can also be null
        // when the booking carries no driver.
        if (mobileState == null || mobileState.CurrentBooking == null) {
            return null;
        }
        return mobileState.CurrentBooking.Driver;
    }
}
