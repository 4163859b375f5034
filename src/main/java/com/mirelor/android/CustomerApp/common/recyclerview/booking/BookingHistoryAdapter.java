/*
 * Shows bookings as cards with date, time, pickup and dropoff summaries, an extra-stop count and a
 * map image. The constructor copies the given bookings into the adapter's own list, and
 * addBookings replaces them and rebinds every row. onBindViewHolder picks each card's foreground
 * and action-bar visibility from the booking status. The view holder routes taps: cancel and
 * contact go to HistoryCallbacks with the booking Id, and any other tap opens the ongoing booking
 * screen when a current booking exists.
 */
package com.mirelor.android.CustomerApp.common.recyclerview.booking;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alorma.timeline.RoundTimelineView;
import com.squareup.picasso.Picasso;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.fragments.BookingDetailFragment2;
import com.mirelor.android.CustomerApp.models.Booking;

import java.util.ArrayList;

public class BookingHistoryAdapter extends RecyclerView.Adapter<BookingHistoryAdapter.BookingViewHolder>
{
    private Context mContext;

    /**
     * Adapter-owned list; callers' elements are copied in with addAll rather than the caller's
     * list being kept.
     */
    private ArrayList<Booking> bookingArrayList = new ArrayList<>();

    BookingDetailFragment2 mHistoryBookingDetail;
    private HistoryCallbacks historyCallbacks;

    /**
     * Implemented by the owning screen; both methods receive the Id field of the tapped booking.
     */
    public interface HistoryCallbacks
    {
        void OnCancelClicked(final String bookingId);
        void onContactItemClicked(final String bookingID);
    }

    public class BookingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        final BookingHistoryAdapter bookingRecyclerAdapter;

        private TextView mBookingGroupHeader;
        private TextView mBookingDate;
        private TextView mBookingTime;

        private TextView mPickupStop;
        private TextView mDropStop;
        private TextView mStopCountValue;

        private RoundTimelineView mPickupTimeline;
        private RoundTimelineView mStopCountTimeline;
        private RoundTimelineView mDropoffTimeline;

        private ImageView mBookingStaticImage;

        private CardView mBookingActionsContainer;
        private FrameLayout mForeGroundFrame;
        private LinearLayout mCancelBooking;
        private LinearLayout mContactBooking;


        public BookingViewHolder(View bookingSummaryItem, final BookingHistoryAdapter adapter) {
            super(bookingSummaryItem);
            bookingRecyclerAdapter = adapter;
            mBookingGroupHeader = bookingSummaryItem.findViewById(R.id.booking_group_header);

            mBookingDate = bookingSummaryItem.findViewById(R.id.booking_date);
            mBookingTime = bookingSummaryItem.findViewById(R.id.booking_time);

            mPickupStop = bookingSummaryItem.findViewById(R.id.pickup_stop);
            mStopCountValue = bookingSummaryItem.findViewById(R.id.stop_count_value);
            mDropStop = bookingSummaryItem.findViewById(R.id.drop_stop);

            mBookingStaticImage = bookingSummaryItem.findViewById(R.id.booking_static_image);

            mContactBooking = bookingSummaryItem.findViewById(R.id.contact_booking_btn);
            mCancelBooking = bookingSummaryItem.findViewById(R.id.cancel_booking_btn);
            // The cancel and contact listeners are attached only when the inflated layout has both
            // buttons. The card itself always gets the same listener, and its taps reach the
            // default branch of onClick.
            if (mContactBooking != null && mCancelBooking != null) {
                mContactBooking.setOnClickListener(this);
                mCancelBooking.setOnClickListener(this);
            }

            mBookingActionsContainer = bookingSummaryItem.findViewById(R.id.booking_actions_root);
            mForeGroundFrame = bookingSummaryItem.findViewById(R.id.frame_foreground);

            mPickupTimeline = bookingSummaryItem.findViewById(R.id.pickup_timeline);
            mStopCountTimeline = bookingSummaryItem.findViewById(R.id.stop_count_timeline);
            mDropoffTimeline = bookingSummaryItem.findViewById(R.id.dropoff_timeline);

            bookingSummaryItem.setOnClickListener(this);
        }

        /**
         * The booking is looked up with getAdapterPosition when the click happens, so it follows
         * the row's current position. Action clicks do nothing when no callbacks were supplied.
         * Any other click, including one on the card itself, opens OnGoingBookingActivity with
         * null, which tracks the current booking, so only while there is one.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel_booking_btn: {
                    if (historyCallbacks != null)
                    {
                        historyCallbacks.OnCancelClicked(bookingArrayList.get(getAdapterPosition()).Id);
                    }
                    break;
                }
                case R.id.contact_booking_btn: {
                    if (historyCallbacks != null) {
                        historyCallbacks.onContactItemClicked(bookingArrayList.get(getAdapterPosition()).Id);
                    }
                    break;
                }
                default: {
                    if (ApplicationClass.mobileState.CurrentBooking != null) {
                        OnGoingBookingActivity.open(mContext, null);
                    }
                    break;
                }
            }
        }
    }

    public BookingHistoryAdapter(ArrayList<Booking> bookingsArray, Context context, HistoryCallbacks historyCallbacks) {
        bookingArrayList.clear();
        this.historyCallbacks = historyCallbacks;
        bookingArrayList.addAll(bookingsArray);
        mContext = context;
    }

    /**
     * Replaces rather than appends: the old bookings are cleared before the new ones are added,
     * and then every row rebinds.
     */
    public void addBookings(ArrayList<Booking> newBookings)
    {
        bookingArrayList.clear();
        bookingArrayList.addAll(newBookings);
        notifyDataSetChanged();
    }

