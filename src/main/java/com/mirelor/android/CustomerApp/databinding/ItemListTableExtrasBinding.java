/*
 * Shows an Extras entry as three text columns in the item_list_table_extras layout: the expense
 * label, the amount and the tax amount, with a pound-sign prefix on both amounts. The static
 * factories check the root view's tag and build the binding, whose constructor gathers the views
 * and requests a full refresh. setItem stores the model and raises dirty bit 0x1L. executeBindings
 * clears the bits under the lock and writes the formatted strings. The shared dirty state is
 * protected by synchronizing on the binding itself.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.Extras;

public class ItemListTableExtrasBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * Holds bit 0x1L for an item change and 0x2L for invalidation. The starting -1L lasts only
     * until the constructor's invalidateAll sets 0x2L.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout mboundView0;
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView1;
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView2;
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView3;
    // variables
    private Extras mItem;

    public ItemListTableExtrasBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Collects four views into the array: the container at 0 and the three text columns at 1
        // to 3. Their tags are nulled right after so that only the root keeps a layout tag.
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
            // Any later setItem ORs in 0x1L, so both bits can be pending together; either one
            // alone triggers the full update.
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
        // Id 2 maps to the item; every other id is reported back as unset through false.
        if (2 == variableId) {
            setItem((Extras) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(Extras Item) {
        this.mItem = Item;
        synchronized(this) {
            // The bit is raised under the lock that executeBindings uses to clear it, so the two
            // never interleave.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public Extras getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked here, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags at the start lets a setItem arriving during the write phase
            // schedule a fresh pass.
            mDirtyFlags = 0;
        }
        java.lang.String itemTaxAmount = null;
        java.lang.String itemExpense = null;
        java.lang.String javaLangStringItemTaxAmount = null;
        java.lang.String itemAmount = null;
        // The model is captured once, so all three columns reflect the same Extras even if setItem
        // replaces it meanwhile.
        com.mirelor.android.CustomerApp.models.Extras item = mItem;
        java.lang.String javaLangStringItemAmount = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Extras reads Expense where the other table rows read Name; Amount and TaxAmount
                // follow the same pattern.
                if (item != null) {
                    // read Item.Expense
                    itemExpense = item.Expense;
                    // read Item.TaxAmount
                    itemTaxAmount = item.TaxAmount;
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

            // The expense label is written unprefixed, while both money columns get the pound-sign
            // strings.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemExpense);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, javaLangStringItemAmount);
            // This local is "£" plus TaxAmount only.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, javaLangStringItemTaxAmount);
        }
    }// flag mapping
        // flag 0 (0x1L): Item
        // flag 1 (0x2L): null
    public static ItemListTableExtrasBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListTableExtrasBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which returns this binding type for the
        // item_list_table_extras layout.
        return (ItemListTableExtrasBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_list_table_extras, root, attachToRoot, bindingComponent);
    }
    public static ItemListTableExtrasBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListTableExtrasBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates unattached and without a parent, then runs the same tag check as bind.
        return bind(inflater.inflate(R.layout.item_list_table_extras, null, false), bindingComponent);
    }
    public static ItemListTableExtrasBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListTableExtrasBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws if the root's tag names another layout, so the casts in the constructor only run
        // on this layout's views.
        if (!"layout/item_list_table_extras_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemListTableExtrasBinding(bindingComponent, view);
    }
}
