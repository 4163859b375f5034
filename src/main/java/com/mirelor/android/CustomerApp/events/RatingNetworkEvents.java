/*
 * Defines the Start, Done and Error events for rating a driver: the Start carries String-to-String
 * parameters, the Done is typed Void so it can hold only null, and RATE_DRIVER_ERROR is a shared
 * preset Error built from the inherited unhandled message and code.
 */
package com.mirelor.android.CustomerApp.events;

import java.util.Map;

public class RatingNetworkEvents extends BaseNetworkEvent
{
	public static final OnRateDriverError RATE_DRIVER_ERROR = new OnRateDriverError(UNHANDLED_MSG, UNHANDLED_CODE);
	public static class OnRateDriverStart extends OnStart<Map<String,String>>
	{
		public OnRateDriverStart(Map<String,String> extra)
		{
			super(extra);
		}
	}
	public static class OnRateDriverDone extends OnDone<Void>
	{
		public OnRateDriverDone(Void response)
		{
			super(response);
		}
	}
	public static class OnRateDriverError extends OnFailed
	{
		public OnRateDriverError(String message, int code)
		{
			super(message, code);
		}
	}
}
