/*
 * Binding class for R.layout.activity_main_noslide, whose root is a DrawerLayout. The inflate
 * overloads either call DataBindingUtil.inflate or inflate the layout themselves and hand the view
 * to bind, which checks the root's tag before constructing. The constructor maps the one bound
 * view, clears its tag and marks the binding dirty. executeBindings then only resets the dirty
 * flag. mDirtyFlags is read and written only inside synchronized(this).
 */
package com.mirelor.android.CustomerApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.R;

/**
 * Binding of the main screen layout. The layout has no variables; MainActivity finds its views by
 * id, so only the root is kept.
 */
public class ActivityMainNoslideBinding extends ViewDataBinding {

    /**
     * Null: there are no included layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null: no views besides the root are mapped, so mapBindings fills only the root slot.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final DrawerLayout mboundView0;
    /**
     * Starts at -1 with every bit set, so the binding counts as dirty even before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public ActivityMainNoslideBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A count of 1 gives a one-slot array, and index 0 holds the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (DrawerLayout) bindings[0];
        // Clears the layout marker tag that bind checked. setRootTag then records this binding on
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and asks for a rebind, which later reaches executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because the binding has only one thing to track, the whole
            // layout.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero bit means executeBindings has not yet run since the last invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning false tells the caller the variable id was not taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    /**
     * No observable fields are bound, so a change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag under the lock makes hasPendingBindings report false from here on.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Nothing is bound.
    }

    public static ActivityMainNoslideBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMainNoslideBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityMainNoslideBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main_noslide, root, attachToRoot, bindingComponent);
    }

    public static ActivityMainNoslideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMainNoslideBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent, so any layout params declared on the root are not applied here.
        return bind(inflater.inflate(R.layout.activity_main_noslide, null, false), bindingComponent);
    }

    public static ActivityMainNoslideBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMainNoslideBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from any other layout, or one with no tag, fails here. For example, a root tagged
        // "layout/fragment_address_list_0" throws a RuntimeException that names the tag it found.
        if (!"layout/activity_main_noslide_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainNoslideBinding(bindingComponent, view);
    }
}
