/*
 * Shows profile widgets as cells with a title and a value, copied from the list given at
 * construction. Each view holder listens for taps on its whole item view. It forwards each tap,
 * with the current adapter position, to an optional OnItemClickListener set through
 * setClickListener.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.models.ProfileWidget;

import java.util.ArrayList;

public class ProfileWidgetAdapter extends RecyclerView.Adapter<ProfileWidgetAdapter.ProfileWidgetViewHolder> {

    /**
     * Filled once in the constructor; no method here changes it afterwards.
     */
    private ArrayList<ProfileWidget> mProfileWidgetArrayList = new ArrayList<>();
    private ProfileWidgetAdapter.OnItemClickListener mClickListener;

    private LayoutInflater mInflater;

    // data is passed into the constructor
    public ProfileWidgetAdapter(Context context, ArrayList<ProfileWidget> mProfileWidgets) {
        // The inflater is made once from the constructor's context and reused for every cell.
        this.mInflater = LayoutInflater.from(context);
        this.mProfileWidgetArrayList.clear();
        this.mProfileWidgetArrayList.addAll(mProfileWidgets);
    }

    @Override
    public ProfileWidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_profile_widget, parent, false);
        return new ProfileWidgetViewHolder(view);
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(ProfileWidgetViewHolder holder, int position) {
        holder.mWidgetTitle.setText(getItem(position).WidgetTitle);
        holder.mWidgetValue.setText(getItem(position).WidgetValue);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mProfileWidgetArrayList.size();
    }


    /**
     * The argument is a list index; an index outside the list throws IndexOutOfBoundsException.
     */
    public ProfileWidget getItem(int id) {
        return mProfileWidgetArrayList.get(id);
    }

    // define interface for item select
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // setup the click listener
    public void setClickListener(ProfileWidgetAdapter.OnItemClickListener itemClickListener) {
        // Can be set or replaced at any time, since onClick reads the field on every tap; passing
        // null turns click reporting off.
        this.mClickListener = itemClickListener;
    }

    // stores and recycles views as they are scrolled off screen
    public class ProfileWidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CustomTextView mWidgetTitle;
        public CustomTextView mWidgetValue;
        public RelativeLayout mWidgetRoot;

        public ProfileWidgetViewHolder(View itemView) {
            super(itemView);

            mWidgetRoot = itemView.findViewById(R.id.widget_root);
            mWidgetTitle = itemView.findViewById(R.id.tvTitle);
            mWidgetValue = itemView.findViewById(R.id.tvValue);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so it follows moves since binding and can be
            // RecyclerView.NO_POSITION once the item has been removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
