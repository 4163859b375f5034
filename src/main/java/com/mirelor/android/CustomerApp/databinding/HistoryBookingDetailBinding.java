/*
 * Binds the booking history detail screen, where one RecyclerView shows a ListViewModel's items
 * and four button views are exposed as public fields for callers to use. setListItems and changes
 * inside the observed items list set dirty bits. executeBindings clears those bits under the
 * object lock and refreshes the RecyclerView adapter, adding a linear layout manager only on a
 * full refresh. The booking details variable is only stored and returned. Instances come from the
 * static inflate and bind methods, and bind checks the root view's tag first.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.models.viewModels.ListViewModel;

/**
 * Dirty bits: 0x1 marks a change inside the items list, 0x2 a new ListViewModel and 0x8 a full
 * refresh; the adapter mask 0xb is their union.
 */
public class HistoryBookingDetailBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The button views carry resource ids rather than binding tags, so mapBindings places them
        // through this id-to-index map at positions 2 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.contact_booking_btn, 2);
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.contact_btn, 3);
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.cancel_booking_btn, 4);
        sViewsWithIds.put(com.mirelor.android.CustomerApp.R.id.cancel_btn, 5);
    }
    // views
    public final android.widget.LinearLayout cancelBookingBtn;
    public final com.mirelor.android.CustomerApp.common.CButton cancelBtn;
    public final android.widget.LinearLayout contactBookingBtn;
    public final com.mirelor.android.CustomerApp.common.CButton contactBtn;
    private final com.mirelor.android.CustomerApp.common.CustomScrollView mboundView0;
    private final android.support.v7.widget.RecyclerView mboundView1;
    // variables
    private com.mirelor.android.CustomerApp.models.Booking mBookingDetails;
    private ListViewModel mListItems;
    // dirty flag
    private long mDirtyFlags = -1L;

    public HistoryBookingDetailBinding(android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observer slot, used for the items list.
        super(bindingComponent, root, 1);
        // Collects 6 views: positions 0 and 1 come from binding tags, positions 2 to 5 from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cancelBookingBtn = (android.widget.LinearLayout) bindings[4];
        // Views found by id keep their tags; only the tagged views at positions 0 and 1 have their
        // tags cleared below.
        this.cancelBtn = (com.mirelor.android.CustomerApp.common.CButton) bindings[5];
        this.contactBookingBtn = (android.widget.LinearLayout) bindings[2];
        this.contactBtn = (com.mirelor.android.CustomerApp.common.CButton) bindings[3];
        this.mboundView0 = (com.mirelor.android.CustomerApp.common.CustomScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.support.v7.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets 0x8 so the first pass attaches both the layout manager and the adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable setters

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 1 map to the two setters; any other id returns false.
        if (3 == variableId) {
            setListItems((com.mirelor.android.CustomerApp.models.viewModels.ListViewModel) variable);
        }
        else if (1 == variableId) {
            setBookingDetails((com.mirelor.android.CustomerApp.models.Booking) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListItems(@Nullable ListViewModel ListItems) {
        this.mListItems = ListItems;
        synchronized(this) {
            // 0x2 is part of the 0xb mask, so the adapter is refreshed on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public ListViewModel getListItems() {
        return mListItems;
    }
    public void setBookingDetails(@Nullable com.mirelor.android.CustomerApp.models.Booking BookingDetails) {
        this.mBookingDetails = BookingDetails;
    }
    @Nullable
    public com.mirelor.android.CustomerApp.models.Booking getBookingDetails() {
        return mBookingDetails;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the items list registered in executeBindings; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeListItemsItems((android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.ListModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeListItemsItems(android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.ListModel> listItemsItems, int fieldId) {
        // A list change reported as fieldId 0 sets 0x1 and returns true so the base class
        // schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared together under the lock, so changes made during the pass
            // wait for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mirelor.android.CustomerApp.models.viewModels.ListViewModel listItems = mListItems;
        android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.ListModel> listItemsItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding listItemsItemBinding = null;

        if ((dirtyFlags & 0xbL) != 0) {



                // A null ListViewModel gives the adapter a null list and a null item binding.
                if (listItems != null) {
                    // read listItems.items
                    listItemsItems = listItems.items;
                    // read listItems.itemBinding
                    listItemsItemBinding = listItems.itemBinding;
                }
            // Points slot 0 at the current list so its additions and removals reach
            // onChangeListItemsItems.
            updateRegistration(0, listItemsItems);
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only on a full refresh (0x8), so replacing the ListViewModel keeps the existing
            // layout manager.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.mboundView1, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Adapter, item ids and view holder factory are passed as null, so this binding
            // supplies none of them.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView1, listItemsItemBinding, listItemsItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
    }
    @NonNull
    public static HistoryBookingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HistoryBookingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (HistoryBookingDetailBinding)android.databinding.DataBindingUtil.inflate(inflater, com.mirelor.android.CustomerApp.R.layout.fragment_history_booking_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HistoryBookingDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HistoryBookingDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then binds the resulting root.
        return bind(inflater.inflate(com.mirelor.android.CustomerApp.R.layout.fragment_history_booking_detail, null, false), bindingComponent);
    }
    @NonNull
    public static HistoryBookingDetailBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HistoryBookingDetailBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not layout/fragment_history_booking_detail_0, including an
        // untagged view.
        if (!"layout/fragment_history_booking_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HistoryBookingDetailBinding(bindingComponent, view);
    }
}
