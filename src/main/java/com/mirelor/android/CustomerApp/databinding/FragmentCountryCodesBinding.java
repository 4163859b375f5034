/*
 * Connects the fragment_country_codes layout to a CountryViewModel and keeps its list current.
 * Setting the view model, invalidating, or a change to the observed items each set a dirty bit and
 * request a rebind. executeBindings then consumes all bits at once: it re-reads itemBinding and
 * items, moves the items registration, installs the linear layout manager on a full invalidation,
 * and resets the adapter. The dirty flags are read and written under synchronized(this), because
 * setters and change callbacks set bits that executeBindings clears. The static inflate and bind
 * factories build the binding, and bind first checks the root's layout tag.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.CountryCode;
import com.mirelor.android.CustomerApp.models.viewModels.CountryViewModel;

/**
 * Binds the country code list to a CountryViewModel: the recycler view gets a linear layout
 * manager and an adapter over the model's items, and follows changes to those items.
 */
public class FragmentCountryCodesBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots of the array mapBindings returns; here slot 2 holds the close button.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only close is found by id. The recycler in slot 1 is located through its binding tag.
        sViewsWithIds.put(R.id.close, 2);
    }
    /**
     * Taken from the bindings array in the constructor and exposed so the owning screen can reach
     * the views directly.
     */
    public final ImageButton close;
    public final RecyclerView countryCodeRecyclerview;
    private final LinearLayout mboundView0;
    /**
     * Null until setViewModel runs; while null, executeBindings hands the adapter a null item
     * binding and null items.
     */
    private CountryViewModel mViewModel;
    /**
     * All bits start set, and the constructor's invalidateAll then narrows this to 0x4.
     */
    private long mDirtyFlags = -1;

    public FragmentCountryCodesBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves one observable field id, id 0, which is used for viewModel.items.
        super(bindingComponent, root, 1);
        // Three slots: 0 is the root LinearLayout, 1 the recycler, 2 the close button.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.close = (ImageButton) bindings[2];
        this.countryCodeRecyclerview = (RecyclerView) bindings[1];
        // Clears the binding tag once the view has been found through it.
        this.countryCodeRecyclerview.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties the root view to this binding, so DataBindingUtil can later find the binding from
        // the view.
        setRootTag(root);
        // Sets the full-invalidate bit, so the first pass installs both the layout manager and the
        // adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Dirty bits: 0x1 means items changed, 0x2 means the view model was set, and 0x4 means
            // a full invalidate.
            mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 7 is the only variable id this binding accepts; any other id returns false, telling the
        // caller it was not consumed.
        if (7 == variableId) {
            setViewModel((CountryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(CountryViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x2 makes the next pass re-read items and itemBinding from the new model.
            mDirtyFlags |= 0x2L;
        }
        // Informs listeners on the binding itself that variable 7 changed.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public CountryViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Local field 0 is the registered items collection. Nothing else is observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The cast holds because slot 0 is only registered with viewModel.items.
                return onChangeViewModelItems((android.databinding.ObservableList<CountryCode>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelItems(android.databinding.ObservableList<CountryCode> ViewModelItems, int fieldId) {
        // Only fieldId 0 marks the items dirty; other ids are reported as not handled.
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
        // Taking and clearing the bits under the lock means a change that arrives during the pass
        // sets fresh bits and triggers another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableList<CountryCode> viewModelItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding = null;
        CountryViewModel viewModel = mViewModel;
        // 0x7 covers all three bits. For example, an items change alone gives 0x1: the model is
        // re-read and the adapter reset, but the layout manager is skipped.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.itemBinding
                viewModelItemBinding = viewModel.itemBinding;
                // read viewModel.items
                viewModelItems = viewModel.items;
            }
            // A new view model moves observation to its own items; null stops observing.
            updateRegistration(0, viewModelItems);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only on a full invalidation.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.countryCodeRecyclerview, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Passes null for the adapter, item ids and view holder factory, leaving those to
            // BindingRecyclerViewAdapters.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.countryCodeRecyclerview, viewModelItemBinding, viewModelItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
    }

    public static FragmentCountryCodesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCountryCodesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentCountryCodesBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_country_codes, root, attachToRoot, bindingComponent);
    }

    public static FragmentCountryCodesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCountryCodesBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then binds, so the tag check in bind still applies.
        return bind(inflater.inflate(R.layout.fragment_country_codes, null, false), bindingComponent);
    }

    public static FragmentCountryCodesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentCountryCodesBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; for example, a view inflated from another layout
        // throws RuntimeException here.
        if (!"layout/fragment_country_codes_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCountryCodesBinding(bindingComponent, view);
    }
}
