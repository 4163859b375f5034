/*
 * Gson fills predictions from the reply's "predictions" array; it stays null when the reply lacks
 * that key.
 */
package com.mirelor.android.CustomerApp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Google place autocomplete reply.
 */
public class GoogleAddressPredictions {

    @SerializedName("predictions")
    @Expose
    public ArrayList<AddressPredictions> predictions = null;
}
