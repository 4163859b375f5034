/*
 * Turns connectivity broadcasts into show or hide calls on a single listener. A listener must be
 * set with registerReceiver before broadcasts have any effect; until then, onReceive returns at
 * once.
 */
package com.mirelor.android.CustomerApp.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION. On every broadcast it tells the
 * registered listener whether to show the no-internet message or hide it again.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void showSnackBar(String message);

        void hideSnackBar();
    }

    /**
     * Holds only one listener; a later registerReceiver call replaces the earlier one.
     */
    private ConnectivityListener mListener;

    public void registerReceiver(ConnectivityListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo activeNetwork = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a network that is both present and connected hides the message; a network that is
        // still connecting, or none at all, shows it.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            mListener.hideSnackBar();
        } else {
            mListener.showSnackBar("No internet connection. Please check your internet.");
        }
    }
}
