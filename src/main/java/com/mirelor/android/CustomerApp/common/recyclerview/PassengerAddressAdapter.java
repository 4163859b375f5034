/*
 * Lists saved passenger addresses as swipe rows built on the daimajia swipe library. Each row
 * shows a name and a stop summary. Dragging from the right edge reveals a delete button, which
 * reports the item's Id and position to the OnDeleteListener and closes every open row. Items
 * flagged isFake show a guide arrow and have right swipe turned off. The adapter keeps its own
 * copy of the list, which changeData replaces and removeItem shortens.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;

import java.util.ArrayList;

public class PassengerAddressAdapter extends RecyclerSwipeAdapter<PassengerAddressAdapter.PassengerAddressViewHolder> {

    private Context mContext;
    private ArrayList<PassengerAddresses> mPassengerAddressList = new ArrayList<>();
    /**
     * Receives delete taps; it must be non-null before any delete button is pressed.
     */
    private OnDeleteListener listener;


    public PassengerAddressAdapter(ArrayList<PassengerAddresses> mPassengerAddressList, Context mContext, OnDeleteListener listener) {
        this.mContext = mContext;
        this.mPassengerAddressList.clear();
        this.listener = listener;
        this.mPassengerAddressList.addAll(mPassengerAddressList);
    }

    public void changeData(ArrayList<PassengerAddresses> mPassengerAddressList) {
        this.mPassengerAddressList.clear();
        this.mPassengerAddressList.addAll(mPassengerAddressList);
        notifyDataSetChanged();
    }


    public static class PassengerAddressViewHolder extends RecyclerView.ViewHolder {

        SwipeLayout swipeLayout;
        LinearLayout rootLayout;
        LinearLayout buttonDelete;
        CustomTextView mAddressValue;
        CustomTextView mAddressName;
        TextView textViewPos;


        public PassengerAddressViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_dummy);
            swipeLayout = itemView.findViewById(R.id.swipe);
            mAddressName = itemView.findViewById(R.id.address_name);
            mAddressValue = itemView.findViewById(R.id.address_value);
            buttonDelete = itemView.findViewById(R.id.bottom_wrapper_2);

        }


    }


    /**
     * Gets the tapped item's Id and the position it had when its row was bound.
     */
    public interface OnDeleteListener {
        public void onDelete(String item_id, int position);
    }


    /**
     * position must lie between 0 and size minus 1, or ArrayList throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        mPassengerAddressList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public PassengerAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_home_address, parent, false);
        return new PassengerAddressViewHolder(v);
    }


    @Override
    public void onBindViewHolder(PassengerAddressViewHolder holder, final int position) {

        final PassengerAddresses item = mPassengerAddressList.get(position);


        // Holders are recycled, so the non-fake branch turns right swipe back on and hides the
        // arrow that a fake item may have shown in the same view.
        if (item.isFake) {
            holder.swipeLayout.setRightSwipeEnabled(false);
            holder.swipeLayout.setClickToClose(false);
            holder.swipeLayout.setClickable(false);

            holder.swipeLayout.findViewById(R.id.guide_arrow).setVisibility(View.VISIBLE);
            holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.isFake) {
                        return;
                    }
                }
            });
        } else {
            holder.swipeLayout.setRightSwipeEnabled(true);
            holder.swipeLayout.findViewById(R.id.guide_arrow).setVisibility(View.GONE);
        }
        holder.mAddressName.setText(item.Name);
        // Prefers the StopSummary field and falls back to getStopSummary() when it is null.
        holder.mAddressValue.setText(item.StopSummary == null ? item.getStopSummary() : item.StopSummary);

        // LayDown keeps the bottom view in place while the top surface slides off it; the view
        // tagged "Bottom4" is what the right-edge drag reveals.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewWithTag("Bottom4"));

        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(item.Id, position);
                // mItemManger is the swipe adapter's inherited manager; closing all rows after a
                // delete leaves no row swiped open.
                mItemManger.closeAllItems();
            }
        });

    }


    @Override
    public int getItemCount() {
        return mPassengerAddressList.size();
    }

    /**
     * Every row returns the same swipe layout id, which the item manager uses to find each row's
     * SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

}
