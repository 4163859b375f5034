package com.mirelor.android.CustomerApp.utils.comparator;

import com.mirelor.android.CustomerApp.models.BookingStop;

import java.util.Comparator;

public class BookingStopComparator implements Comparator<BookingStop> {

	@Override
	public int compare(BookingStop rhs, BookingStop lhs) {
		int latcomp = rhs.Latitude.compareTo(lhs.Latitude);
		int longcomp = rhs.Longitude.compareTo(lhs.Longitude);
		// Returns 1 only when both latitude and longitude compare equal, otherwise 0.
		return ((latcomp == 0 && longcomp == 0)) ? 1 : 0;
	}
}
