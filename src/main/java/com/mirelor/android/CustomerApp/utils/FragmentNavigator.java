/*
 * Swaps or stacks fragments in R.id.contentContainer through the support FragmentManager. Every
 * method casts context to FragmentActivity, so the caller must pass one.
 */
package com.mirelor.android.CustomerApp.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;

public class FragmentNavigator {

    /**
     * Replaces the container's content with fragmentView and leaves the back stack untouched. With
     * alreadyAdded true, nothing is replaced and an empty transaction is committed. allowStateLoss
     * selects commitAllowingStateLoss, which does not throw after the activity has saved its
     * state; a plain commit does.
     */
    public static void showFragment(Fragment fragmentView, String tag, Context context, boolean alreadyAdded, boolean allowStateLoss) {
        try {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                if(ft!=null) {
                    if (!alreadyAdded) {
                        ft.replace(R.id.contentContainer, fragmentView, tag);
                    }
                    if (allowStateLoss) ft.commitAllowingStateLoss();
                    else ft.commit();
                }
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Adds fragmentView on top of the current content and records it under backstackName, so Back
     * removes it. This method has no catch, so failures reach the caller.
     */
    public static void addFragmentByAddingToBS(Context context, Fragment fragmentView, String tag, String backstackName) {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        if(ft!=null)
            ft.add(R.id.contentContainer, fragmentView, tag).addToBackStack(backstackName).commit();
    }

    /**
     * Replaces the container's content and records the change under backstackName, so Back
     * restores the previous fragment. Errors go to handleException.
     */
    public static void replaceFragmentByAddingToBS(Context context, Fragment fragmentView, String tag, String backstackName) {
        try {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if(ft!=null)
                ft.replace(R.id.contentContainer, fragmentView, tag).addToBackStack(backstackName).commit();
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
