/*
 * Moves a map marker from its current position to a target over 3000 ms, computing each
 * intermediate position with a LatLngInterpolator. The public entry point animateMarker uses the
 * ObjectAnimator variant; the Handler-loop and ValueAnimator variants are package-private
 * alternatives with the same duration. Each one reads the start position from the marker and
 * writes every frame back through Marker.setPosition, so it must run on the main thread that owns
 * the map.
 */
package com.mirelor.android.CustomerApp.utils.animation;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mirelor.android.CustomerApp.ApplicationClass;

/**
 * Animate marker
 * 
 */
public class MarkerAnimator {
	/**
	 * Animate marker to the given position with the given interpolator.
	 */
	public static void animateMarker(final Marker marker, final LatLng toPosition,
			final LatLngInterpolator latLngInterpolator) {
		animateMarkerToICS(marker, toPosition, latLngInterpolator);
	}

	/**
	 * Animate marker for gingerbread.
	 */
	static void animateMarkerToGB(final Marker marker, final LatLng finalPosition,
			final LatLngInterpolator latLngInterpolator) {
		try {
			final LatLng startPosition = marker.getPosition();
			// Handler() binds to the calling thread's Looper, so this method must be called on a
			// thread that has one, normally the main thread.
			final Handler handler = new Handler();
			final long start = SystemClock.uptimeMillis();

			final Interpolator interpolator = new AccelerateDecelerateInterpolator();
			final float durationInMs = 3000;

			// Each run computes raw progress t from elapsed uptime, eases it, moves the marker and
			// reposts itself every 16 ms until t reaches 1; the fields hold that frame's values.
			handler.post(new Runnable() {
				long elapsed;
				float t;
				float v;

				@Override
				public void run() {
					try {
						// Calculate progress using interpolator
						elapsed = SystemClock.uptimeMillis() - start;
						// Example: 1500 ms elapsed gives t = 0.5, which the accelerate-decelerate
						// curve maps to 0.5; at 750 ms, t = 0.25 maps to about 0.15.
						t = elapsed / durationInMs;
						v = interpolator.getInterpolation(t);

						marker.setPosition(latLngInterpolator.interpolate(v,
								startPosition, finalPosition));

						// Repeat till progress is completed.
						if (t < 1) {
							// Post again 16ms later.
							handler.postDelayed(this, 16);
						}
					} catch (Exception e) {
						ApplicationClass.handleException(e);
					}
				}
			});

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Animate marker for honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static void animateMarkerToHC(final Marker marker, final LatLng finalPosition,
            final LatLngInterpolator latLngInterpolator) {

        try {
            final LatLng startPosition = marker.getPosition();

            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            try {
                                // The fraction runs from 0 to 1 over 3000 ms after the animator's
                                // default easing, and goes straight to the interpolator together
                                // with the start position captured before the animator started.
                                float v = animation.getAnimatedFraction();
                                LatLng newPosition = latLngInterpolator
                                        .interpolate(v, startPosition,
                                                finalPosition);
                                marker.setPosition(newPosition);
                            } catch (Exception e) {
                                ApplicationClass.handleException(e);
                            }
                        }

                    });

            valueAnimator.setFloatValues(0, 1);
            valueAnimator.setDuration(3000);
            valueAnimator.start();

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Animate marker for ICS.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static void animateMarkerToICS(Marker marker, LatLng toPosition,
                                   final LatLngInterpolator latLngInterpolator) {
        try {
            // Adapts the LatLngInterpolator to the animator's evaluator, passing each frame's
            // fraction, start and end through unchanged.
            TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
                @Override
                public LatLng evaluate(float fraction, LatLng startValue,
                                       LatLng endValue) {
                    return latLngInterpolator.interpolate(fraction, startValue, endValue);
                }
            };
            // The property reaches the marker through its getPosition and setPosition methods;
            // with only one target value given, the animator reads the start value from the marker
            // when it starts.
            Property<Marker, LatLng> property = Property.of(Marker.class,
                    LatLng.class, "position");
            ObjectAnimator animator = ObjectAnimator.ofObject(marker, property, typeEvaluator,
                    toPosition);
            animator.setDuration(3000);
            animator.start();
        }
        catch(Exception e)
        {
            ApplicationClass.sendLogs(e);
        }
    }
}
