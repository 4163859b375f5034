/*
 * Shows a ListModel's heading and content strings in the two text views of the item_list_row
 * layout. The static inflate and bind factories check the root view's tag and then construct the
 * binding. The constructor finds the views, tags the root and marks everything dirty. setItem
 * stores the model and sets a dirty bit, and executeBindings later clears the bits and copies both
 * strings into the views. The only shared state is mDirtyFlags, which is guarded by synchronizing
 * on this instance.
 */
package com.mirelor.android.CustomerApp.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.ListModel;

public class ItemListRowBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds =
            null;

    /**
     * Starts as -1L, with every bit set, until the constructor's invalidateAll narrows it to 0x2L.
     * Bit 0x1L marks a new item and 0x2L marks a full refresh.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout mboundView0;
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView1;
    private final com.mirelor.android.CustomerApp.common.CustomTextView mboundView2;
    // variables
    private ListModel mItem;

    public ItemListRowBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Collects the layout's three tagged views, indexed 0 to 2, into the array read below.
        // Clearing each tag afterwards removes the lookup markers.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.mirelor.android.CustomerApp.common.CustomTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending item bit is replaced; executeBindings treats
            // 0x1L and 0x2L alike through the 0x3L mask, so the refresh still covers the item.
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
        // Only variable id 2 is accepted; any other id leaves the item unchanged and returns false
        // so the caller knows it was not applied.
        if (2 == variableId) {
            setItem((ListModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(ListModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under the same id 2 that setVariable accepts, then schedules
        // executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public ListModel getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the constructor passes 0 to super, so there
        // is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock, so a setItem that runs during this pass
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemHeading = null;
        java.lang.String itemContent = null;
        com.mirelor.android.CustomerApp.models.ListModel item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves both strings null, and those nulls are what the two views are
                // given.
                if (item != null) {
                    // read Item.heading
                    itemHeading = item.heading;
                    // read Item.content
                    itemContent = item.content;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemHeading);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemContent);
        }
    }// flag mapping
        // flag 0 (0x1L): Item
        // flag 1 (0x2L): null
    public static ItemListRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemListRowBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.item_list_row, root, attachToRoot, bindingComponent);
    }
    public static ItemListRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListRowBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.item_list_row, null, false), bindingComponent);
    }
    public static ItemListRowBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemListRowBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view whose tag does not name this layout, such as a root from another row
        // layout, before the constructor's casts could fail on it.
        if (!"layout/item_list_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemListRowBinding(bindingComponent, view);
    }
}
