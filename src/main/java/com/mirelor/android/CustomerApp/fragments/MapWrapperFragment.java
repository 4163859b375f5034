package com.mirelor.android.CustomerApp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.mirelor.android.CustomerApp.common.MapScrollFrameLayout;

/**
 * A {@link SupportMapFragment} subclass that wraps the map view in a touch-aware layout.
 * Use the {@link MapWrapperFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MapWrapperFragment extends SupportMapFragment {

	public View mOriginalContentView;
	public MapScrollFrameLayout mTouchView;

	public MapWrapperFragment() {
		// Required empty public constructor
	}

	public static MapWrapperFragment newInstance() {
		return new MapWrapperFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map's own view is wrapped in a MapScrollFrameLayout, and the wrapper is what gets
		// attached to the layout.
		mOriginalContentView = super.onCreateView(inflater, container, savedInstanceState);
		Fragment fragment = getParentFragment();
		mTouchView = new MapScrollFrameLayout(getActivity());
		mTouchView.addView(mOriginalContentView);
		// Only a parent that implements OnMapFragmentReadyListener is told, during view creation
		// and before the wrapper is returned.
		if (fragment != null && (fragment instanceof OnMapFragmentReadyListener)) {
			((OnMapFragmentReadyListener) fragment).onMapFragmentReady();
		}
		return mTouchView;
	}

	@Override
	public View getView() {
		// Returns the unwrapped map view, not the wrapper. It is null before onCreateView runs.
		return mOriginalContentView;
	}

	/**
	 * Implemented by a parent fragment that wants to know when the map view has been created.
	 */
	public interface OnMapFragmentReadyListener {
		void onMapFragmentReady();
	}
}
