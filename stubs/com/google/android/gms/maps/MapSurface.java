/*
 * Renders a GoogleMap inside a FrameLayout. On each draw it projects the map's polylines and
 * markers to screen points through the current Projection, paints them over a flat color, and
 * draws at most one open info window on top. Touches feed a ScaleGestureDetector for pinch zoom,
 * and a drag past the touch slop pans the camera. A release without dragging passes the topmost
 * marker under the finger, or null, to the map. The map's loaded() is called on any layout that
 * gives a nonzero size.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

/**
 * Part of the Google Play services maps stand-in (play-services-maps is served only on androidX and
 * needs the Play services app, which no host here has): the view SupportMapFragment shows as the map.
 * It draws its GoogleMap's polylines, markers and the open info window on a plain background (no
 * tiles), and turns touches into camera gestures and marker taps.
 */
final class MapSurface extends FrameLayout {

    private static final int BACKGROUND = 0xffe8e4dc;
    private static final int DEFAULT_MARKER = 0xffea4335;

    final GoogleMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private boolean mDragged;

    MapSurface(Context context) {
        super(context);
        setWillNotDraw(false);
        // Unlike Google Maps, which draws map tiles, this view only fills itself with one flat
        // color.
        setBackgroundColor(BACKGROUND);
        mMap = new GoogleMap(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mDragged = true;
                if (mMap.mUiSettings.mZoomGesturesEnabled) {
                    mMap.zoomBy(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            mMap.loaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Projection projection = mMap.getProjection();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : mMap.mPolylines) {
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (path.isEmpty()) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            mPaint.setStrokeWidth(line.getWidth());
            mPaint.setColor(line.getColor());
            canvas.drawPath(path, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        Marker open = null;
        for (Marker marker : mMap.mMarkers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            RectF icon = iconRect(marker, projection);
            Bitmap bitmap = icon(marker);
            canvas.save();
            canvas.rotate(marker.getRotation(), p.x, p.y);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, icon, mPaint);
            } else {
                // A marker without an icon is drawn as a plain filled circle, not the red pin that
                // Google Maps uses.
                mPaint.setColor(DEFAULT_MARKER);
                canvas.drawCircle(icon.centerX(), icon.centerY(), icon.width() / 2, mPaint);
            }
            canvas.restore();
            if (marker.isInfoWindowShown()) {
                open = marker;
            }
        }
        if (open != null) {
            drawInfoWindow(canvas, open, iconRect(open, projection));
        }
    }

    private void drawInfoWindow(Canvas canvas, Marker marker, RectF icon) {
        GoogleMap.InfoWindowAdapter adapter = mMap.mInfoWindowAdapter;
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null) {
            View contents = adapter == null ? null : adapter.getInfoContents(marker);
            // Without an adapter view, only the title is shown, whereas the default window in
            // Google Maps also shows the snippet.
            if (contents == null && marker.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(marker.getTitle());
                contents = title;
            }
            if (contents == null) {
                return;
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.setBackgroundColor(Color.WHITE);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            frame.setPadding(padding, padding, padding, padding);
            frame.addView(contents);
            window = frame;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        window.measure(unspecified, unspecified);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        MarkerOptions options = mMap.mMarkerOptions.get(marker);
        float x = icon.left + options.getInfoWindowAnchorU() * icon.width();
        float y = icon.top + options.getInfoWindowAnchorV() * icon.height();
        canvas.save();
        canvas.translate(x - window.getMeasuredWidth() / 2f, y - window.getMeasuredHeight());
        window.draw(canvas);
        canvas.restore();
    }

    private Bitmap icon(Marker marker) {
        MarkerOptions options = mMap.mMarkerOptions.get(marker);
        return options.getIcon() == null ? null : options.getIcon().toBitmap(getContext());
    }

    /** The marker's image on screen (before rotation), placed by its anchor. */
    private RectF iconRect(Marker marker, Projection projection) {
        MarkerOptions options = mMap.mMarkerOptions.get(marker);
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap bitmap = icon(marker);
        float size = 24 * getResources().getDisplayMetrics().density;
        float width = bitmap != null ? bitmap.getWidth() : size;
        float height = bitmap != null ? bitmap.getHeight() : size;
        float left = p.x - options.getAnchorU() * width;
        float top = p.y - options.getAnchorV() * height;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDragged = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Follow the first finger that stays down.
                int stays = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stays);
                mLastY = event.getY(stays);
                mDragged = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                if (mDragged || Math.hypot(dx, dy) > mTouchSlop) {
                    mDragged = true;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    if (!mScaleDetector.isInProgress() && mMap.mUiSettings.mScrollGesturesEnabled) {
                        mMap.panBy(dx, dy);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragged) {
                    mMap.gestureEnded();
                } else {
                    mMap.tap(markerAt(event.getX(), event.getY()));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mMap.gestureEnded();
                break;
        }
        return true;
    }

    /** The topmost marker whose image covers this point, or null. */
    private Marker markerAt(float x, float y) {
        Projection projection = mMap.getProjection();
        for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMap.mMarkers.get(i);
            if (iconRect(marker, projection).contains(x, y)) {
                return marker;
            }
        }
        return null;
    }
}
