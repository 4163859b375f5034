/*
 * Shows saved passenger addresses as swipeable rows, using a private list filled from the list
 * given to the constructor. onBindViewHolder writes each address's name and summary into the row
 * and sets up a drag from the right edge that reveals a delete button. Tapping that button passes
 * the address Id and row position to the OnDeleteListener and closes every open swipe row. The
 * adapter never deletes on its own: the owner calls removeItem to drop the row and redraw the
 * list.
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

/**
 * Passenger Address Adapter
 **/

public class PassengerAddressAdapter2 extends RecyclerSwipeAdapter<PassengerAddressAdapter2.AddressViewHolder> {

    private ArrayList<PassengerAddresses> mPassengerAddressList=new ArrayList<>();
    private Context mContext;
    private OnDeleteListener listener;

    public void removeItem(int position) {
        // remove(int) shifts every later entry down by one, so the whole list is redrawn rather
        // than one row.
        mPassengerAddressList.remove(position);
        notifyDataSetChanged();
    }

    public PassengerAddressAdapter2(ArrayList<PassengerAddresses> recentTripList,Context context,OnDeleteListener listener) {
        mContext=context;
        // The entries are added to the adapter's own list, so later adding to or removing from the
        // caller's list does not change what is shown.
        mPassengerAddressList.clear();
        this.listener=listener;
        mPassengerAddressList.addAll(recentTripList);
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder{

        SwipeLayout swipeLayout;
        TextView textViewPos;
        CustomTextView mAddressName;
        CustomTextView mAddressValue;
        LinearLayout buttonDelete;

        public AddressViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            mAddressName = itemView.findViewById(R.id.address_name);
            mAddressValue = itemView.findViewById(R.id.address_value);
            buttonDelete = itemView.findViewById(R.id.bottom_wrapper_2);
        }

    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_address, parent, false);
        return new AddressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PassengerAddressAdapter2.AddressViewHolder viewHolder, final int position) {
        final PassengerAddresses passengerAddresses = mPassengerAddressList.get(position);
        viewHolder.mAddressName.setText(passengerAddresses.Name);
        // The StopSummary field is shown when it is set; when it is null, the value comes from
        // getStopSummary() instead.
        viewHolder.mAddressValue.setText(passengerAddresses.StopSummary==null?passengerAddresses.getStopSummary():passengerAddresses.StopSummary);
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // The hidden view tagged "Bottom4" is revealed by dragging from the right edge, and
        // LayDown keeps it fixed while the row slides over it.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewWithTag("Bottom4"));

        viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(passengerAddresses.Id,position);
                // mItemManger comes from RecyclerSwipeAdapter; closing all items means no row is
                // left swiped open after a delete.
                mItemManger.closeAllItems();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPassengerAddressList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, so the base class can find and track the open
        // or closed state of each row.
        return R.id.swipe;
    }

    public interface OnDeleteListener{
        void onDelete(String id,int position);
    }
}
