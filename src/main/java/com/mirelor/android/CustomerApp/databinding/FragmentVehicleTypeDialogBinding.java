/*
 * Binds the vehicle type dialog's RecyclerView to a VehicleTypeViewModel. Its items list and
 * itemBinding feed an adapter from the bindingcollectionadapter2 library, and the list gets a
 * linear layout manager. Dirty bit 0x1 marks a change reported by the observed items list, 0x2
 * marks setViewModel and 0x4 marks invalidateAll. executeBindings re-reads the view model on any
 * of these bits, re-registers the current list in observable slot 0 so its changes come back
 * through onFieldChange, and rebuilds the adapter. The layout manager is set only on a full pass,
 * and the close button is exposed by id without bound values.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.VehicleType;
import com.mirelor.android.CustomerApp.models.viewModels.VehicleTypeViewModel;

public class FragmentVehicleTypeDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.close, 2);
    }
    public final ImageButton close;
    private final FrameLayout mboundView0;
    public final RecyclerView vehicleTypeRecyclerview;
    private VehicleTypeViewModel mViewModel;
    private long mDirtyFlags = -1;

    public FragmentVehicleTypeDialogBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, which updateRegistration later fills with the items
        // list.
        super(bindingComponent, root, 1);
        // Three slots: the root at 0, the RecyclerView at 1 and the close button at 2, taken from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.close = (ImageButton) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.vehicleTypeRecyclerview = (RecyclerView) bindings[1];
        this.vehicleTypeRecyclerview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A pending 0x4 alone sets up both the layout manager and the adapter, because the
            // adapter mask 0x7 includes it.
            mDirtyFlags = 0x4L;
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
        // Only variable id 7 is handled; other ids return false and change nothing.
        if (7 == variableId) {
            setViewModel((VehicleTypeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(VehicleTypeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x2 rebuilds the adapter from the new view model but keeps the existing layout
            // manager.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public VehicleTypeViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelItems((android.databinding.ObservableList<VehicleType>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelItems(android.databinding.ObservableList<VehicleType> ViewModelItems, int fieldId) {
        // Only fieldId 0 marks the items dirty and requests work; any other field id returns
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableList<VehicleType> viewModelItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding = null;
        VehicleTypeViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.itemBinding
                viewModelItemBinding = viewModel.itemBinding;
                // read viewModel.items
                viewModelItems = viewModel.items;
            }
            // Registers the list just read in slot 0, or null when there is no view model. Changes
            // to a list swapped in by a new view model are then the ones onFieldChange hears
            // about.
            updateRegistration(0, viewModelItems);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only on a full pass; a new view model or a list change leaves the current
            // layout manager in place.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.vehicleTypeRecyclerview, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Passes the itemBinding and items read above, both null when no view model is set.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.vehicleTypeRecyclerview, viewModelItemBinding, viewModelItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
    }

    public static FragmentVehicleTypeDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentVehicleTypeDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentVehicleTypeDialogBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_vehicle_type_dialog, root, attachToRoot, bindingComponent);
    }

    public static FragmentVehicleTypeDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentVehicleTypeDialogBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_vehicle_type_dialog, null, false), bindingComponent);
    }

    public static FragmentVehicleTypeDialogBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentVehicleTypeDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_vehicle_type_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentVehicleTypeDialogBinding(bindingComponent, view);
    }
}
