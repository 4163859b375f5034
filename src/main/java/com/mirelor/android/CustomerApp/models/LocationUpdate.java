package com.mirelor.android.CustomerApp.models;

/**
 * Driver position pushed for the booking being tracked.
 */
public class LocationUpdate {
    public double Latitude;
    public double Longitude;
    public float Bearing;
    public float Speed;
}
