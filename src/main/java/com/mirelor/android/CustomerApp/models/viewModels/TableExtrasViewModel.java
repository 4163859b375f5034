/*
 * Backs a bound table of Extras: changes to items update the bound view, and itemBinding renders
 * each row with item_list_table_extras using binding variable id 2.
 */
package com.mirelor.android.CustomerApp.models.viewModels;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.Extras;

public class TableExtrasViewModel {
    public final ObservableList<Extras> items = new ObservableArrayList<>();
    public final ItemBinding<Extras> itemBinding = ItemBinding.of(2, R.layout.item_list_table_extras);
}
