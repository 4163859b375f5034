/*
 * Backs a bound list of plain strings: changes to items update the bound view, and itemBinding
 * renders each one with item_string using binding variable id 2.
 */
package com.mirelor.android.CustomerApp.models.viewModels;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.mirelor.android.CustomerApp.R;

public class ReferenceCodeViewModel {
    public final ObservableList<String> items = new ObservableArrayList<>();
    public final ItemBinding<String> itemBinding = ItemBinding.of(2, R.layout.item_string);
}
