/*
 * Plain holder of six string fields describing a device, with no methods.
 */
package com.mirelor.android.CustomerApp.models;

public class Device {
    public String Id;
    public String TenantId;
    public String PassengerId;
    public String Name;
    public String Token;
    public String Type;
}
