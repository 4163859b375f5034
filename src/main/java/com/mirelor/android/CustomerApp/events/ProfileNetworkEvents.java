/*
 * Declares event types for nine profile-related requests: loading the profile, loading, deleting
 * and adding saved addresses, uploading a profile image, updating the mobile number, geocoding by
 * address or by place id, and loading reports. Each request follows the same triple: a Start
 * subclass of OnStart whose argument is the request input, a Done subclass of OnDone holding the
 * response, and an Error subclass of OnFailed holding a message and int code. Every constructor
 * passes its arguments unchanged to the base class, so the generic types chosen here fix what
 * producers and subscribers must agree on.
 */
package com.mirelor.android.CustomerApp.events;

import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.Passenger;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;
import com.mirelor.android.CustomerApp.models.Reports;

import java.util.ArrayList;
import java.util.Map;

public class ProfileNetworkEvents extends BaseNetworkEvent
{
	/**
	 * Preset shared Error instance with message "UNHANDLED_MSG" and code -1. Every operation below
	 * has one such constant, built once at class load.
	 */
	public static final OnProfileLoadingError PROFILE_LOADING_ERROR = new OnProfileLoadingError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * The profile load takes a single String as input, while its Done returns a full Passenger
	 * model.
	 */
	public static class OnProfileLoadingStart extends OnStart<String>
	{
    	public OnProfileLoadingStart(String extra)
    	{
			super(extra);
		}
	}
    public static class OnProfileLoadingDone extends OnDone<Passenger>
    {
    	public OnProfileLoadingDone(Passenger response)
		{
			super(response);
		}
	}
    public static class OnProfileLoadingError extends OnFailed
    {
    	public OnProfileLoadingError(String message, int code)
		{
			super(message, code);
		}
	}

    public static final OnProfileAddressesLoadingError PROFILE_ADDRESSES_LOADING_ERROR = new OnProfileAddressesLoadingError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * Takes the same String input shape as the profile load but answers with a list of
	 * PassengerAddresses.
	 */
	public static class OnProfileAddressesLoadingStart extends OnStart<String>
	{
    	public OnProfileAddressesLoadingStart(String extra)
    	{
			super(extra);
		}
	}
    public static class OnProfileAddressesLoadingDone extends OnDone<ArrayList<PassengerAddresses>>
    {
    	public OnProfileAddressesLoadingDone(ArrayList<PassengerAddresses> response)
		{
			super(response);
		}
	}
    public static class OnProfileAddressesLoadingError extends OnFailed
    {
    	public OnProfileAddressesLoadingError(String message, int code)
		{
			super(message, code);
		}
	}

    public static final OnProfileAddressesDeleteError PROFILE_ADDRESSES_DELETE_ERROR = new OnProfileAddressesDeleteError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * Deletion input is a String-to-String map; its Done is typed Void, so success carries only
	 * null.
	 */
	public static class OnProfileAddressesDeleteStart extends OnStart<Map<String,String>>
	{
    	public OnProfileAddressesDeleteStart(Map<String,String> params)
    	{
			super(params);
		}
	}
    public static class OnProfileAddressesDeleteDone extends OnDone<Void>
    {
    	public OnProfileAddressesDeleteDone(Void response)
		{
			super(response);
		}
	}
    public static class OnProfileAddressesDeleteError extends OnFailed
    {
    	public OnProfileAddressesDeleteError(String message, int code)
		{
			super(message, code);
		}
	}

    public static final OnProfileAddressesAddError PROFILE_ADDRESSES_ADD_ERROR = new OnProfileAddressesAddError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * Add sends a PassengerAddresses, and its Done is also typed to a PassengerAddresses, here the
	 * response rather than the input.
	 */
	public static class OnProfileAddressesAddStart extends OnStart<PassengerAddresses>
	{
    	public OnProfileAddressesAddStart(PassengerAddresses extra)
    	{
			super(extra);
		}
	}
    public static class OnProfileAddressesAddDone extends OnDone<PassengerAddresses>
    {
    	public OnProfileAddressesAddDone(PassengerAddresses response)
		{
			super(response);
		}
	}
    public static class OnProfileAddressesAddError extends OnFailed
    {
    	public OnProfileAddressesAddError(String message, int code)
		{
			super(message, code);
		}
	}

