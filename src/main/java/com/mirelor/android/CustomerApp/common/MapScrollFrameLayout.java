package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * FrameLayout that switches two settings on the map's UiSettings at each touch phase, then
 * dispatches normally.
 */
public class MapScrollFrameLayout extends FrameLayout {

    private GoogleMap mGoogleMap;

    /**
     * This is the only constructor, so the layout is built in code and not inflated from XML.
     */
    public MapScrollFrameLayout(Context context) {
        super(context);
    }

    public void setGoogleMapAndScroll(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Masking drops the pointer index. For example, a second finger gives 0x105, and 0x105 &
        // 0xff = 5, which is ACTION_POINTER_DOWN.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if(mGoogleMap!=null){
                    // One finger down turns both settings on. A second finger turns scrolling off
                    // and keeps zooming on. Any finger lifting turns both off.
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
                    mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);}
                break;
            case MotionEvent.ACTION_UP:
                if(mGoogleMap!=null){
                    mGoogleMap.getUiSettings().setZoomGesturesEnabled(false);
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if(mGoogleMap!=null){
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
                    mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if(mGoogleMap!=null){
                    mGoogleMap.getUiSettings().setZoomGesturesEnabled(false);
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
                }
                break;
        }
        // The event is always passed on, so children get every touch whether or not a map is set.
        return super.dispatchTouchEvent(event);
    }
}
