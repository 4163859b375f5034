/*
 * Keeps a SignalR hub connection open while a client is bound, forwarding the passenger's location
 * broadcasts to the hub and handing nearby-driver updates to ServiceCallbacks on the main thread.
 * onBind and onRebind queue startSignalR, and onUnbind and onDestroy queue stopSignalR, on one
 * single-thread executor, so starts and stops run in call order and never overlap. startSignalR
 * registers the location receiver, connects with the stored access token and passenger id, waits
 * for the connection, then subscribes to two hub events.
 */
package com.mirelor.android.CustomerApp.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.models.DriverLocationUpdate;
import com.mirelor.android.CustomerApp.models.NearbyDrivers;
import com.mirelor.android.CustomerApp.models.UpdatePassengerLocation;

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

public class NearByDriverService extends Service {
    /**
     * Returned from onBind; a client casts it to LocalBinder to reach this instance and call
     * setCallbacks.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Set by startSignalR and used by the broadcast receiver to send locations; each start
     * replaces it with a proxy on the new connection.
     */
    private HubProxy mNearbyDriverProxy;
    private HubConnection mHubConnection;
    // Connecting waits on the network, so the connection is started and stopped in order on this
    // thread, off the main thread.
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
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

    private Handler mHandler;
    /**
     * Created in onCreate on the main looper; hub handlers post here so every ServiceCallbacks
     * call runs on the main thread.
     */
    private Handler mMainHandler;

    /**
     * Null means no listener; the hub handlers skip their work while it is null.
     */
    private ServiceCallbacks serviceCallbacks;

    /**
     * Registered in startSignalR and unregistered in stopSignalR, so locations are forwarded only
     * between a start and the next stop.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras, or a proxy not yet created by startSignalR, make this throw; the
                // catch only logs it, and that location is dropped.
                UpdatePassengerLocation updatePassengerLocation = intent.getExtras().getParcelable("com.mirelor.android.CustomerApp.location");
                mNearbyDriverProxy.invoke("updateNearByDriver", updatePassengerLocation);
            } catch (Exception ex) {
                ApplicationClass.sendLogs(ex);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before any hub handler posts to it; onCreate runs before onBind.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void setCallbacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Queued rather than run here, so it waits for any start in progress; shutdown still
            // runs that queued stop but refuses later tasks.
            mExecutor.execute(mStopSignalR);
            mExecutor.shutdown();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The connection follows binding, not start requests, and the service is not recreated
        // after being killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder at once; the connection is made on mExecutor.
        mExecutor.execute(mStartSignalR);
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Reached because onUnbind returns true; this start queues behind the stop from the
        // earlier unbind.
        mExecutor.execute(mStartSignalR);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mExecutor.execute(mStopSignalR);
        return true;
    }

    private void stopSignalR() {
        if (mHubConnection != null)
            mHubConnection.stop();
        LocalBroadcastManager.getInstance(NearByDriverService.this).unregisterReceiver(broadcastReceiver);
    }

    private void startSignalR() {
        //REGISTER RECIEVER TO RECEIVE LOCATION
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mirelor.android.CustomerApp.broadcast");
        // Registered before the proxy below exists; on the first start, a location arriving before
        // the proxy is set throws in the receiver and is only logged.
        LocalBroadcastManager.getInstance(NearByDriverService.this).registerReceiver(broadcastReceiver, intentFilter);

        // Must run before the HubConnection is built so the client uses the Android HTTP
        // component.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());

        // Create the connection to the server.

        String passengerId = ApplicationClass.mobileState.Passenger.Id;

        // The query string carries the access token and passenger id; the URL can be set through
        // the customerapp.hub.url system property, and the logger drops all messages.
        mHubConnection = new HubConnection(System.getProperty("customerapp.hub.url", "https://api.example/signalR/hubs"),
                "token=" + ApplicationClass.loginSuccess.access_token + "&passengerId=" + passengerId, false, new Logger() {
            @Override
            public void log(String message, LogLevel level) {
            }
        });

        // Create the hub proxy.
        mNearbyDriverProxy = mHubConnection.createHubProxy("AppDeviceHub");

        mHubConnection.connected(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr Connected....");
                if(serviceCallbacks != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });

        mHubConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr Reconnecting....");
                if(serviceCallbacks != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });

        mHubConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr reconnected....");
            }
        });

        mHubConnection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                System.out.println("Signalr Error....");
            }
        });

        mHubConnection.closed(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr DISCONNECTED");
            }
        });

        // Start the connection.
        SignalRFuture<Void> pendingTask = mHubConnection.start();

        try {
            // Blocks the executor thread until the connection is made, which also holds back any
            // queued stop until this attempt ends.
            pendingTask.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            // On failure no subscriptions are made, so no driver updates arrive until the next
            // start; the receiver stays registered until the next stop.
            return;
        }

        // Subscribe to driver updates pushed by the hub.
        mNearbyDriverProxy.on("updateNearByDriver", new SubscriptionHandler1<NearbyDrivers>() {
            @Override
            public void run(final NearbyDrivers nearByDrivers) {
                // Checked here to skip posting when nobody is listening, and checked again on the
                // main thread because setCallbacks may clear it before the post runs.
                if (serviceCallbacks != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (serviceCallbacks != null) {
                                serviceCallbacks.showDriversOnMap(nearByDrivers);
                            }
                            System.out.println();
                        }
                    });
                }
            }
        }, NearbyDrivers.class);

        // Same pattern for a second hub event, passing each DriverLocationUpdate to
        // updateDriversLocationOnMap.
        mNearbyDriverProxy.on("updateNearbyDriverLocation", new SubscriptionHandler1<DriverLocationUpdate>() {
            @Override
            public void run(final DriverLocationUpdate driverLocationUpdate) {
                if (serviceCallbacks != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (serviceCallbacks != null) {
                                serviceCallbacks.updateDriversLocationOnMap(driverLocationUpdate);
                            }
                            System.out.println("Got Driver Updates");
                        }
                    });
                }
            }
        }, DriverLocationUpdate.class);
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public NearByDriverService getService() {
            return NearByDriverService.this;
        }
    }

    /**
     * Implemented by the bound client; both methods run on the main thread with the parsed hub
     * payload.
     */
    public interface ServiceCallbacks {
        void showDriversOnMap(NearbyDrivers nearbyDrivers);

        void updateDriversLocationOnMap(DriverLocationUpdate driverLocationUpdate);
    }

}