    public static final OnProfileImageUploadError PROFILE_IMAGE_UPLOAD_ERROR = new OnProfileImageUploadError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * Image upload is the only request in this group whose input map is typed Map<String,Object>,
	 * so its values are not limited to Strings; the Done yields a String.
	 */
	public static class OnProfileImageUploadStart extends OnStart<Map<String,Object>>
	{
    	public OnProfileImageUploadStart(Map<String,Object> extra)
    	{
			super(extra);
		}
	}
    public static class OnProfileImageUploadDone extends OnDone<String>
    {
    	public OnProfileImageUploadDone(String response)
		{
			super(response);
		}
	}
    public static class OnProfileImageUploadError extends OnFailed
    {
    	public OnProfileImageUploadError(String message, int code)
		{
			super(message, code);
		}
	}

    public static final OnProfileMobileUpdateError PROFILE_MOBILE_UPDATE_ERROR = new OnProfileMobileUpdateError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * Mobile update takes String pairs and, like image upload, answers with a String.
	 */
	public static class OnProfileMobileUpdateStart extends OnStart<Map<String,String>>
	{
    	public OnProfileMobileUpdateStart(Map<String,String> extra)
    	{
			super(extra);
		}
	}
    public static class OnProfileMobileUpdateDone extends OnDone<String>
    {
    	public OnProfileMobileUpdateDone(String response)
		{
			super(response);
		}
	}
    public static class OnProfileMobileUpdateError extends OnFailed
    {
    	public OnProfileMobileUpdateError(String message, int code)
		{
			super(message, code);
		}
	}

	/**
	 * The Error class and its constant spell Geocoding while the Start and Done use GeoCoding;
	 * both spellings must be used as they stand when referring to this group.
	 */
	public static final OnGeocodingWithAddressError GEOCODING_WITH_ADDRESS_ERROR = new OnGeocodingWithAddressError(UNHANDLED_MSG, UNHANDLED_CODE);
	public static class OnGeoCodingWithAddressStart extends OnStart<Map<String,String>>
	{
    	public OnGeoCodingWithAddressStart(Map<String,String> extra)
    	{
			super(extra);
		}
	}
    public static class OnGeoCodingWithAddressDone extends OnDone<GooglePlacesGeocoding>
    {
    	public OnGeoCodingWithAddressDone(GooglePlacesGeocoding response)
		{
			super(response);
		}
	}
    public static class OnGeocodingWithAddressError extends OnFailed
    {
    	public OnGeocodingWithAddressError(String message, int code)
		{
			super(message, code);
		}
	}

	/**
	 * Same shapes as the address geocoding group, Map input and GooglePlacesGeocoding result, so
	 * subscribers can tell the two groups apart only by event class.
	 */
	public static final OnGeocodingWithPlaceIdError GEOCODING_WITH_PLACE_ID_ERROR = new OnGeocodingWithPlaceIdError(UNHANDLED_MSG, UNHANDLED_CODE);
	public static class OnGeoCodingWithPlaceIdStart extends OnStart<Map<String,String>>
	{
    	public OnGeoCodingWithPlaceIdStart(Map<String,String> extra)
    	{
			super(extra);
		}
	}
    public static class OnGeoCodingWithPlaceIdDone extends OnDone<GooglePlacesGeocoding>
    {
    	public OnGeoCodingWithPlaceIdDone(GooglePlacesGeocoding response)
		{
			super(response);
		}
	}
    public static class OnGeocodingWithPlaceIdError extends OnFailed
    {
    	public OnGeocodingWithPlaceIdError(String message, int code)
		{
			super(message, code);
		}
	}

    public static final OnProfileReportsLoadingError PROFILE_REPORTS_LOADING_ERROR = new OnProfileReportsLoadingError(UNHANDLED_MSG, UNHANDLED_CODE);
	/**
	 * Reports take a String map as input and return a single Reports model.
	 */
	public static class OnProfileReportsLoadingStart extends OnStart<Map<String,String>>
	{
    	public OnProfileReportsLoadingStart(Map<String,String> extra)
    	{
			super(extra);
		}
	}
    public static class OnProfileReportsLoadingDone extends OnDone<Reports>
    {
    	public OnProfileReportsLoadingDone(Reports response)
		{
			super(response);
		}
	}
    public static class OnProfileReportsLoadingError extends OnFailed
    {
    	public OnProfileReportsLoadingError(String message, int code)
		{
			super(message, code);
		}
	}

}
