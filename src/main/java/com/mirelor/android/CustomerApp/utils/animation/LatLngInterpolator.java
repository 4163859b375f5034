/*
 * Interpolates a map position between two LatLng points for a progress fraction, where 0 gives the
 * start and 1 the end. Linear blends latitude and longitude in degrees, while Spherical follows
 * the great-circle arc. Both return null when they catch an exception, so callers must allow a
 * null result.
 */
package com.mirelor.android.CustomerApp.utils.animation;

import com.google.android.gms.maps.model.LatLng;
import com.mirelor.android.CustomerApp.ApplicationClass;

public interface LatLngInterpolator {
	public LatLng interpolate(float fraction, LatLng a, LatLng b);

	public class Linear implements LatLngInterpolator {
		@Override
		public LatLng interpolate(float fraction, LatLng a, LatLng b) {
			try {
				// Example: fraction 0.5 between latitudes 10 and 20 gives 15.
				double lat = (b.latitude - a.latitude) * fraction + a.latitude;
				double lng = (b.longitude - a.longitude) * fraction + a.longitude;

				return new LatLng(lat, lng);
			}
			catch(Exception e)
			{
				ApplicationClass.sendLogs(e);
				return null;
			}
		}
	}

	public class Spherical implements LatLngInterpolator {
		@Override
		public LatLng interpolate(float fraction, LatLng from, LatLng to) {
			
			if(from == null || to == null)
				return null;
					
			try
			{			
				double fromLat = Math.toRadians(from.latitude);
				double fromLng = Math.toRadians(from.longitude);
				double toLat = Math.toRadians(to.latitude);
				double toLng = Math.toRadians(to.longitude);
	
				double cosFromLat = Math.cos(fromLat);
				double cosToLat = Math.cos(toLat);
	
				// Computes Spherical interpolation coefficients.
				double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
				double sinAngle = Math.sin(angle);
	
				// Points at the same place, or at opposite ends of the sphere, make sinAngle near
				// zero; dividing by it would blow up, so the start point is returned.
				if (sinAngle < 1E-06)
					return from;
	
				// Spherical interpolation weights: fraction 0 gives a = 1 and b = 0, which is the
				// start point, and fraction 1 gives the end point.
				double a = Math.sin((1 - fraction) * angle) / sinAngle;
				double b = Math.sin(fraction * angle) / sinAngle;
	
				// Converts from polar to vector and interpolate.
				double x = a * cosFromLat * Math.cos(fromLng) + b * cosToLat * Math.cos(toLng);
				double y = a * cosFromLat * Math.sin(fromLng) + b * cosToLat * Math.sin(toLng);
	
				double z = a * Math.sin(fromLat) + b * Math.sin(toLat);
	
				// Converts interpolated vector back to polar.
				double lat = Math.atan2(z, Math.sqrt(x * x + y * y));
				double lng = Math.atan2(y, x);
	
				return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));	
			}
			catch(Exception e)
			{
				ApplicationClass.sendLogs(e);
				return null;
			}
			
		}
	
		/**
		 * Central angle in radians between two points on a unit sphere; it returns 0 if the
		 * computation throws.
		 */
		private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
			// Haversine's formula
			
			double dLat = fromLat - toLat;
			double dLng = fromLng - toLng;
			double distanceAngle = 0.0;
			
			try
			{
				distanceAngle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) + Math.cos(fromLat) * Math.cos(toLat) * Math.pow(Math.sin(dLng / 2), 2)));
			}
			catch(Exception e)
			{
				ApplicationClass.sendLogs(e);
			}
			
			return distanceAngle;
		}
	}
}
