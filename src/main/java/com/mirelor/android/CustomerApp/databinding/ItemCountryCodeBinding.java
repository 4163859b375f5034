/*
 * Binds one country code row to a CountryCode item, with the trimmed dial_code in the first text
 * view and name in the second. setItem sets dirty bit 0x1 and invalidateAll sets 0x2.
 * executeBindings clears the flags under the lock and rewrites both texts when either bit was set.
 * Nothing is observed, so later edits to the item appear only after another setItem or
 * invalidateAll.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.models.CountryCode;

public class ItemCountryCodeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mboundView0;
    private final CustomTextView mboundView1;
    private final CustomTextView mboundView2;
    private CountryCode mItem;
    /**
     * Starts with all bits set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the mask with 0x2.
     */
    private long mDirtyFlags = -1;

    public ItemCountryCodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (CustomTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (CustomTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2, which the 0x3 mask in executeBindings treats the same as a new item.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is handled; other ids return false and change nothing.
        if (2 == variableId) {
            setItem((CountryCode) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(CountryCode item) {
        this.mItem = item;
        synchronized (this) {
            // Bit 0x1 asks the next pass to re-read dial_code and name from the new item.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public CountryCode getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setItem during this pass leaves its bit for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemDialCode = null;
        java.lang.String itemDialCodeTrim = null;
        java.lang.String itemName = null;
        CountryCode item = mItem;
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.dial_code
                itemDialCode = item.dial_code;
                // read item.name
                itemName = item.name;
            }
            // The null check keeps trim from throwing when there is no item or no dial code, and
            // the view then gets null text. Example: a dial_code of " +1 " is shown as "+1".
            if (itemDialCode != null) {
                // read itemDialCode.trim()
                itemDialCodeTrim = itemDialCode.trim();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemDialCodeTrim);
            // The name is shown as stored, without trimming.
            TextViewBindingAdapter.setText(this.mboundView2, itemName);
        }
    }

    public static ItemCountryCodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemCountryCodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemCountryCodeBinding) DataBindingUtil.inflate(inflater, R.layout.item_country_code, root, attachToRoot, bindingComponent);
    }

    public static ItemCountryCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemCountryCodeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_country_code, null, false), bindingComponent);
    }

    public static ItemCountryCodeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemCountryCodeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views from other layouts, including views with no tag.
        if (!"layout/item_country_code_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCountryCodeBinding(bindingComponent, view);
    }
}
