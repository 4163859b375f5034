package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' GoogleMap (play-services-maps is served only on androidX and needs
 * the Play services app, which no host here has): the map of one SupportMapFragment view. It keeps its
 * markers, polylines, camera, padding, UI settings and listeners in memory, and its surface draws them
 * on a plain background (no tiles). Camera updates take effect at once (animateCamera does not
 * animate): the move-started listener is told when the camera starts moving, and the idle listener (and
 * animateCamera's callback) once it rests, from the main looper; as on a device, newLatLngBounds needs
 * the map view laid out, and the map-loaded callback comes once it is. Drags and pinches on the surface move
 * the camera as gestures; a tap on a marker goes to the marker click listener, else shows the marker's
 * info window (built by the info window adapter) and centres the camera on it; a tap elsewhere closes
 * the info window. Only the members this project calls.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        /** True if the listener handled the click (no info window, no camera move). */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents inside the default frame. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    final MapSurface mSurface;
    final List<Marker> mMarkers = new ArrayList<>();
    final Map<Marker, MarkerOptions> mMarkerOptions = new IdentityHashMap<>();
    final List<Polyline> mPolylines = new ArrayList<>();
    final UiSettings mUiSettings = new UiSettings();
    InfoWindowAdapter mInfoWindowAdapter;
    private final int[] mPadding = new int[4];
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<CancelableCallback> mFinishCallbacks = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private boolean mMoving;

    private final Runnable mIdle = new Runnable() {
        @Override
        public void run() {
            mMoving = false;
            List<CancelableCallback> finished = new ArrayList<>(mFinishCallbacks);
            mFinishCallbacks.clear();
            for (CancelableCallback callback : finished) {
                callback.onFinish();
            }
            if (mOnCameraIdleListener != null) {
                mOnCameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(MapSurface surface) {
        mSurface = surface;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(resolve(update), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, true);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once like moveCamera; the callback (if any) is told when the camera rests. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (callback != null) {
            mFinishCallbacks.add(callback);
        }
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers, mSurface);
        mMarkers.add(marker);
        mMarkerOptions.put(marker, options);
        mSurface.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines, mSurface);
        mPolylines.add(polyline);
        mSurface.invalidate();
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        mMarkers.clear();
        mMarkerOptions.clear();
        mPolylines.clear();
        mSurface.invalidate();
    }

    /** The stand-in has one plain map type, so there is nothing to switch. */
    public void setMapType(int type) {
    }

    /** The stand-in draws no traffic layer, so there is nothing to switch. */
    public void setTrafficEnabled(boolean enabled) {
    }

    /** The stand-in draws no my-location layer, so there is nothing to switch. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mSurface.getWidth(), mSurface.getHeight(), mPadding,
                mSurface.getResources().getDisplayMetrics().density);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
        mSurface.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    /** Called once, when the map view has been laid out (at once if it has been already). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mSurface.getWidth() > 0 && mSurface.getHeight() > 0) {
            loaded();
        }
    }

    /** Insets from the view's edges; the camera target sits in the middle of what is left. */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mSurface.invalidate();
    }

    /** The surface has a size now. */
    void loaded() {
        final OnMapLoadedCallback callback = mOnMapLoadedCallback;
        mOnMapLoadedCallback = null;
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** A drag on the surface by (dx, dy) pixels. */
    void panBy(float dx, float dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreen(projection.mCenterX - dx, projection.mCenterY - dy);
        setCamera(new CameraPosition(target, mCamera.zoom, 0f, 0f),
                OnCameraMoveStartedListener.REASON_GESTURE, false);
    }

    /** A pinch on the surface by this scale factor. */
    void zoomBy(float scaleFactor) {
        float zoom = clampZoom(mCamera.zoom + Math.log(scaleFactor) / Math.log(2));
        setCamera(new CameraPosition(mCamera.target, zoom, 0f, 0f), OnCameraMoveStartedListener.REASON_GESTURE, false);
    }

    /** The finger(s) left the surface. */
    void gestureEnded() {
        if (mMoving) {
            mHandler.post(mIdle);
        }
    }

    /** A tap on the surface, on this marker or (null) on no marker. */
    void tap(Marker marker) {
        if (marker == null) {
            for (Marker shown : new ArrayList<>(mMarkers)) {
                if (shown.isInfoWindowShown()) {
                    shown.hideInfoWindow();
                }
            }
        } else if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            setCamera(new CameraPosition(marker.getPosition(), mCamera.zoom, 0f, 0f),
                    OnCameraMoveStartedListener.REASON_API_ANIMATION, true);
        }
    }

    private void setCamera(CameraPosition camera, int reason, boolean rests) {
        mCamera = camera;
        if (!mMoving) {
            mMoving = true;
            if (mOnCameraMoveStartedListener != null) {
                mOnCameraMoveStartedListener.onCameraMoveStarted(reason);
            }
        }
        mSurface.invalidate();
        mHandler.removeCallbacks(mIdle);
        if (rests) {
            mHandler.post(mIdle);
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.mBounds == null) {
            return new CameraPosition(update.mTarget != null ? update.mTarget : mCamera.target,
                    Float.isNaN(update.mZoom) ? mCamera.zoom : clampZoom(update.mZoom), 0f, 0f);
        }
        if (mSurface.getWidth() == 0 || mSurface.getHeight() == 0) {
            // As the real map: bounds can only be fitted once the map view has been laid out.
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        LatLngBounds bounds = update.mBounds;
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double width = mSurface.getWidth() - mPadding[0] - mPadding[2] - 2 * update.mPadding;
        double height = mSurface.getHeight() - mPadding[1] - mPadding[3] - 2 * update.mPadding;
        double scale = Math.min(width / (east - west), height / (south - north))
                / (Projection.TILE_DP * mSurface.getResources().getDisplayMetrics().density);
        return new CameraPosition(Projection.fromWorld((west + east) / 2, (north + south) / 2),
                clampZoom(Math.log(scale) / Math.log(2)), 0f, 0f);
    }

    private static float clampZoom(double zoom) {
        return (float) (Double.isNaN(zoom) ? MIN_ZOOM : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }
}
