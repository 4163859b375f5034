/*
 * Compares booking stops by coordinates alone: returns 1 when both Latitude and Longitude compare
 * equal, otherwise 0, never a negative value.
 */
package com.mirelor.android.CustomerApp.utils.comparator;

import com.mirelor.android.CustomerApp.models.BookingStop;

import java.util.Comparator;

public class BookingStopComparator implements Comparator<BookingStop> {

	@Override
	public int compare(BookingStop lhs, BookingStop rhs) {
		int latcomp = lhs.Latitude.compareTo(rhs.Latitude);
		int longcomp = lhs.Longitude.compareTo(rhs.Longitude);
		return ((latcomp == 0 && longcomp == 0)) ? 1 : 0;
	}
}
