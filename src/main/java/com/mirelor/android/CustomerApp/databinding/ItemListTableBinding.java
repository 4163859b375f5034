/*
 * Shows an Adjustments entry as three text columns in the item_list_table layout: the name, the
 * amount and the tax amount, with both amounts prefixed by a pound sign. The factories validate
 * the root tag and construct the binding, and the constructor collects the views and requests a
 * full refresh. setItem records the model and sets dirty bit 0x1L. executeBindings snapshots and
 * clears the bits under the instance lock, formats the strings and writes them to the views.
 * Callers must set an item before the first pass for anything but empty columns to appear.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.Adjustments;

public class ItemListTableBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * Dirty bits are 0x1L for a new item and 0x2L for a full refresh. The initial -1L is replaced
     * by 0x2L when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout mboundView0;
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView1;
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView2;
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView3;
    // variables
    private Adjustments mItem;

    public ItemListTableBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Four views are mapped: index 0 is the row container and indexes 1 to 3 are the name,
        // amount and tax columns.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting just 0x2L is enough for a full redraw because executeBindings tests both
            // bits together with the 0x3L mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, either an item change or an invalidation, means a pass has not
            // run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 2 is the only variable this layout declares; other ids return false without touching
        // the item.
        if (2 == variableId) {
            setItem((Adjustments) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(Adjustments Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 2 as setVariable before scheduling the rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public Adjustments getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock means bits set by a concurrent setItem survive
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTaxAmount = null;
        java.lang.String itemName = null;
        java.lang.String javaLangStringItemTaxAmount = null;
        java.lang.String itemAmount = null;
        // mItem is read once so that every column comes from the same model, even if setItem runs
        // mid-pass.
        com.mirelor.android.CustomerApp.models.Adjustments item = mItem;
        java.lang.String javaLangStringItemAmount = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read Item.TaxAmount
                    itemTaxAmount = item.TaxAmount;
                    // read Item.Name
                    itemName = item.Name;
                    // read Item.Amount
                    itemAmount = item.Amount;
                }


                // read ("£") + (Item.TaxAmount)
                javaLangStringItemTaxAmount = "£" + itemTaxAmount;
                // read ("£") + (Item.Amount)
                javaLangStringItemAmount = "£" + itemAmount;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, javaLangStringItemAmount);
            // Columns 2 and 3 always receive the prefixed strings; only column 1 gets the raw
            // Name.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, javaLangStringItemTaxAmount);
        }
    }// flag mapping
        // flag 0 (0x1L): Item
        // flag 1 (0x2L): null
    public static ItemListTableBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListTableBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which honours the parent and attachToRoot arguments.
        return (ItemListTableBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_list_table, root, attachToRoot, bindingComponent);
    }
    public static ItemListTableBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListTableBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout parameters from a container are not applied, then
        // validates through bind.
        return bind(inflater.inflate(R.layout.item_list_table, null, false), bindingComponent);
    }
    public static ItemListTableBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListTableBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag check ensures the view came from item_list_table before it is cast into four
        // text views.
        if (!"layout/item_list_table_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemListTableBinding(bindingComponent, view);
    }
}
