/*
 * Map fragment that lays a transparent, full-size TouchInterceptLayout over the map view so it
 * sees touches without keeping them. When its view is created it notifies a parent fragment that
 * implements OnMapFragmentReadyListener. Each press and release on the map calls the
 * OnMapTouchListener set through setListener, and every event is still handed on to normal
 * dispatch.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class ScrollableMapFragment extends SupportMapFragment {

    private OnMapTouchListener mListener;

    public interface OnMapFragmentReadyListener {
        void onMapFragmentReady();
    }

    public interface OnMapTouchListener {
        void onTouch();
    }

    public ScrollableMapFragment() {

    }

    public static ScrollableMapFragment newInstance() {
        return new ScrollableMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstances) {
        View view = super.onCreateView(inflater, parent, savedInstances);

        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof OnMapFragmentReadyListener) {
            ((OnMapFragmentReadyListener) parentFragment).onMapFragmentReady();
        }

        TouchInterceptLayout frameLayout = new TouchInterceptLayout(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) view).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Must be called before the user touches the map, because dispatchTouchEvent calls mListener
     * without a null check.
     */
    public void setListener(OnMapTouchListener listener) {
        this.mListener = listener;
    }

    public class TouchInterceptLayout extends FrameLayout {

        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only ACTION_DOWN and ACTION_UP are reported; moves and other actions pass through
            // without a callback.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }

            // Hands every event to the normal FrameLayout dispatch instead of consuming it here.
            return super.dispatchTouchEvent(ev);
        }
    }
}
