/*
 * Shows a VehicleType in the item_vehicle_type layout as a name label plus passenger and baggage
 * limit labels. Unlike the other rows, these three labels are public fields, so callers can reach
 * them directly. The factories check the root tag and construct the binding, and the constructor
 * maps the views and requests a full refresh. setItem stores the model and sets dirty bit 0x1L.
 * executeBindings snapshots and clears the bits under the instance lock, builds the " Max" strings
 * from the integer limits and writes all three labels.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.VehicleType;

public class ItemVehicleTypeBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * Bit 0x1L is set by setItem and 0x2L by invalidateAll. The initial all-bits value is replaced
     * by 0x2L in the constructor.
     */
    private long mDirtyFlags = -1L;
    public final com.mirelor.android.CustomerApp.common.CustomTextView baxLabel;
    private final android.widget.RelativeLayout mboundView0;
    public final com.mirelor.android.CustomerApp.common.CustomTextView paxLabel;
    public final com.mirelor.android.CustomerApp.common.CustomTextView vehicleNameLabel;
    // variables
    private VehicleType mItem;

    public ItemVehicleTypeBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Array indexes differ from field order: vehicleNameLabel is at 1, baxLabel at 2 and
        // paxLabel at 3, with the RelativeLayout root at 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.baxLabel = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[2];
        this.baxLabel.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paxLabel = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[3];
        this.paxLabel.setTag(null);
        this.vehicleNameLabel = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[1];
        this.vehicleNameLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Either dirty bit alone makes executeBindings rewrite all three labels, since it
            // tests the 0x3L mask.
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
        // Only id 2 binds the VehicleType; other ids return false and leave the current item in
        // place.
        if (2 == variableId) {
            setItem((VehicleType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(VehicleType Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under id 2 and then schedules the rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public VehicleType getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always reports that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Swapping the flags to zero under the lock keeps a concurrent setItem from being
            // lost.
            mDirtyFlags = 0;
        }
        // The int locals default to 0, so with a null item both labels read "0 Max " and "0 Max".
        int itemMaxPax = 0;
        java.lang.String itemMaxPaxJavaLangStringMax = null;
        java.lang.String itemMaxBaxJavaLangStringMax = null;
        com.mirelor.android.CustomerApp.models.VehicleType item = mItem;
        int itemMaxBax = 0;
        java.lang.String itemName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read Item.MaxPax
                    itemMaxPax = item.MaxPax;
                    // read Item.Name
                    itemName = item.Name;
                    // read Item.MaxBax
                    itemMaxBax = item.MaxBax;
                }


                // read (Item.MaxPax) + (" Max ")
                itemMaxPaxJavaLangStringMax = itemMaxPax + " Max ";
                // read (Item.MaxBax) + (" Max")
                itemMaxBaxJavaLangStringMax = itemMaxBax + " Max";
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.baxLabel, itemMaxBaxJavaLangStringMax);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.paxLabel, itemMaxPaxJavaLangStringMax);
            // The passenger and baggage labels receive the built strings, while the name label
            // gets Name unchanged.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.vehicleNameLabel, itemName);
        }
    }// flag mapping
        // flag 0 (0x1L): Item
        // flag 1 (0x2L): null
    public static ItemVehicleTypeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemVehicleTypeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Uses DataBindingUtil so that the parent and attachToRoot choices apply to the inflated
        // row.
        return (ItemVehicleTypeBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_vehicle_type, root, attachToRoot, bindingComponent);
    }
    public static ItemVehicleTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemVehicleTypeBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, not attached, and validates the result through bind.
        return bind(inflater.inflate(R.layout.item_vehicle_type, null, false), bindingComponent);
    }
    public static ItemVehicleTypeBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemVehicleTypeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag it found when the view was not inflated from
        // item_vehicle_type.
        if (!"layout/item_vehicle_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemVehicleTypeBinding(bindingComponent, view);
    }
}
