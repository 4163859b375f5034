/*
 * Displays an ordered list of booking stops as trip input rows. Index 0 is the pickup, the last
 * index is the dropoff and every index between is a via. The owner builds the adapter with its
 * stops and a TripInputCallbacks listener, then edits the list through addStopAt, addStop or
 * swapData; each of these rebinds every row with notifyDataSetChanged. onBindViewHolder decides
 * per row which title, colors and add or remove button to show. Taps go to the callbacks, and a
 * remove deletes the stop from the adapter's own list before the callback runs, so the callback
 * sees a list that has already lost that stop.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.models.BookingStop;

import java.util.ArrayList;

/**
 * Adapter showing the pickup, via and dropoff stops of a trip
 */
public class TripInputAdapter extends RecyclerView.Adapter<TripInputAdapter.TripInputViewHolder> {

    /**
     * The constructor and swapData copy the caller's elements into this adapter-owned list with
     * addAll. Adding to or removing from the caller's ArrayList afterwards does not change the
     * rows until swapData is called again.
     */
    public ArrayList<BookingStop> mTripsInputInfo = new ArrayList<>();
    /**
     * Receives add, remove and address-edit taps. It is called without a null check, so it must be
     * supplied.
     */
    private TripInputCallbacks mTripInputCallbacks;
    /**
     * Used for color, drawable and animation lookups in binding and in the border helpers.
     */
    private Context mContext;

    /**
     * Provide a reference to the views for each data item
     */
    public class TripInputViewHolder extends RecyclerView.ViewHolder {

        private TextView mBookingStopTitle;
        private TextView mBookingStopContent;
        /**
         * Root row layout whose background switches between the red-stroke drawable and the plain
         * white one.
         */
        private LinearLayout mAddressContainerRoot;
        /**
         * Tapping this area requests an address edit for the row. A tap on the root outside it
         * triggers the shake instead.
         */
        private RelativeLayout mTripAddressViewClickable;
        private ImageView mLocationIcon;
        private ImageButton mAddBookingStopBtn;
        private ImageButton mRemoveBookStopBtn;

        /**
         * Constructor method for the {@link TripInputAdapter.TripInputViewHolder}, initialising the views in the respective items
         */
        public TripInputViewHolder(final View view) {
            super(view);
            mTripAddressViewClickable = view.findViewById(R.id.address_container_clickable);
            mAddBookingStopBtn = view.findViewById(R.id.pickup_end_add_btn);
            mLocationIcon = view.findViewById(R.id.pickup_container_default_icon);
            mBookingStopTitle = view.findViewById(R.id.pickup_container_title);
            mBookingStopContent = view.findViewById(R.id.pickup_container_content);
            mRemoveBookStopBtn = view.findViewById(R.id.pickup_end_remove_btn);
            mAddressContainerRoot = view.findViewById(R.id.trip_input_root_layout);
        }

    }

    /**
     * Implemented by the screen that owns the stops; positions passed in are adapter indexes,
     * where 0 is the pickup and the last index is the dropoff.
     */
    public interface TripInputCallbacks {

        void addBookingStop();
        /**
         * Called after the adapter has already removed the stop at this index from
         * mTripsInputInfo.
         */
        void removeStops(int position);
        /**
         * stopNo is the tapped row's adapter position as captured when the row was bound.
         */
        void modifyBookingStopAddressAt(int stopNo);
    }

    /**
     * Constructor method for the {@link TripInputAdapter}, which accepts an ArrayList, a Context and a Callback as arguments.
     */
    public TripInputAdapter(ArrayList<BookingStop> newBookingStops, Context context, TripInputCallbacks listener) {
        // Clear previous stops
        mTripsInputInfo.clear();
        // Add new stops
        mTripsInputInfo.addAll(newBookingStops);
        mContext = context;
        mTripInputCallbacks = listener;
    }

