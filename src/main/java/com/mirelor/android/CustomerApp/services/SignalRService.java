/*
 * Keeps a SignalR hub connection to "AppDeviceHub", passing the login access token and the current
 * booking id in the query string. Start, bind and rebind queue a reconnect on a single-thread
 * executor; unbind and destroy queue a stop. Driver locations and booking updates from the hub,
 * along with connected and reconnecting states, are forwarded to the registered SignalRCallbacks
 * on the main thread through mHandler. Clients bind, get the instance from LocalBinder, and call
 * setCallbacks.
 */
package com.mirelor.android.CustomerApp.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.LocationUpdate;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

public class SignalRService extends Service {

    private final IBinder mBinder = new LocalBinder();
    /**
     * Main-looper handler created in onCreate; all SignalRCallbacks calls are posted through it.
     */
    private Handler mHandler;
    private HubConnection mHubConnection;
    // Connecting waits on the network, so the connection is started and stopped in order on this
    // thread, off the main thread.
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Shared task instances, so each lifecycle call queues the same start or stop work onto
     * mExecutor.
     */
    private final Runnable mStartSignalR = new Runnable() {
        @Override
        public void run() {
            startSignalR();
        }
    };
    private final Runnable mStopSignalR = new Runnable() {
        @Override
        public void run() {
            stopSignalR();
        }
    };

    private HubProxy mPassengerTrackingProxy;
    private HubProxy mAppBookingHubProxy;


    /**
     * Checked for null before each post; while it is null, hub events are dropped.
     */
    private SignalRCallbacks serviceCallbacks;

    /**
     * All methods are called on the main thread.
     */
    public interface SignalRCallbacks {
        void updateBookingOnMap(Booking booking);

        void updateLocationOnMap(Location loc);

        void updateSignalRConnectionStatus(String value);

        void tripCompleted(Booking booking);
    }

    public SignalRService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mExecutor.execute(mStartSignalR);
        // START_NOT_STICKY: the system does not restart the service after killing it unless a new
        // start intent arrives.
        return START_NOT_STICKY;
    }

    public void setCallbacks(SignalRCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The stop is queued before shutdown; shutdown still runs already-queued tasks but
            // rejects new ones. A rejected execute throws and is passed to handleException.
            mExecutor.execute(mStopSignalR);
            mExecutor.shutdown();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each start, bind and rebind calls startSignalR, which stops the previous connection and
        // builds a new one in mHubConnection.
        mExecutor.execute(mStartSignalR);
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        mExecutor.execute(mStartSignalR);
        super.onRebind(intent);
    }

    /**
     * Returning true makes the system call onRebind, not onBind, when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        mExecutor.execute(mStopSignalR);
        return true;
    }

    /**
     * Does nothing before the first start; the stopped connection object stays in mHubConnection
     * until startSignalR replaces it.
     */
    private void stopSignalR() {
        if (mHubConnection != null)
            mHubConnection.stop();

    }

    /**
     * Runs on mExecutor and blocks it until the connection start completes. Subscriptions are
     * added only after a successful start, so an interrupt or start error returns with no handlers
     * attached.
     */
    private void startSignalR() {
        stopSignalR();

        // Installs the Android HTTP components the SignalR client uses; this is done again on
        // every start.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());

        // ApplicationClass.mobileState must be non-null here; with no current booking, the
        // bookingId parameter is left empty.
        String bookingId = ApplicationClass.mobileState.CurrentBooking == null ? "" : ApplicationClass.mobileState.CurrentBooking.Id;

        // Connect to the server
        mHubConnection = new HubConnection(System.getProperty("customerapp.hub.url", "https://api.service.example/signalR/hubs"), "token=" + ApplicationClass.loginSuccess.access_token + "&bookingId=" + bookingId, false, new Logger() {
            @Override
            public void log(String message, LogLevel level) {

            }

        });
        // Create the hub proxy
        mPassengerTrackingProxy = mHubConnection.createHubProxy("AppDeviceHub");


        // Connection callbacks arrive on SignalR client threads, hence the post to mHandler before
        // touching callbacks.
        mHubConnection.connected(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr Connected....");


                if (serviceCallbacks != null) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            serviceCallbacks.updateSignalRConnectionStatus("Connected");
                        }
                    });
                }
            }
        });


        mHubConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr Reconnecting....");

                if (serviceCallbacks != null) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            serviceCallbacks.updateSignalRConnectionStatus("Reconnecting");
                        }
                    });
                }

            }
        });


        // Only connected and reconnecting reach the callbacks; reconnected, error and closed only
        // print.
        mHubConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr reconnected....");
            }
        });


        mHubConnection.error(new ErrorCallback() {

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }

        });

        mHubConnection.closed(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr DISCONNECTED");
            }
        });
        // Because get blocks the single executor thread, a stop or restart queued meanwhile runs
        // only after this start finishes or fails.
        SignalRFuture<Void> startFuture = mHubConnection.start();
        try {
            startFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        } catch (ExecutionException ex) {
            ex.printStackTrace();
            return;
        }

        // Subscribe to driver location updates
        mPassengerTrackingProxy.on("updateDriverLocation", new SubscriptionHandler1<LocationUpdate>() {
            @Override
            public void run(LocationUpdate locationUpdate) {


                if (serviceCallbacks != null) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Builds a Location with an empty provider name, copying latitude,
                            // longitude, bearing and speed from the update.
                            Location loc = new Location("");
                            loc.setLatitude(locationUpdate.Latitude);
                            loc.setLongitude(locationUpdate.Longitude);
                            loc.setBearing(locationUpdate.Bearing);
                            loc.setSpeed(locationUpdate.Speed);

                            serviceCallbacks.updateLocationOnMap(loc);
                        }
                    });
                }

            }
        }, LocationUpdate.class);


        // Subscribe to booking updates for the passenger
        mPassengerTrackingProxy.on("updateBookingInfoForPassenger", new SubscriptionHandler1<Booking>() {

            @Override
            public void run(Booking bookingObj) {


                if (serviceCallbacks != null) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Completed bookings, matched case-insensitively, trigger an
                            // asynchronous mobile-state refresh and tripCompleted; other statuses
                            // set the history refresh flag and update the map.
                            if (bookingObj.BookingStatus.equalsIgnoreCase("Completed")) {
                                ApplicationClass.getAsyncMobileState();
                                serviceCallbacks.tripCompleted(bookingObj);
                            } else {
                                ApplicationClass.refreshHistoryBookingFragment = true;
                                serviceCallbacks.updateBookingOnMap(bookingObj);
                            }
                        }
                    });
                }
            }
        }, Booking.class);
    }

    /**
     * Lets bound clients in the same process get the service instance directly.
     */
    public class LocalBinder extends Binder {
        public SignalRService getService() {
            // Return this instance so clients can call public methods
            return SignalRService.this;
        }
    }
}
