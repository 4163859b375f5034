/*
 * Swipe-dismiss behavior for Snackbar layouts that accepts no view, so a snackbar using it cannot
 * be swiped away.
 */
package com.mirelor.android.CustomerApp.common;

import android.support.design.widget.Snackbar;
import android.support.design.widget.SwipeDismissBehavior;
import android.view.View;

//disable Swipebehavior
public class DisableSwipeBehavior extends SwipeDismissBehavior<Snackbar.SnackbarLayout> {

    @Override
    public boolean canSwipeDismissView(View child) {
        // To disable swipe-to-dismiss, return false here
        return false;
    }
}