    /**
     * Both the Incoming case and the default return BrandWhite, so every status yields the same
     * color resource id. Callers convert that id with ContextCompat.getColor.
     */
    private int getItemColors(String status)
    {
        int color_result;
        switch (status) {
            case "Incoming": {
                color_result = R.color.BrandWhite;
                break;
            }
            default: {
                color_result = R.color.BrandWhite;
                break;
            }
        }

        return color_result;
    }

    /**
     * stopCount is the total number of stops, including pickup and dropoff, so the via count is
     * stopCount minus 2. For example, 3 gives +1 stop, 5 gives +3 stops, and 2 or fewer give an
     * empty string.
     */
    private String getStopText(Integer stopCount)
    {
        int stops = 0;
        String stopCount_result = "";

        if(stopCount >= 3)
        {
            stops = stopCount - 2;
            stopCount_result = stops == 1?"+"+stops+" stop" : "+"+stops+" stops";
        }

        return stopCount_result;
    }

    @Override
    public BookingViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every row uses the item_booking_upcoming layout regardless of viewType.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_upcoming, parent, false);
        // Return a new holder instance
        return new BookingViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(final BookingViewHolder holder, int position) {

        String status =  bookingArrayList.get(position).BookingStatus;
        String staticMapUrl = bookingArrayList.get(position).getImageUrl();
        // Total stop count, used both for the last-stop index and for getStopText.
        Integer stops = bookingArrayList.get(position).bookingStops.size();

        // Status matching ignores case. Incoming, Allocated, PreAllocated, OnRoute and Arrived
        // show the action bar over the active gradient. InProgress keeps the gradient but hides
        // the actions. Any other status hides them and uses a translucent black foreground. Each
        // branch sets both values, so a recycled holder does not carry over a previous card's
        // state.
        if (status.equalsIgnoreCase("Incoming") || status.equalsIgnoreCase("Allocated") || status.equalsIgnoreCase("PreAllocated")) {
            holder.mBookingActionsContainer.setVisibility(View.VISIBLE);
            holder.mForeGroundFrame.setForeground(ContextCompat.getDrawable(mContext, R.drawable.brand_secondary_active_booking_gradient));
        }
        else if (status.equalsIgnoreCase("InProgress"))
        {
            holder.mBookingActionsContainer.setVisibility(View.GONE);
            holder.mForeGroundFrame.setForeground(ContextCompat.getDrawable(mContext, R.drawable.brand_secondary_active_booking_gradient));
        }
        else if (status.equalsIgnoreCase("OnRoute") || status.equalsIgnoreCase("Arrived"))
        {
            holder.mBookingActionsContainer.setVisibility(View.VISIBLE);
            holder.mForeGroundFrame.setForeground(ContextCompat.getDrawable(mContext, R.drawable.brand_secondary_active_booking_gradient));
        }
        else
        {
            holder.mBookingActionsContainer.setVisibility(View.GONE);
            // getDrawable is given a color resource here, which yields a ColorDrawable of
            // BrandBlackTraslucent.
            holder.mForeGroundFrame.setForeground(ContextCompat.getDrawable(mContext, R.color.BrandBlackTraslucent));
        }

        // The same status-based color is applied to the date, time and stop texts and to each
        // timeline's indicator, interior and line.
        holder.mBookingDate.setTextColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mBookingTime.setTextColor(ContextCompat.getColor(mContext, getItemColors(status)));

        holder.mPickupStop.setTextColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mDropStop.setTextColor(ContextCompat.getColor(mContext, getItemColors(status)));

        holder.mPickupTimeline.setIndicatorColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mPickupTimeline.setInternalColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mPickupTimeline.setLineColor(ContextCompat.getColor(mContext, getItemColors(status)));

        holder.mStopCountTimeline.setIndicatorColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mStopCountTimeline.setInternalColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mStopCountTimeline.setLineColor(ContextCompat.getColor(mContext, getItemColors(status)));

        holder.mDropoffTimeline.setIndicatorColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mDropoffTimeline.setInternalColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mDropoffTimeline.setLineColor(ContextCompat.getColor(mContext, getItemColors(status)));

        holder.mBookingDate.setTextColor(ContextCompat.getColor(mContext, getItemColors(status)));
        holder.mBookingTime.setTextColor(ContextCompat.getColor(mContext, getItemColors(status)));

        loadImages(staticMapUrl, mContext, holder.mBookingStaticImage);
        // Pickup is the first stop and dropoff the last. A booking needs at least one stop, and
        // with exactly one stop both lines show the same summary.
        holder.mPickupStop.setText(bookingArrayList.get(position).bookingStops.get(0).StopSummary);
        holder.mDropStop.setText(bookingArrayList.get(position).bookingStops.get(stops-1).StopSummary);
        holder.mStopCountValue.setText(getStopText(stops));

        holder.mBookingTime.setText(bookingArrayList.get(position).getBookedTime());
        holder.mBookingDate.setText(bookingArrayList.get(position).getBookedDate());
    }

    @Override
    public int getItemCount() {
        return bookingArrayList.size();
    }

    /**
     * A non-empty URL is fetched with placeholder_map shown while loading and on error. An empty
     * one loads placeholder_map directly, so each bind sets an image on the card.
     */
    private void loadImages(String url, Context context, ImageView imageReference)
    {
        if (!url.isEmpty())
        {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.placeholder_map)
                    .error(R.drawable.placeholder_map)
                    .into(imageReference);

        }
        else
        {
            Picasso.with(context)
                    .load(R.drawable.placeholder_map)
                    .error(R.drawable.placeholder_map)
                    .into(imageReference);
        }
    }
}
