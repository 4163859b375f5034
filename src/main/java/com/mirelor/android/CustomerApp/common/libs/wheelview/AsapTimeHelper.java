package com.mirelor.android.CustomerApp.common.libs.wheelview;

import com.mirelor.android.CustomerApp.utils.TimeSlot;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the day, hour and minute lists of the booking time wheels from a TimeSlot, and the
 * booking time strings. Times are offered every MINUTE_STEP minutes: the first one is the slot's
 * start rounded up to a step, the last one the slot's end rounded down. Day wheel positions count
 * days from the first offered time, hours are "HH" and minutes "mm".
 */
public class AsapTimeHelper {

    public static final int MINUTE_STEP = 5;
    private static final String DISPLAY_DATE_FORMAT = "EEE dd MMM";
    private static final String BOOKING_DATE_FORMAT = "yyyy-MM-dd'T'";

    /**
     * Day labels: "Today", "Tomorrow", then dates as dateToStrBooking writes them.
     */
    public static ArrayList<String> buildDays(TimeSlot slot) {
        ArrayList<String> days = new ArrayList<>();
        Calendar today = startOfDay(Calendar.getInstance());
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        for (Calendar day : dayList(slot)) {
            if (sameDay(day, today)) {
                days.add("Today");
            } else if (sameDay(day, tomorrow)) {
                days.add("Tomorrow");
            } else {
                days.add(dateToStrBooking(day.getTime()));
            }
        }
        return days;
    }

    /**
     * The same days as buildDays, each as "yyyy-MM-dd'T'", ready for the time to be appended.
     */
    public static ArrayList<String> buildDaysForBookingDate(TimeSlot slot) {
        ArrayList<String> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(BOOKING_DATE_FORMAT, Locale.US);
        for (Calendar day : dayList(slot)) {
            days.add(format.format(day.getTime()));
        }
        return days;
    }

    /**
     * Hours of the first day.
     */
    public static ArrayList<String> buildHourListStart(TimeSlot slot) {
        return hours(slot, 0);
    }

    /**
     * Minutes of the first hour of the first day.
     */
    public static ArrayList<String> buildMinuteListStart(TimeSlot slot) {
        ArrayList<String> hours = hours(slot, 0);
        return minutes(slot, 0, hours.isEmpty() ? 0 : Integer.parseInt(hours.get(0)));
    }

    /**
     * Hours of the day selected on the day wheel.
     */
    public static ArrayList<String> buildHoursByDay(WheelView dayWheel, TimeSlot slot) {
        return hours(slot, dayWheel.getSelectedPosition());
    }

    /**
     * Minutes of the hour selected on the hour wheel, on the day selected on the day wheel.
     */
    public static ArrayList<String> buildMinutesByDayHour(WheelView dayWheel, WheelView hourWheel, TimeSlot slot) {
        String hour = hourWheel.getSelectedItem();
        return minutes(slot, dayWheel.getSelectedPosition(), hour == null ? 0 : Integer.parseInt(hour));
    }

    /**
     * A date as shown to the user, for example "Mon 05 May".
     */
    public static String dateToStrBooking(Date date) {
        return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * The current time as "yyyy-MM-dd'T'HH:mm:ss" followed by the device's UTC offset, for
     * example "2019-05-06T14:30:12+01:00".
     */
    public static String getASAPBookingTime() {
        return ZonedDateTime.now().format(DateTimeFormatter.ofPattern(DateTimeUtils.DATE_TIME_FORMAT + "xxx"));
    }

    private static ArrayList<String> hours(TimeSlot slot, int dayIndex) {
        ArrayList<String> hours = new ArrayList<>();
        Calendar first = firstTime(slot);
        Calendar last = lastTime(slot);
        Calendar day = day(first, dayIndex);
        int from = sameDay(day, first) ? first.get(Calendar.HOUR_OF_DAY) : 0;
        int to = sameDay(day, last) ? last.get(Calendar.HOUR_OF_DAY) : 23;
        for (int hour = from; hour <= to; hour++) {
            hours.add(String.format(Locale.US, "%02d", hour));
        }
        return hours;
    }

    private static ArrayList<String> minutes(TimeSlot slot, int dayIndex, int hour) {
        ArrayList<String> minutes = new ArrayList<>();
        Calendar first = firstTime(slot);
        Calendar last = lastTime(slot);
        Calendar day = day(first, dayIndex);
        int from = (sameDay(day, first) && hour == first.get(Calendar.HOUR_OF_DAY)) ? first.get(Calendar.MINUTE) : 0;
        int to = (sameDay(day, last) && hour == last.get(Calendar.HOUR_OF_DAY)) ? last.get(Calendar.MINUTE) : 59;
        for (int minute = from; minute <= to; minute += MINUTE_STEP) {
            minutes.add(String.format(Locale.US, "%02d", minute));
        }
        return minutes;
    }

    /**
     * Midnight of every day from the first offered time to the last, both included.
     */
    private static ArrayList<Calendar> dayList(TimeSlot slot) {
        ArrayList<Calendar> days = new ArrayList<>();
        Calendar day = startOfDay(firstTime(slot));
        Calendar last = lastTime(slot);
        while (!day.after(last)) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return days;
    }

    private static Calendar day(Calendar first, int dayIndex) {
        Calendar day = startOfDay(first);
        day.add(Calendar.DAY_OF_YEAR, Math.max(0, dayIndex));
        return day;
    }

    /**
     * The slot's start rounded up to the next whole step, for example 14:31:10 to 14:35:00.
     */
    private static Calendar firstTime(TimeSlot slot) {
        Calendar first = Calendar.getInstance();
        first.setTime(slot.getStart_time());
        boolean exact = first.get(Calendar.SECOND) == 0 && first.get(Calendar.MILLISECOND) == 0
                && first.get(Calendar.MINUTE) % MINUTE_STEP == 0;
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        if (!exact) {
            first.add(Calendar.MINUTE, MINUTE_STEP - first.get(Calendar.MINUTE) % MINUTE_STEP);
        }
        return first;
    }

    /**
     * The slot's end rounded down to a whole step, for example 14:34:50 to 14:30:00.
     */
    private static Calendar lastTime(TimeSlot slot) {
        Calendar last = Calendar.getInstance();
        last.setTime(slot.getEnd_time());
        last.set(Calendar.SECOND, 0);
        last.set(Calendar.MILLISECOND, 0);
        last.add(Calendar.MINUTE, -(last.get(Calendar.MINUTE) % MINUTE_STEP));
        return last;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
