package com.mirelor.android.CustomerApp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.libs.wheelview.AsapTimeHelper;
import com.mirelor.android.CustomerApp.common.libs.wheelview.WheelView;
import com.mirelor.android.CustomerApp.utils.TimeSlot;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Simple {@link DialogFragment} subclass for booking time selection.
 * The target fragment of this dialog fragment must
 * implement the {@link BookingTimeDialogFragment.BookingTimeListener} interface
 * to handle interaction events.
 * Use the {@link BookingTimeDialogFragment#newInstance()} factory method to
 * create an instance of this fragment.
 */
public class BookingTimeDialogFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public BookingTimeDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BookingTimeDialogFragment.
     */
    public static BookingTimeDialogFragment newInstance() {
        return new BookingTimeDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // no title
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_booking_time, container, false);
        // setup views
        setupViews(view);
        return view;
    }

    private ArrayList<String> bookingDateList;
    private void setupViews(View view) {
        // get interaction listener
        final BookingTimeListener listener = (BookingTimeListener)getTargetFragment();

        // set ASAP button listener
        Button asapBtn = view.findViewById(R.id.btn_dialog_asap);
        asapBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes even when ASAP isn't allowed. In that case no callback fires.
                dismiss();
                if (ApplicationClass.asapAllowed) {
                    listener.onASAPSelected();
                }
            }

        });

        final WheelView dayWheel = view.findViewById(R.id.wv1);
        final WheelView hourWheel = view.findViewById(R.id.wv2);
        final WheelView minuteWheel = view.findViewById(R.id.wv3);

        // The range runs from now to 30 days ahead. The three wheels are day, hour and minute, and
        // each starts at its first item.
        final TimeSlot timeRange = getTimeRange();
        // bookingDateList is indexed by the day wheel's position and supplies the date part of the
        // value sent to the listener.
        bookingDateList = AsapTimeHelper.buildDaysForBookingDate(timeRange);
        dayWheel.setItems(AsapTimeHelper.buildDays(timeRange), 0);
        hourWheel.setItems(AsapTimeHelper.buildHourListStart(timeRange), 0);
        minuteWheel.setItems(AsapTimeHelper.buildMinuteListStart(timeRange), 0);

        dayWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {

                // Changing the day rebuilds the hour and minute lists and keeps the old selection
                // where it still exists. indexOf passes -1 when the old value is gone.
                int pos = -1;
                List<String> currentHourList = AsapTimeHelper.buildHoursByDay(dayWheel, timeRange);

                pos = currentHourList.indexOf(hourWheel.getSelectedItem());
                hourWheel.setItems(currentHourList, pos);

                List<String> currentMinuteList = AsapTimeHelper.buildMinutesByDayHour(dayWheel, hourWheel, timeRange);
                pos = currentMinuteList.indexOf(minuteWheel.getSelectedItem());
                minuteWheel.setItems(currentMinuteList, pos);
            }

        });

        // Changing the hour rebuilds only the minute list.
        hourWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {

                int pos = -1;
                List<String> currentMinuteList = AsapTimeHelper.buildMinutesByDayHour(dayWheel, hourWheel, timeRange);
                pos = currentMinuteList.indexOf(minuteWheel.getSelectedItem());
                minuteWheel.setItems(currentMinuteList, pos);
            }

        });

        Button okBtn = view.findViewById(R.id.btn_ok);
        ImageButton cancelBtn = view.findViewById(R.id.ibtn_cancel);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                int day = dayWheel.getSelectedPosition();
                // The selected position must be valid in bookingDateList, which assumes both lists
                // were built from the same timeRange.
                String dayBooking = bookingDateList.get(day);

                String dayLabel = dayWheel.getSelectedItem();
                // "Today" and "Tomorrow" are replaced by formatted dates for display only. Other
                // labels are shown as they are.
                if (dayLabel.equals("Today")) {
                    dayLabel = AsapTimeHelper.dateToStrBooking(getDate(0));
                } else if (dayLabel.equals("Tomorrow")) {
                    dayLabel = AsapTimeHelper.dateToStrBooking(getDate(1));
                }

                String time = hourWheel.getSelectedItem() + ":" + minuteWheel.getSelectedItem();

                // Seconds and the device's offset at the chosen time are appended, so 14:30 in
                // London in summer becomes "14:30:00+01:00". dayBooking must already end with the
                // separator expected before the time.
                String bookingDateTime =  LocalDateTime.parse(dayBooking + time + ":00").atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")); // retrieve required data and pass it to listener
                String display = dayLabel + ", " + time;
                listener.onBookingTimeSelected(display, bookingDateTime);
                System.out.print("BookingDateTime" + bookingDateTime);
            }

        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
    }

    private TimeSlot getTimeRange() {
        // start at today
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls into the next year when needed, so 20 December plus 30 days
        // is 19 January.
        end.add(Calendar.DAY_OF_YEAR, 30); // end 30 days later

        TimeSlot slot = new TimeSlot();
        slot.setStart_time(start.getTime());
        slot.setEnd_time(end.getTime());

        return slot;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // With outside touches ignored, only the OK, ASAP and cancel buttons close the dialog.
            // Width fills the screen and height fits the content.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Implemented by the target fragment to receive the ASAP choice
     * or the selected booking time.
     */
    public interface BookingTimeListener {
        public void onASAPSelected();
        public void onBookingTimeSelected(String display, String dateTime);
    }


    /**
     * Returns the current moment shifted by the given days, keeping the time of day. For example, 1
     * gives the same time tomorrow.
     */
    public Date getDate(int days) {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }
}
