/*
 * Keeps start and end times as strings and converts them to and from Date through DateTimeUtils on
 * every get and set, so the stored format is whatever DateTimeUtils produces.
 */
package com.mirelor.android.CustomerApp.utils;

import com.mirelor.android.CustomerApp.common.libs.wheelview.DateTimeUtils;

import java.util.Date;

public class TimeSlot {
    private String start_time, end_time;

    public Date getStart_time() {
        return DateTimeUtils.dateTimeFromStr(start_time);
    }

    public void setStart_time(Date start_time) {
        this.start_time = DateTimeUtils.dateTimeToStr(start_time);
    }

    public Date getEnd_time() {
        return DateTimeUtils.dateTimeFromStr(end_time);
    }

    public void setEnd_time(Date end_time) {
        this.end_time = DateTimeUtils.dateTimeToStr(end_time);
    }

}
