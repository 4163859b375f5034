/*
 * Binds the finance details screen: three RecyclerViews are fed from a ListViewModel, a
 * TableExtrasViewModel and a TableViewModel. The heading and label over the extras list, and those
 * over the adjustments list, are hidden when that list is empty or absent. Setters and list-change
 * callbacks only set bits in mDirtyFlags and ask for a rebind; executeBindings later takes and
 * clears those bits under the object lock and updates just the views whose bits are set. Each
 * model's items list is registered as an observed field, so adding or removing items marks that
 * list dirty without calling a setter again. The static inflate and bind methods create instances,
 * and bind rejects a root view whose tag does not name this layout.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.models.viewModels.ListViewModel;
import com.mirelor.android.CustomerApp.models.viewModels.TableExtrasViewModel;
import com.mirelor.android.CustomerApp.models.viewModels.TableViewModel;

/**
 * Dirty bits: 0x1, 0x2 and 0x4 mark changes inside the main, extras and adjustments items lists;
 * 0x8, 0x10 and 0x20 mark the three variables being replaced through their setters; 0x40 is the
 * full refresh set by invalidateAll. Each view group is guarded by the union of the bits it
 * depends on, for example 0x49 = 0x40 | 0x8 | 0x1 for the main list.
 */
public class FinanceDetailsBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by resource id in this layout, so the map is null and every view is
     * found through its binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.RelativeLayout adjustmentsHeading;
    public final android.widget.RelativeLayout extrasHeading;
    private final android.support.v4.widget.NestedScrollView mboundView0;
    /**
     * Shows the ListViewModel items; it gets a linear layout manager on a full refresh and an
     * adapter whenever any of the bits 0x49 is dirty.
     */
    private final android.support.v7.widget.RecyclerView mboundView1;
    /**
     * Label whose visibility follows the adjustments list, together with adjustmentsHeading.
     */
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView2;
    /**
     * Shows the adjustment items; its adapter and the visibility of its heading and label share
     * the 0x64 mask.
     */
    private final android.support.v7.widget.RecyclerView mboundView4;
    /**
     * Label whose visibility follows the extras list, together with extrasHeading.
     */
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView5;
    /**
     * Shows the extras items; its adapter and the visibility of its heading and label share the
     * 0x52 mask.
     */
    private final android.support.v7.widget.RecyclerView mboundView7;
    // variables
    private ListViewModel mListItems;
    private TableExtrasViewModel mTableExtrasItems;
    private TableViewModel mTableAdjustmentItems;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FinanceDetailsBinding(android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 reserves observer slots 0 to 2, which updateRegistration and onFieldChange use for
        // the three items lists.
        super(bindingComponent, root, 3);
        // Collects the 8 tagged views of the inflated layout into an array indexed by binding
        // position; each cast below depends on that position.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.adjustmentsHeading = (android.widget.RelativeLayout) bindings[3];
        // Each mapped view's tag held its binding position and is cleared once the view is stored.
        this.adjustmentsHeading.setTag(null);
        this.extrasHeading = (android.widget.RelativeLayout) bindings[6];
        this.extrasHeading.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.support.v7.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.support.v7.widget.RecyclerView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.support.v7.widget.RecyclerView) bindings[7];
        this.mboundView7.setTag(null);
        // Attaches this binding to the root so DataBindingUtil can find it from the view later.
        setRootTag(root);
        // Forces the first pass to set up layout managers, adapters and visibility even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 alone is enough because every mask in
                // executeBindings includes it, so all views are refreshed.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit, including those set by list changes, counts as pending work until
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable setters

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id that none of the three setters handles; a value of the wrong
        // type fails its cast with ClassCastException.
        boolean variableSet = true;
        if (3 == variableId) {
            setListItems((com.mirelor.android.CustomerApp.models.viewModels.ListViewModel) variable);
        }
        else if (5 == variableId) {
            setTableExtrasItems((com.mirelor.android.CustomerApp.models.viewModels.TableExtrasViewModel) variable);
        }
        else if (4 == variableId) {
            setTableAdjustmentItems((com.mirelor.android.CustomerApp.models.viewModels.TableViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListItems(@Nullable ListViewModel ListItems) {
        this.mListItems = ListItems;
        synchronized(this) {
            // Marks only the main list group (mask 0x49) dirty.
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of this binding's property 3, the same id that setVariable routes to
        // setListItems.
        notifyPropertyChanged(3);
        // Schedules executeBindings instead of updating the RecyclerView at once, so several
        // setter calls in a row are handled in one pass.
        super.requestRebind();
    }
    @Nullable
    public ListViewModel getListItems() {
        return mListItems;
    }
    public void setTableExtrasItems(@Nullable TableExtrasViewModel TableExtrasItems) {
        // Same pattern as setListItems with bit 0x10, which drives the extras list, heading and
        // label.
        this.mTableExtrasItems = TableExtrasItems;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Nullable
    public TableExtrasViewModel getTableExtrasItems() {
        return mTableExtrasItems;
    }
    public void setTableAdjustmentItems(@Nullable TableViewModel TableAdjustmentItems) {
        // Same pattern with bit 0x20, which drives the adjustments list, heading and label.
        this.mTableAdjustmentItems = TableAdjustmentItems;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public TableViewModel getTableAdjustmentItems() {
        return mTableAdjustmentItems;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the main list, 1 for extras,
        // 2 for adjustments; any other slot returns false and requests nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeListItemsItems((android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.ListModel>) object, fieldId);
            case 1 :
                return onChangeTableExtrasItemsItems((android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.Extras>) object, fieldId);
            case 2 :
                return onChangeTableAdjustmentItemsItems((android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.Adjustments>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeListItemsItems(android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.ListModel> listItemsItems, int fieldId) {
        // Only fieldId 0 marks the list dirty; returning true tells the base class to schedule a
        // rebind, while false leaves the views alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTableExtrasItemsItems(android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.Extras> tableExtrasItemsItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTableAdjustmentItemsItems(android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.Adjustments> tableAdjustmentItemsItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under one lock means a setter or list change that runs
        // during this pass sets fresh bits and is handled by the next pass rather than lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals once, so the whole pass works on one set of view models
        // even if a setter runs meanwhile.
        com.mirelor.android.CustomerApp.models.viewModels.ListViewModel listItems = mListItems;
        com.mirelor.android.CustomerApp.models.viewModels.TableExtrasViewModel tableExtrasItems = mTableExtrasItems;
        android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.ListModel> listItemsItems = null;
        int tableAdjustmentItemsItemsSizeInt0ViewGONEViewVISIBLE = 0;
        android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.Adjustments> tableAdjustmentItemsItems = null;
        boolean tableAdjustmentItemsItemsSizeInt0 = false;
        android.databinding.ObservableList<com.mirelor.android.CustomerApp.models.Extras> tableExtrasItemsItems = null;
        int tableExtrasItemsItemsSizeInt0ViewGONEViewVISIBLE = 0;
        boolean tableExtrasItemsItemsSizeInt0 = false;
        com.mirelor.android.CustomerApp.models.viewModels.TableViewModel tableAdjustmentItems = mTableAdjustmentItems;
        me.tatarka.bindingcollectionadapter2.ItemBinding tableAdjustmentItemsItemBinding = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding listItemsItemBinding = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding tableExtrasItemsItemBinding = null;

        // Main list group: 0x49 covers a full refresh, a new ListViewModel and a change inside its
        // items list.
        if ((dirtyFlags & 0x49L) != 0) {



                // A null view model leaves both items and itemBinding null, and the adapter below
                // receives those nulls.
                if (listItems != null) {
                    // read listItems.items
                    listItemsItems = listItems.items;
                    // read listItems.itemBinding
                    listItemsItemBinding = listItems.itemBinding;
                }
            // Moves observer slot 0 onto the current items list so later additions or removals
            // reach onFieldChange; a null list leaves the slot watching nothing.
            updateRegistration(0, listItemsItems);
        }
        // Extras group, mask 0x52 = 0x40 | 0x10 | 0x2.
        if ((dirtyFlags & 0x52L) != 0) {



                if (tableExtrasItems != null) {
                    // read tableExtrasItems.items
                    tableExtrasItemsItems = tableExtrasItems.items;
                    // read tableExtrasItems.itemBinding
                    tableExtrasItemsItemBinding = tableExtrasItems.itemBinding;
                }
            // Observer slot 1 follows the current extras list in the same way.
            updateRegistration(1, tableExtrasItemsItems);


                // read (tableExtrasItemsItems.size()) == (0), a missing list counting as empty
                tableExtrasItemsItemsSizeInt0 = ((tableExtrasItemsItems != null) ? tableExtrasItemsItems.size() : 0) == (0);
            if((dirtyFlags & 0x52L) != 0) {
                if(tableExtrasItemsItemsSizeInt0) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read GONE : VISIBLE
                tableExtrasItemsItemsSizeInt0ViewGONEViewVISIBLE = tableExtrasItemsItemsSizeInt0 ? View.GONE : View.VISIBLE;
        }
        // Adjustments group, mask 0x64 = 0x40 | 0x20 | 0x4, computed the same way as the extras
        // group and observed through slot 2.
        if ((dirtyFlags & 0x64L) != 0) {



                if (tableAdjustmentItems != null) {
                    // read tableAdjustmentItems.itemBinding
                    tableAdjustmentItemsItemBinding = tableAdjustmentItems.itemBinding;
                    // read tableAdjustmentItems.items
                    tableAdjustmentItemsItems = tableAdjustmentItems.items;
                }
            updateRegistration(2, tableAdjustmentItemsItems);


                // read (tableAdjustmentItemsItems.size()) == (0), a missing list counting as empty
                tableAdjustmentItemsItemsSizeInt0 = ((tableAdjustmentItemsItems != null) ? tableAdjustmentItemsItems.size() : 0) == (0);
            if((dirtyFlags & 0x64L) != 0) {
                if(tableAdjustmentItemsItemsSizeInt0) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read GONE : VISIBLE
                tableAdjustmentItemsItemsSizeInt0ViewGONEViewVISIBLE = tableAdjustmentItemsItemsSizeInt0 ? View.GONE : View.VISIBLE;
        }
        // batch finished

        if ((dirtyFlags & 0x64L) != 0) {

            // Heading and label share one visibility value: an adjustments list of size 0, or no
            // list, gives GONE for both; a list of size 3 gives VISIBLE.
            this.adjustmentsHeading.setVisibility(tableAdjustmentItemsItemsSizeInt0ViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(tableAdjustmentItemsItemsSizeInt0ViewGONEViewVISIBLE);
            // Passes the item binding and list to the binding-collection-adapter library to build
            // or update the adapter of mboundView4; the adapter, item ids and view holder factory
            // arguments are null, so this binding supplies none of them.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView4, tableAdjustmentItemsItemBinding, tableAdjustmentItemsItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // Same rule for extras: an empty or missing list hides both the heading and the label.
            this.extrasHeading.setVisibility(tableExtrasItemsItemsSizeInt0ViewGONEViewVISIBLE);
            this.mboundView5.setVisibility(tableExtrasItemsItemsSizeInt0ViewGONEViewVISIBLE);
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView7, tableExtrasItemsItemBinding, tableExtrasItemsItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
        // Layout managers are attached only on a full refresh (0x40), so replacing a view model
        // through a setter never resets them.
        if ((dirtyFlags & 0x40L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.mboundView1, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.mboundView4, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.mboundView7, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // In a full refresh the main list's adapter is set after its layout manager, within
            // the same pass.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView1, listItemsItemBinding, listItemsItems, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null);
        }
    }
    @NonNull
    public static FinanceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FinanceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding for it; the cast expects
        // that layout to produce this class.
        return (FinanceDetailsBinding)android.databinding.DataBindingUtil.inflate(inflater, com.mirelor.android.CustomerApp.R.layout.fragment_finance_details, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FinanceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FinanceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the resulting root directly.
        return bind(inflater.inflate(com.mirelor.android.CustomerApp.R.layout.fragment_finance_details, null, false), bindingComponent);
    }
    @NonNull
    public static FinanceDetailsBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FinanceDetailsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root tag layout/fragment_finance_details_0 marks this layout; any other view,
        // including one with no tag, causes a RuntimeException.
        if (!"layout/fragment_finance_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FinanceDetailsBinding(bindingComponent, view);
    }
}
