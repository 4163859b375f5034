/*
 * Lists every vehicle type from ApplicationClass.mobileState as a row with a name, passenger and
 * bag limits, and an image. The row whose index equals selectedItem is highlighted. The list is
 * fetched once in the constructor. selectedItem is public and never changed here, so whoever
 * updates it must also notify the adapter for the highlight to move.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.models.VehicleType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.VehicleTypeViewHolder>  {

    private ArrayList<VehicleType> mVehicleTypes;
    /**
     * -1 matches no index, so no row is highlighted until a caller sets a real position.
     */
    public int selectedItem = -1;

    private Context mContext;

    public class VehicleTypeViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView mVehicleImage;
        private CustomTextView mVehicleName;
        private CustomTextView mMaxPax;
        private CustomTextView mMaxBags;

        public VehicleTypeViewHolder(View itemView) {
            super(itemView);
            mVehicleImage = itemView.findViewById(R.id.vehicle_type_image);
            mVehicleName = itemView.findViewById(R.id.vehicle_type_name);
            mMaxBags = itemView.findViewById(R.id.bax_label);
            mMaxPax = itemView.findViewById(R.id.pax_label);
        }
    }

    public VehicleTypeAdapter(Context context)
    {
        mVehicleTypes = ApplicationClass.mobileState.getAllVehicleTypes();
        mContext = context;
    }

    @Override
    public VehicleTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_vehicle_type, parent, false);

        return new VehicleTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VehicleTypeViewHolder vehicleTypeViewHolder, final int i) {

        vehicleTypeViewHolder.mVehicleName.setText(mVehicleTypes.get(i).Name);
        // The ints are converted to Strings first because TextView.setText(int) would treat the
        // number as a string resource id.
        vehicleTypeViewHolder.mMaxPax.setText(String.valueOf(mVehicleTypes.get(i).MaxPax));
        vehicleTypeViewHolder.mMaxBags.setText(String.valueOf(mVehicleTypes.get(i).MaxBax));

        // Both branches set the name color and the image background, so a recycled holder never
        // keeps a previous row's highlight or default look.
        if (selectedItem == i)
        {
            vehicleTypeViewHolder.mVehicleName.setTextColor(ContextCompat.getColor(mContext, R.color.BrandSecondary));
            vehicleTypeViewHolder.mVehicleImage.setBackgroundResource(R.drawable.vehicle_selected_background);
        } else {
            vehicleTypeViewHolder.mVehicleName.setTextColor(ContextCompat.getColor(mContext, R.color.BrandDarkGray));
            vehicleTypeViewHolder.mVehicleImage.setBackgroundResource(R.drawable.vehicle_default_background);
        }

        // An empty URL loads the bundled taxi_placeholder directly. Otherwise the URL is loaded
        // with that same drawable shown while loading and on failure, so every row gets an image
        // either way.
        if (mVehicleTypes.get(i).getImageUrl().isEmpty())
        {
            Picasso.with(mContext)
                    .load(R.drawable.taxi_placeholder)
                    .placeholder(R.drawable.taxi_placeholder)
                    .error(R.drawable.taxi_placeholder)
                    .into(vehicleTypeViewHolder.mVehicleImage);
        }
        else
        {
            Picasso.with(mContext)
                    .load(mVehicleTypes.get(i).getImageUrl())
                    .placeholder(R.drawable.taxi_placeholder)
                    .error(R.drawable.taxi_placeholder)
                    .into(vehicleTypeViewHolder.mVehicleImage);
        }
    }

    @Override
    public int getItemCount() {
        return mVehicleTypes.size();
    }

}
