/*
 * Hosts an AddressEditFragment for a single address under a white toolbar titled "Enter Address"
 * with a back arrow. onCreate reads the address name, place id and address text from the launching
 * intent's extras and passes them to the fragment. Back and Up both simply finish the activity.
 */
package com.mirelor.android.CustomerApp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.fragments.AddressEditFragment;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;

public class EditAddressActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        // The extras are required. Without them bundle is null and the getString calls below
        // throw.
        final Bundle bundle = getIntent().getExtras();

        setupToolbar();
        final String name = bundle.getString("addressName");
        final String placeId = bundle.getString("place_id");
        final String address = bundle.getString("name");
        // Arguments go in the order name, place id, address. The fragment is shown under the tag
        // "requestTaxiFrag".
        FragmentNavigator.showFragment(AddressEditFragment.newInstance(name,placeId,address),
                "requestTaxiFrag", EditAddressActivity.this, false, false);

    }

    private void setupToolbar() {

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.WHITE);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

            mToolbarTitle = findViewById(R.id.toolbar_title);
            mToolbarTitle.setText("Enter Address");

        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
