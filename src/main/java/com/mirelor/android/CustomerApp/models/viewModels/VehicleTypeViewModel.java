/*
 * Backs a bound list of VehicleType entries: changes to items update the bound view, and
 * itemBinding renders each one with item_new_vehicle_type using binding variable id 2.
 */
package com.mirelor.android.CustomerApp.models.viewModels;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.VehicleType;

public class VehicleTypeViewModel {
    public final ObservableList<VehicleType> items = new ObservableArrayList<>();
    public final ItemBinding<VehicleType> itemBinding = ItemBinding.of(2, R.layout.item_new_vehicle_type);
}
