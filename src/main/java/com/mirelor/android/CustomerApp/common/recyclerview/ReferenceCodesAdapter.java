/*
 * Shows a list of reference code strings, one TextView row per entry. The adapter keeps its own
 * copy of the strings; addReferencePredictions replaces the whole copy and redraws every row.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;

import java.util.ArrayList;

public class ReferenceCodesAdapter extends RecyclerView.Adapter<ReferenceCodesAdapter.ReferenceCodeViewHolder> {

    private ArrayList<String> mReferencesCodes = new ArrayList<>();

    public ReferenceCodesAdapter(ArrayList<String> mReferencesCodes) {
        this.mReferencesCodes.clear();
        this.mReferencesCodes.addAll(mReferencesCodes);
    }

    /**
     * Replaces the list rather than appending to it; an empty argument leaves no rows.
     */
    public void addReferencePredictions(ArrayList<String> mReferencesCodes) {
        this.mReferencesCodes.clear();
        this.mReferencesCodes.addAll(mReferencesCodes);
        notifyDataSetChanged();
    }

    public class ReferenceCodeViewHolder extends RecyclerView.ViewHolder {
        private TextView mReferenceCodeValue;

        public ReferenceCodeViewHolder(View itemView) {
            super(itemView);
            mReferenceCodeValue = itemView.findViewById(R.id.reference_code_value);
        }

    }


    /**
     * Inflation failures are passed to ApplicationClass.handleException.
     */
    @Override
    public ReferenceCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_string, parent, false);
            return new ReferenceCodesAdapter.ReferenceCodeViewHolder(mView);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }


    @Override
    public void onBindViewHolder(ReferenceCodeViewHolder holder, final int position) {
        // Each row shows the string at its position exactly as stored, with no formatting.
        holder.mReferenceCodeValue.setText(mReferencesCodes.get(position));
    }

    @Override
    public int getItemCount() {
        return mReferencesCodes.size();
    }

}
