/*
 * Backs a bound list of ListModel entries: changes to items update the bound view, and itemBinding
 * renders each row with item_list_row using binding variable id 2.
 */
package com.mirelor.android.CustomerApp.models.viewModels;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.ListModel;

public class ListViewModel {
    public final ObservableList<ListModel> items = new ObservableArrayList<>();
    public final ItemBinding<ListModel> itemBinding = ItemBinding.of(2, R.layout.item_list_row);
}
