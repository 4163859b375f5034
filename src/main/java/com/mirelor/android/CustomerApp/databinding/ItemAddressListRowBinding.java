/*
 * Binds one address row to a PassengerAddresses item, with Name in the first text view and the
 * result of getStopSummary in the second. setItem sets dirty bit 0x1, invalidateAll sets 0x2, and
 * executeBindings refreshes both texts when either bit is present. While computing the summary it
 * adds 0x4 or 0x8 to its local copy of the flags, recording whether the first getStopSummary
 * result was null. On 0x8 it calls getStopSummary a second time and shows that value. Nothing on
 * the item is observed, so later changes appear only after another setItem or invalidateAll.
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
import com.mirelor.android.CustomerApp.models.PassengerAddresses;

public class ItemAddressListRowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * No views are found by id alone. Every mapped view is a bound one, and each gets its tag
     * cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mboundView0;
    private final CustomTextView mboundView1;
    private final CustomTextView mboundView2;
    private PassengerAddresses mItem;
    private long mDirtyFlags = -1;

    public ItemAddressListRowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 2 hold the root LinearLayout and the two text views, in that order.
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
            setItem((PassengerAddresses) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(PassengerAddresses item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public PassengerAddresses getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        java.lang.String itemStopSummarySecondRead = null;
        java.lang.String itemStopSummary = null;
        boolean itemStopSummaryJavaLangObjectNull = false;
        java.lang.String itemStopSummaryShown = null;
        PassengerAddresses item = mItem;
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.Name
                itemName = item.Name;
                // read item.StopSummary
                itemStopSummary = item.getStopSummary();
            }

            // true when the stop summary is missing
            itemStopSummaryJavaLangObjectNull = itemStopSummary == null;
            // The 0x4 and 0x8 bits live only in this local copy and never reach mDirtyFlags, so
            // they only steer the rest of this pass. A null item leaves the summary null and takes
            // the 0x8 path.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemStopSummaryJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // Example: an item whose first getStopSummary returns null gets 0x8 and the method is
        // called again. A null item skips the call and leaves the second value null.
        if ((dirtyFlags & 0x8L) != 0) {
                if (item != null) {
                    // read item.StopSummary again for the missing case
                    itemStopSummarySecondRead = item.getStopSummary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Uses the second read only when the first was null; otherwise shows the first read
            // unchanged.
            itemStopSummaryShown = itemStopSummaryJavaLangObjectNull ? itemStopSummarySecondRead : itemStopSummary;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemName);
            // With no item both texts are set to null.
            TextViewBindingAdapter.setText(this.mboundView2, itemStopSummaryShown);
        }
    }

    public static ItemAddressListRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAddressListRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemAddressListRowBinding) DataBindingUtil.inflate(inflater, R.layout.item_address_list_row, root, attachToRoot, bindingComponent);
    }

    public static ItemAddressListRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAddressListRowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_address_list_row, null, false), bindingComponent);
    }

    public static ItemAddressListRowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemAddressListRowBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views from other layouts, including views with no tag.
        if (!"layout/item_address_list_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAddressListRowBinding(bindingComponent, view);
    }
}