    @Override
    public TripInputViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, the exception is passed to ApplicationClass.handleException and
        // null is returned in place of a holder.
        try {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trip_input_view, parent, false);
            return new TripInputViewHolder(view);
        }
        catch (Exception e)
        {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    /**
     * Only positions 0 and 1 are handled; any other value leaves the list unchanged and sends no
     * notification. Position 1 inserts a via right after the pickup, for example [P, D] becomes
     * [P, X, D]. It needs at least one stop already present, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void addStopAt(int position, BookingStop newStop)
    {
        if (position == 1)
        {
            mTripsInputInfo.add(position, newStop);
            notifyDataSetChanged();
        }
        else if (position == 0)
        {
            // With two or more stops the existing pickup is replaced: [P, D] becomes [D] and then
            // [X, D]. With fewer, X is simply put in front, so an empty list becomes [X] and a
            // single-stop list [D] becomes [X, D].
            if (mTripsInputInfo.size() >= 2)
            {
                mTripsInputInfo.remove(0);
                mTripsInputInfo.add(position, newStop);
                notifyDataSetChanged();
            }
            else
            {
                mTripsInputInfo.add(position, newStop);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends at the end, so the new stop becomes the dropoff row and the former dropoff is then
     * shown as a via.
     */
    public void addStop(BookingStop newStop)
    {
        mTripsInputInfo.add(newStop);
        notifyDataSetChanged();
    }

    /**
     * Replaces every stop with the given list's elements while keeping the same adapter-owned
     * ArrayList instance.
     */
    public void swapData(ArrayList<BookingStop> newTripsInputArray)
    {
        // Clear previous stops
        mTripsInputInfo.clear();
        // Add new stops
        mTripsInputInfo.addAll(newTripsInputArray);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final TripInputViewHolder holder, final int position) {
        // The dropoff test runs first, so a one-stop list shows its only row as Dropoff rather
        // than Pickup From.
        if (position == getItemCount()-1)
        {
            holder.mBookingStopTitle.setText("Dropoff");
            // An empty dropoff summary hides both buttons. With a filled dropoff at position 3 or
            // higher (at least four stops, such as [P, V1, V2, D]), remove is shown instead of
            // add. With three or fewer stops, for example [P, V, D] where the dropoff is at 2, the
            // add button is offered.
            if (mTripsInputInfo.get(position).StopSummary.isEmpty())
            {
                holder.mRemoveBookStopBtn.setVisibility(View.GONE);
                holder.mAddBookingStopBtn.setVisibility(View.GONE);
            }
            else if (position >= 3 )
            {
                holder.mRemoveBookStopBtn.setVisibility(View.VISIBLE);
                holder.mAddBookingStopBtn.setVisibility(View.GONE);
                holder.mRemoveBookStopBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter list is changed before the callback runs.
                        // notifyDataSetChanged then rebinds every row, so each listener is
                        // replaced with one holding the shifted position.
                        mTripsInputInfo.remove(position);
                        mTripInputCallbacks.removeStops(position);
                        notifyDataSetChanged();
                    }
                });
            }
            else
            {
                // Show Add BookingStop Button
                holder.mRemoveBookStopBtn.setVisibility(View.GONE);
                holder.mAddBookingStopBtn.setVisibility(View.VISIBLE);
            }
            // Change the color of the dropoff icon
            holder.mLocationIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.BrandPrimary));
            holder.mBookingStopContent.setTextColor(ContextCompat.getColor(mContext, R.color.BrandDarkGray));
        }
        else if (position == 0)
        {
            holder.mBookingStopTitle.setText("Pickup From");
            // A holder reused from a via row keeps its colors until they are reset here.
            holder.mBookingStopContent.setTextColor(ContextCompat.getColor(mContext, R.color.BrandDarkGray));
            holder.mLocationIcon.clearColorFilter();
            // Hide Add and Remove Button
            holder.mRemoveBookStopBtn.setVisibility(View.GONE);
            holder.mAddBookingStopBtn.setVisibility(View.GONE);
        }
        else
        {
            // Title and styling
            holder.mBookingStopTitle.setText("Via");
            holder.mBookingStopTitle.setTextColor(ContextCompat.getColor(mContext, R.color.BrandPrimary));
            holder.mBookingStopContent.setTextColor(ContextCompat.getColor(mContext, R.color.BrandGray));
            holder.mLocationIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.BrandGrayLight));
            // Disable Add Booking Stop button
            // Show Remove button
            holder.mRemoveBookStopBtn.setVisibility(View.VISIBLE);
            holder.mAddBookingStopBtn.setVisibility(View.GONE);
            holder.mRemoveBookStopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTripsInputInfo.remove(position);
                    mTripInputCallbacks.removeStops(position);
                    notifyDataSetChanged();
                }
            });
        }

        mTripsInputInfo.get(position).StopSummary.isEmpty();
        // The content text is set after the branch, so pickup, via and dropoff rows all show the
        // stop's StopSummary.
        holder.mBookingStopContent.setText(mTripsInputInfo.get(position).StopSummary);

        // The add listener is attached on every row, but its button is only visible on a dropoff
        // row, as decided above.
        holder.mAddBookingStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTripInputCallbacks.addBookingStop();
            }
        });

        // Requests an address change for this row, then returns the root to the plain white
        // background. This undoes the red border set by the root's tap listener or by
        // changePickupContentBorder.
        holder.mTripAddressViewClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTripInputCallbacks.modifyBookingStopAddressAt(position);
                holder.mAddressContainerRoot.setBackground(ContextCompat.getDrawable(mContext,R.drawable.brand_white));
            }
        });

        // A tap on the root outside the clickable address area marks the row with the red-stroke
        // border and plays the shake animation.
        holder.mAddressContainerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_bg_red_storke));
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                holder.mAddressContainerRoot.startAnimation(anim);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the base class, so every row shares one view type and the single
        // trip_input_view layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mTripsInputInfo.size();
    }

    /**
     * Applies to a view the owner passes in the same red-stroke drawable that a root tap sets.
     */
    public void changePickupContentBorder(View pickupView)
    {
        pickupView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.white_bg_red_storke));
    }

    /**
     * Restores the plain white drawable, matching what an address-area tap sets on the row root.
     */
    public void resetPickupContentBorder(View pickupContentView)
    {
        pickupContentView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.brand_white));
    }
}
