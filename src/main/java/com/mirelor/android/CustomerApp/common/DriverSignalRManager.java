/*
 * Singleton that keeps a SignalR hub connection for nearby-driver updates. startSignalR builds the
 * connection with the login token and passenger id, tracks its state in a disconnected flag,
 * blocks until the first start attempt ends, and subscribes to two hub messages whose payloads go
 * to the registered NearbyDriversCallbacks on the main thread. sendLocationToSignalR pushes the
 * passenger's location to the hub and restarts a lost connection; stopSignalR ends it.
 * startSignalR must run before sending, since the proxy is null until then.
 */
package com.mirelor.android.CustomerApp.common;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.models.DriverLocationUpdate;
import com.mirelor.android.CustomerApp.models.NearbyDrivers;
import com.mirelor.android.CustomerApp.models.NearestDriver;
import com.mirelor.android.CustomerApp.models.UpdatePassengerLocation;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

public class DriverSignalRManager {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static DriverSignalRManager instance;
    private NearbyDriversCallbacks mNearbyCallbacks;
    /**
     * Main-thread handler, null until startSignalR runs; every call into mNearbyCallbacks is
     * posted through it.
     */
    public Handler mHandler;
    /**
     * Rebuilt as a new list for each updateNearByDriver message.
     */
    public ArrayList<NearestDriver> mNearestDriverArrayList = new ArrayList<>();
    private HubProxy mNearbyDriverProxy;
    private HubConnection mHubConnection;
    /**
     * Written from the connection callbacks and read in sendLocationToSignalR.
     */
    private boolean disconnected;


    public static DriverSignalRManager getInstance() {
        if (instance == null) {
            instance = new DriverSignalRManager();
        }
        return instance;
    }

    public void startSignalR() {
        // Created here on the main looper, so posted callbacks reach the main thread whichever
        // thread calls startSignalR.
        mHandler = new Handler(Looper.getMainLooper());
        // Loads the Android HTTP platform component before the HubConnection is created.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        String passengerId = ApplicationClass.mobileState.Passenger.Id;
        // The hub URL comes from the customerapp.hub.url system property, falling back to the
        // built-in address; the query string carries the access token and passenger id, and the
        // Logger discards all messages. Both loginSuccess and mobileState.Passenger must be set
        // before this call.
        mHubConnection = new HubConnection(System.getProperty("customerapp.hub.url", "https://api.dispatch.example/signalR/hubs"),
                "token=" + ApplicationClass.loginSuccess.access_token + "&passengerId=" + passengerId, false, new Logger() {
            @Override
            public void log(String s, LogLevel logLevel) {
            }
        });
        mNearbyDriverProxy = mHubConnection.createHubProxy("AppDeviceHub");

        // Of the handlers registered below, the error and closed callbacks set disconnected to
        // true. sendLocationToSignalR reads that flag.
        mHubConnection.connected(new Runnable() {
            @Override
            public void run() {
                disconnected = false;
                System.out.println("Signalr Connected....");
            }
        });

        mHubConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                disconnected = false;
                System.out.println("Signalr Reconnecting....");
            }
        });

        mHubConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                disconnected = false;
                System.out.println("Signalr reconnected....");
            }
        });

        mHubConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                disconnected =  true;

                throwable.printStackTrace();
                System.out.println("Signalr Error....");
            }
        });
        mHubConnection.closed(new Runnable() {
            @Override
            public void run() {
                disconnected = true;
                System.out.println("Signalr DISCONNECTED");
            }
        });

       // get() blocks the calling thread until the first connection attempt ends; a failure is
       // caught below rather than thrown to the caller.
       SignalRFuture<Void> connectTask = mHubConnection.start();
        try {
            connectTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            // The handlers below are still registered, so the next location send connects again.
            disconnected = true;
        }

        // This message name matches the hub method sendLocationToSignalR invokes.
        mNearbyDriverProxy.on("updateNearByDriver", new SubscriptionHandler1<NearbyDrivers>() {
            @Override
            public void run(NearbyDrivers nearbyDrivers) {
                System.out.println("Got response for location invoke");
                // Replaced here by a new list, so a list the callback already holds is not changed.
                processNearByDrivers(nearbyDrivers);
                // A local captures this message's list so the posted Runnable shows it even if a
                // later message replaces the field before the Runnable runs.
                final ArrayList<NearestDriver> drivers = mNearestDriverArrayList;
                if (mNearbyCallbacks != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNearbyCallbacks.showDriversOnMap(drivers);
                        }
                    });
                }
            }

            /**process NearDriverResponse
             *
             * @param nearbyDrivers NearbyDriver Model
             */
            private void processNearByDrivers(NearbyDrivers nearbyDrivers) {
                // A null payload empties the list. Otherwise NearestDriver goes first, then
                // Drivers; e.g. one NearestDriver and 3 Drivers give 4 entries with it at index
                // 0.
                if (nearbyDrivers != null) {
                    mNearestDriverArrayList = new ArrayList<>();
                    if (nearbyDrivers.NearestDriver != null) {
                        mNearestDriverArrayList.add(nearbyDrivers.NearestDriver);

                    }
                    if (nearbyDrivers.Drivers != null) {
                        mNearestDriverArrayList.addAll(nearbyDrivers.Drivers);
                    }
                } else {
                    mNearestDriverArrayList = new ArrayList<>();
                }

            }
        }, NearbyDrivers.class);
        mNearbyDriverProxy.on("updateNearbyDriverLocation", new SubscriptionHandler1<DriverLocationUpdate>() {
            @Override
            public void run(DriverLocationUpdate driverLocationUpdate) {
                System.out.println("Got Driver update");
                if (mNearbyCallbacks != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The Location is built inside the posted Runnable with an empty
                            // provider name, copying the four fields from the update; the callback
                            // also gets the driver id.
                            Location location = new Location("");
                            location.setLatitude(driverLocationUpdate.Latitude);
                            location.setLongitude(driverLocationUpdate.Longitude);
                            location.setBearing(driverLocationUpdate.Bearing);
                            location.setSpeed(driverLocationUpdate.Speed);
                            mNearbyCallbacks.updateDriversLocationOnMap(location, driverLocationUpdate.DriverId);
                        }
                    });


                }
            }
        }, DriverLocationUpdate.class);
    }

    public void stopSignalR() {
        // Guards calls made before startSignalR.
        if (mHubConnection != null) {
            mHubConnection.stop();
        }
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops updates from being
     * posted.
     */
    public void setCallbacks(NearbyDriversCallbacks callbacks) {
        this.mNearbyCallbacks = callbacks;
    }

    public void sendLocationToSignalR(UpdatePassengerLocation updatePassengerLocation) {
        // Before startSignalR the proxy is null and the location is dropped.
        if (mNearbyDriverProxy != null) {
            // After the error or closed callback has fired, it calls the same start() that
            // startSignalR connects with, without waiting on its result.
            if(disconnected){
                mHubConnection.start();
            }
            mNearbyDriverProxy.invoke("updateNearByDriver", updatePassengerLocation);
        }
    }

    /**
     * Both methods are called on the main thread through mHandler.
     */
    public interface NearbyDriversCallbacks {
        void showDriversOnMap(ArrayList<NearestDriver> nearestDriverArrayList);

        void updateDriversLocationOnMap(Location location, String driverId);
    }
}
