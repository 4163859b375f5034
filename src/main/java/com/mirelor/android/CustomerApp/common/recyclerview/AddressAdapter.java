/*
 * Shows address predictions in a RecyclerView, each drawn in one of two row variants inside the
 * same item layout. One variant is a header row with an icon, main text and secondary text; the
 * other is a normal row with one text line and a place-type icon. mAddressPredictions is the list
 * on screen, while mFilteredPredictions keeps the last filtered set so that addPredictions can put
 * it in front of newly arriving results. The other add methods append to the shown list and
 * swapPredictions replaces it, each followed by a full refresh. A tap on either row variant hands
 * the bound item to the AddressActivity that is the adapter's context.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.AddressActivity;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.models.AddressPredictions;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private Context mContext;
    /**
     * Items currently displayed; every position given to onBindViewHolder and getItemCount indexes
     * this list.
     */
    private ArrayList<AddressPredictions> mAddressPredictions = new ArrayList<>();
    /**
     * Last set given to addFilteredPredictions, kept as a prefix for later addPredictions calls
     * until noFilteredPredictions clears it.
     */
    private ArrayList<AddressPredictions> mFilteredPredictions = new ArrayList<>();

    /**
     * Elements are copied into the adapter's own list, so later adds or removals on the caller's
     * list do not change what is shown.
     */
    public AddressAdapter(ArrayList<AddressPredictions> mAddressPredictions, Context mContext) {
        this.mContext = mContext;
        this.mAddressPredictions.clear();
        this.mAddressPredictions.addAll(mAddressPredictions);
    }


    /**
     * Sets both the shown list and the retained filtered list to the same items. Example: after
     * addFilteredPredictions([A, B]), a call to addPredictions([C]) shows A, B, C.
     */
    public void addFilteredPredictions(ArrayList<AddressPredictions> mAddressPredictions) {
        this.mFilteredPredictions.clear();
        this.mAddressPredictions.clear();
        this.mFilteredPredictions.addAll(mAddressPredictions);
        this.mAddressPredictions.addAll(mAddressPredictions);
        notifyDataSetChanged();
    }


    public void addPredictions(ArrayList<AddressPredictions> mAddressPredictions) {
        // The shown list is rebuilt as the retained filtered items followed by the incoming ones;
        // with no retained items it holds only the incoming list.
        this.mAddressPredictions.clear();
        if (!mFilteredPredictions.isEmpty()) {
            this.mAddressPredictions.addAll(mFilteredPredictions);
        } else {
            mFilteredPredictions.clear();
        }

        this.mAddressPredictions.addAll(mAddressPredictions);

        notifyDataSetChanged();
    }


    public void addLocalPredictions(ArrayList<AddressPredictions> mAddressPredictions) {
        // Inserting at size() appends at the end, the same as a plain addAll; notifyDataSetChanged
        // redraws every row rather than only the new range.
        this.mAddressPredictions.addAll(this.mAddressPredictions.size(), mAddressPredictions);
        int positionStart = this.mAddressPredictions.size();
        notifyDataSetChanged();
    }


    public void addPostPredictions(ArrayList<AddressPredictions> mAddressPredictions) {
        // Appends after whatever is shown, including any filtered prefix placed there by
        // addPredictions.
        this.mAddressPredictions.addAll(this.mAddressPredictions.size(), mAddressPredictions);
        notifyDataSetChanged();
    }


    public void swapPredictions(ArrayList<AddressPredictions> mAddressPredictions) {
        // Replaces only the shown list; mFilteredPredictions is left as it was, so a later
        // addPredictions still puts those items first.
        this.mAddressPredictions.clear();
        this.mAddressPredictions.addAll(mAddressPredictions);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of both row variants of item_address; onBindViewHolder shows one and hides
     * the other for each item.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout mAddressItemRoot;
        private ConstraintLayout mAddressHeaderItemRoot;
        private ImageView itemAddressTypeiconHeader;
        private CustomTextView itemAddressMainTextNormal;
        private CustomTextView itemAddressMainTextHeader;
        private CustomTextView itemAddressSecondaryText;
        private ImageView itemAddressTypeIconNormal;

        public AddressViewHolder(View itemView) {
            super(itemView);

            mAddressItemRoot = itemView.findViewById(R.id.item_address_root);
            mAddressHeaderItemRoot = itemView.findViewById(R.id.item_address_root_header);
            itemAddressTypeiconHeader = itemView.findViewById(R.id.item_address_type_icon);
            itemAddressMainTextNormal = itemView.findViewById(R.id.item_address_main_text_normal);
            itemAddressMainTextHeader = itemView.findViewById(R.id.item_address_main_text);
            itemAddressSecondaryText = itemView.findViewById(R.id.item_address_secondary_text);
            itemAddressTypeIconNormal = itemView.findViewById(R.id.item_address_type_icon_normal);
        }

    }


    /**
     * Only one view type exists. An inflation failure is passed to
     * ApplicationClass.handleException.
     */
    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_address, parent, false);
            return new AddressViewHolder(mView);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }


    /**
     * Picks the row variant by testing, in order: Type set; Type, description, StopSummary and
     * PredictionName all null; Type, PredictionName and StopSummary null; StopSummary null with a
     * name; StopSummary set. The first match wins, so reordering the branches changes how items
     * are drawn.
     */
    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {

        if (mAddressPredictions.get(position).Type != null) {
            // "PostCode" is matched ignoring case and uses the header row with the location icon
            // and the name and secondary prediction texts; every other type uses the normal row.
            if (mAddressPredictions.get(position).Type.equalsIgnoreCase("PostCode")) {
                holder.mAddressItemRoot.setVisibility(View.GONE);
                holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
                holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location));
                holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).PredictionName);
                holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).PredictionSecondary);

            } else {

                holder.mAddressHeaderItemRoot.setVisibility(View.GONE);
                holder.mAddressItemRoot.setVisibility(View.VISIBLE);

                holder.itemAddressMainTextNormal.setText(mAddressPredictions.get(position).PredictionName);

                // These type names are matched exactly, case included; for any other type no icon
                // is set in this call.
                if (mAddressPredictions.get(position).Type.equals("Train Station")) {
                    holder.itemAddressTypeIconNormal.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.train_station));
                } else if (mAddressPredictions.get(position).Type.equals("Underground")) {
                    holder.itemAddressTypeIconNormal.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.underground));
                } else if (mAddressPredictions.get(position).Type.equals("Airport")) {
                    holder.itemAddressTypeIconNormal.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.airport));
                }
            }
        } else if (mAddressPredictions.get(position).description == null && mAddressPredictions.get(position).StopSummary == null && mAddressPredictions.get(position).PredictionName == null) {

            holder.mAddressHeaderItemRoot.setVisibility(View.GONE);
            holder.mAddressItemRoot.setVisibility(View.VISIBLE);
            if (mAddressPredictions.get(position).Type != null) {
                holder.itemAddressMainTextNormal.setText(mAddressPredictions.get(position).PredictionName);

                if (mAddressPredictions.get(position).Type.equals("Train Station")) {
                    holder.itemAddressTypeIconNormal.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.train_station));
                } else if (mAddressPredictions.get(position).Type.equals("Underground")) {
                    holder.itemAddressTypeIconNormal.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.underground));
                } else if (mAddressPredictions.get(position).Type.equals("Airport")) {
                    holder.itemAddressTypeIconNormal.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.airport));
                }
            }

        } else if (mAddressPredictions.get(position).Type == null && mAddressPredictions.get(position).PredictionName == null && mAddressPredictions.get(position).StopSummary == null) {

            holder.mAddressItemRoot.setVisibility(View.GONE);
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_location));
            holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).structuredFormatting.mainText);
            holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).structuredFormatting.secondaryText);
        } else if (mAddressPredictions.get(position).StopSummary == null && mAddressPredictions.get(position).PredictionName != null) {
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.mAddressItemRoot.setVisibility(View.GONE);
            if (mAddressPredictions.get(position).PredictionName.equalsIgnoreCase("Home")) {
                holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_home));
            } else if (mAddressPredictions.get(position).PredictionName.equalsIgnoreCase("Work")) {
                holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_work));
            } else if (mAddressPredictions.get(position).PredictionName.equalsIgnoreCase("Billing")) {
                holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_work));
            } else if (mAddressPredictions.get(position).PredictionName.equalsIgnoreCase("Office")) {
                holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_work));
            } else {
                holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_history));
            }
            holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).PredictionName);
            holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).getAdStopSummary());

        } else if (mAddressPredictions.get(position).StopSummary != null) {
            holder.mAddressHeaderItemRoot.setVisibility(View.VISIBLE);
            holder.mAddressItemRoot.setVisibility(View.GONE);

            // Default icon for items without a name; the checks below replace it for known names.
            holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_history));

            if (mAddressPredictions.get(position).PredictionName != null ) {
                if (mAddressPredictions.get(position).PredictionName.equalsIgnoreCase("Home")) {
                    holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_home));
                } else if (mAddressPredictions.get(position).PredictionName.equalsIgnoreCase("Work")) {
                    holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_work));
                } else if (mAddressPredictions.get(position).PredictionName.equalsIgnoreCase("Billing")) {
                    holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_work));
                } else if (mAddressPredictions.get(position).PredictionName.equalsIgnoreCase("Office")) {
                    holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_work));
                } else {
                    holder.itemAddressTypeiconHeader.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_history));
                }

                // When the name is empty, both text lines come from the split stop summary, as
                // below.
                if (!mAddressPredictions.get(position).PredictionName.isEmpty()) {
                    holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).PredictionName);
                    holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).StopSummary);
                } else {
                    holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).getAd1StopSummary());
                    holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).getAd2StopSummary());
                }

            } else {
                // A null name is handled the same way as an empty one.
                holder.itemAddressMainTextHeader.setText(mAddressPredictions.get(position).getAd1StopSummary());
            holder.itemAddressSecondaryText.setText(mAddressPredictions.get(position).getAd2StopSummary());}
        }

        // The position is captured at bind time, and the cast requires mContext to be an
        // AddressActivity; any other context makes a tap throw ClassCastException.
        holder.mAddressItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((AddressActivity) mContext).onAddressItemClicked(mAddressPredictions.get(position));
            }
        });

        // The header row forwards taps the same way, so both variants report the same item.
        holder.mAddressHeaderItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((AddressActivity) mContext).onAddressItemClicked(mAddressPredictions.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the shown list; retained filtered items count only once they have been
        // copied into it.
        return mAddressPredictions.size();
    }

    /**
     * Empties both lists without notifying, so the RecyclerView keeps its old rows until another
     * method here triggers a refresh.
     */
    public void noFilteredPredictions() {
        mAddressPredictions.clear();
        mFilteredPredictions.clear();
    }
}
