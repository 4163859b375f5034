package com.mirelor.android.CustomerApp.models;

import java.util.List;

/**
 * Route reply of the directions server. Each path holds the encoded polyline (points), its length
 * in metres (distance) and its duration in milliseconds (time), both read as strings.
 */
public class HopperDirections {

    public List<Path> paths;

    public static class Path {

        public String points;

        public String distance;

        public String time;
    }
}
