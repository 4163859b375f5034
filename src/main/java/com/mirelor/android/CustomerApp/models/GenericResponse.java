package com.mirelor.android.CustomerApp.models;

/**
 * Error body of a failed call. The booking backend fills Message; Google replies fill
 * error_message.
 */
public class GenericResponse {

    public String Message;

    public String error_message;
}
