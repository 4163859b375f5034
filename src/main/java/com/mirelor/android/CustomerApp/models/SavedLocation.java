/*
 * Gson target for a saved-locations response, holding three lists: passenger addresses, client
 * addresses and historic locations, each bound to its JSON key by @SerializedName.
 */
package com.mirelor.android.CustomerApp.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SavedLocation  {

    @SerializedName("PassengerAddress")
    public ArrayList<AddressPredictions> PassengerAddress;
    /**
     * This JSON key starts lower-case, unlike the other two, and it must match the payload's
     * spelling exactly.
     */
    @SerializedName("clientAddress")
    public ArrayList<ClientAddress> ClientAddress;
    @SerializedName("HistoricLocations")
    public ArrayList<AddressPredictions> HistoricLocations;

    @Override
    public String toString() {
        return "SavedLocation{" +
                "passengerAddress = '" + PassengerAddress + '\'' +
                ",clientAddress = '" + ClientAddress + '\'' +
                ",historicLocations = '" + HistoricLocations + '\'' +
                "}";
    }
}
