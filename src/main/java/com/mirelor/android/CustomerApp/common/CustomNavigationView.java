/*
 * Frame layout that inflates a layout holding two NavigationViews, a main one and a bottom one,
 * and treats them as one drawer: a single item-selected listener is set on both, and the
 * overscroll glow is turned off in each. The glow is removed by searching each NavigationView's
 * direct children for the library's NavigationMenuView, which draws the menu list, and setting its
 * overscroll mode.
 */
package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mirelor.android.CustomerApp.R;

import java.util.ArrayList;

public class CustomNavigationView extends FrameLayout {
    private static final int MENU_ITEMS = 5;
    private final ArrayList<View> mMenuItems = new ArrayList<>(MENU_ITEMS);


    private NavigationView mNavigationView, mBottomNavigationView;

    public CustomNavigationView(Context context) {
        this(context, null);
    }

    public CustomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, so both lookups below must find their ids in it;
        // a missing id leaves a field null and the child search then throws.
        inflate(getContext(), R.layout.custom_navigation_view, this);
        mNavigationView = findViewById(R.id.navigationView);
        mBottomNavigationView = findViewById(R.id.bottom_navigationView);
        removeOverScroll();
    }

    /**
     * The same listener receives selections from both menus.
     */
    public void setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener listener) {
        mNavigationView.setNavigationItemSelectedListener(listener);
        mBottomNavigationView.setNavigationItemSelectedListener(listener);
    }

    private void removeOverScroll(){
        NavigationMenuView mNavigationMenuView = findNavigationMenuView();
        NavigationMenuView mBottomNavigationMenuView = findBottomNavigationMenuView();

        if(mNavigationMenuView != null){
          mNavigationMenuView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }if(mBottomNavigationMenuView != null){
            mBottomNavigationMenuView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Returns the first direct child that is a NavigationMenuView, or null; removeOverScroll skips
     * a null result.
     */
    private NavigationMenuView findNavigationMenuView() {
        for (int i = 0 ; i< mNavigationView.getChildCount(); i++) {
            if (mNavigationView.getChildAt(i) instanceof NavigationMenuView) {
                return (NavigationMenuView) mNavigationView.getChildAt(i);
            }
        }

        return null;
    }
    private NavigationMenuView findBottomNavigationMenuView() {
        for (int i = 0 ; i< mBottomNavigationView.getChildCount(); i++) {
            if (mBottomNavigationView.getChildAt(i) instanceof NavigationMenuView) {
                return (NavigationMenuView) mBottomNavigationView.getChildAt(i);
            }
        }

        return null;
    }
}
