package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * FrameLayout that switches two settings on the map's c() object at each touch phase, then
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
                    // One finger down turns both settings on. A second finger turns c off and
                    // keeps d on. Any finger lifting turns both off.
                    mGoogleMap.c().c(true);
                    mGoogleMap.c().d(true);}
                break;
            case MotionEvent.ACTION_UP:
                if(mGoogleMap!=null){
                    mGoogleMap.c().d(false);
                    mGoogleMap.c().c(false);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if(mGoogleMap!=null){
                    mGoogleMap.c().c(false);
                    mGoogleMap.c().d(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if(mGoogleMap!=null){
                    mGoogleMap.c().d(false);
                    mGoogleMap.c().c(false);
                }
                break;
        }
        // The event is always passed on, so children get every touch whether or not a map is set.
        return super.dispatchTouchEvent(event);
    }
}
