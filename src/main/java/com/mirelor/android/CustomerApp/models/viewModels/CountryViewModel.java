/*
 * Backs a bound list of CountryCode entries: changes to items update the bound view, and
 * itemBinding renders each row with item_country_code using binding variable id 2.
 */
package com.mirelor.android.CustomerApp.models.viewModels;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.CountryCode;

public class CountryViewModel {
    public final ObservableList<CountryCode> items = new ObservableArrayList<>();
    public final ItemBinding<CountryCode> itemBinding = ItemBinding.of(2, R.layout.item_country_code);
}
