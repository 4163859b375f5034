/*
 * Maps a layout id to the binding class that binds an inflated view. It also maps a root view's
 * layout tag back to its layout id, and turns a variable id into its name. getLayoutId and
 * getDataBinder cover the same fourteen layouts, so a tag that getLayoutId resolves always gets a
 * binding from getDataBinder. A layout added to only one of the two switches gives 0 or null.
 * Unknown ids and the merged-roots overload end in null.
 */
package android.databinding;

import android.view.View;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.databinding.ActivityMainNoslideBinding;
import com.mirelor.android.CustomerApp.databinding.FinanceDetailsBinding;
import com.mirelor.android.CustomerApp.databinding.FragmentAddressListBinding;
import com.mirelor.android.CustomerApp.databinding.FragmentCountryCodesBinding;
import com.mirelor.android.CustomerApp.databinding.FragmentSignupBinding;
import com.mirelor.android.CustomerApp.databinding.FragmentVehicleTypeDialogBinding;
import com.mirelor.android.CustomerApp.databinding.HistoryBookingDetailBinding;
import com.mirelor.android.CustomerApp.databinding.ItemAddressListRowBinding;
import com.mirelor.android.CustomerApp.databinding.ItemCountryCodeBinding;
import com.mirelor.android.CustomerApp.databinding.ItemListRowBinding;
import com.mirelor.android.CustomerApp.databinding.ItemListTableBinding;
import com.mirelor.android.CustomerApp.databinding.ItemListTableExtrasBinding;
import com.mirelor.android.CustomerApp.databinding.ItemVehicleTypeBinding;
import com.mirelor.android.CustomerApp.databinding.LoginBinding;

/**
 * Called by DataBindingUtil to find the binding class of a layout. Layouts not listed here have no
 * binding, so DataBindingUtil returns null for them.
 */
class DataBinderMapper {

    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Each layout id picks the static bind of its binding class, which attaches that binding to
     * view with bindingComponent. Binding class names don't all follow layout names:
     * fragment_finance_details gives FinanceDetailsBinding, fragment_history_booking_detail gives
     * HistoryBookingDetailBinding and fragment_login gives LoginBinding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_main_noslide:
                return ActivityMainNoslideBinding.bind(view, bindingComponent);
            case R.layout.fragment_address_list:
                return FragmentAddressListBinding.bind(view, bindingComponent);
            case R.layout.fragment_country_codes:
                return FragmentCountryCodesBinding.bind(view, bindingComponent);
            case R.layout.fragment_finance_details:
                return FinanceDetailsBinding.bind(view, bindingComponent);
            case R.layout.fragment_history_booking_detail:
                return HistoryBookingDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_login:
                return LoginBinding.bind(view, bindingComponent);
            case R.layout.fragment_signup:
                return FragmentSignupBinding.bind(view, bindingComponent);
            case R.layout.fragment_vehicle_type_dialog:
                return FragmentVehicleTypeDialogBinding.bind(view, bindingComponent);
            case R.layout.item_address_list_row:
                return ItemAddressListRowBinding.bind(view, bindingComponent);
            case R.layout.item_country_code:
                return ItemCountryCodeBinding.bind(view, bindingComponent);
            case R.layout.item_list_row:
                return ItemListRowBinding.bind(view, bindingComponent);
            case R.layout.item_list_table:
                return ItemListTableBinding.bind(view, bindingComponent);
            case R.layout.item_list_table_extras:
                return ItemListTableExtrasBinding.bind(view, bindingComponent);
            case R.layout.item_vehicle_type:
                return ItemVehicleTypeBinding.bind(view, bindingComponent);
        }
        // Any id missing from the switch falls through to null, including the 0 that getLayoutId
        // returns for an unknown tag.
        return null;
    }

    /**
     * No layout binds merged roots, so there is nothing to map here.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Returns null for every array and every id, whatever the array's length.
        return null;
    }

    /**
     * Maps a root view tag such as "layout/fragment_login_0" to its layout id, or 0.
     */
    int getLayoutId(String tag) {
        // A root view without a tag has no known layout, so it gets the same 0 as an unmatched tag
        // at the end.
        if (tag == null) {
            return 0;
        }
        // The string switch needs an exact, case-sensitive match of the whole tag. For example,
        // "layout/fragment_login_0" gives R.layout.fragment_login, while "layout/fragment_login"
        // or "layout/fragment_login_1" fall through to 0.
        switch (tag) {
            case "layout/activity_main_noslide_0":
                return R.layout.activity_main_noslide;
            case "layout/fragment_address_list_0":
                return R.layout.fragment_address_list;
            case "layout/fragment_country_codes_0":
                return R.layout.fragment_country_codes;
            case "layout/fragment_finance_details_0":
                return R.layout.fragment_finance_details;
            case "layout/fragment_history_booking_detail_0":
                return R.layout.fragment_history_booking_detail;
            case "layout/fragment_login_0":
                return R.layout.fragment_login;
            case "layout/fragment_signup_0":
                return R.layout.fragment_signup;
            case "layout/fragment_vehicle_type_dialog_0":
                return R.layout.fragment_vehicle_type_dialog;
            case "layout/item_address_list_row_0":
                return R.layout.item_address_list_row;
            case "layout/item_country_code_0":
                return R.layout.item_country_code;
            case "layout/item_list_row_0":
                return R.layout.item_list_row;
            case "layout/item_list_table_0":
                return R.layout.item_list_table;
            case "layout/item_list_table_extras_0":
                return R.layout.item_list_table_extras;
            case "layout/item_vehicle_type_0":
                return R.layout.item_vehicle_type;
        }
        return 0;
    }

    /**
     * Names of the variable ids the binding classes use, in id order.
     */
    String convertBrIdToString(int id) {
        // With eight names, ids 0 to 7 map to a name: 2 gives "item" and 7 gives "viewModel".
        // Negative ids, or 8 and above, return null instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }

    /**
     * The array position is the variable id, so the order must stay as it is; inserting a name
     * shifts the name of every later id.
     */
    private static final String[] BR_NAMES = {
            "_all", "bookingDetails", "item", "listItems", "tableAdjustmentItems",
            "tableExtrasItems", "user", "viewModel"};
}
