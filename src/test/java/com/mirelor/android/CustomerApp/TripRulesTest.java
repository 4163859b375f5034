package com.mirelor.android.CustomerApp;

import com.mirelor.android.CustomerApp.models.BookingStop;
import com.mirelor.android.CustomerApp.utils.TimeSlot;
import com.mirelor.android.CustomerApp.utils.ValidationUtils;
import com.mirelor.android.CustomerApp.utils.comparator.BookingStopComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the trip screen rests on (jobs 10, 11, 14). */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {

    /** The trip screen keeps a stop only when the comparator gives 0, i.e. it is not at the pickup's position. */
    @Test
    public void stopAtThePickupsPositionComparesAsOne() {
        BookingStop pickup = new BookingStop("PickUp", 1, "Leeds Railway Station", 53.7955, -1.5479, "LS1 4DY");
        BookingStopComparator comparator = new BookingStopComparator();
        assertEquals(1, comparator.compare(pickup, new BookingStop("DropOff", 2, "Station forecourt", 53.7955, -1.5479, null)));
        assertEquals(0, comparator.compare(pickup, new BookingStop("DropOff", 2, "Trinity Leeds", 53.7965, -1.5479, null)));
        assertEquals(0, comparator.compare(pickup, new BookingStop("DropOff", 2, "Same latitude", 53.7955, -1.5440, null)));
    }

    /** With no taxis near, a booking time must be at least the zone's lead time away (past times are not held back). */
    @Test
    public void timeWhenNoVehiclesMustReachTheLeadTime() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        LocalDateTime now = LocalDateTime.now();
        assertFalse(ValidationUtils.validateTimeWhenNoVehicles(now.plusMinutes(5).format(format) + "+00:00", "15"));
        assertTrue(ValidationUtils.validateTimeWhenNoVehicles(now.plusMinutes(20).format(format) + "+00:00", "15"));
        assertTrue(ValidationUtils.validateTimeWhenNoVehicles(now.minusMinutes(30).format(format), "15"));
        assertTrue(ValidationUtils.validateTimeWhenNoVehicles(now.plusMinutes(1).format(format), null));
        assertFalse(ValidationUtils.validateTimeWhenNoVehicles("soon", "15"));
        assertFalse(ValidationUtils.validateTimeWhenNoVehicles(now.plusMinutes(20).format(format), "fifteen"));
    }

    /** The booking time range keeps whole seconds only. */
    @Test
    public void timeSlotKeepsWholeSeconds() {
        TimeSlot slot = new TimeSlot();
        slot.setStart_time(new Date(1700000000123L));
        slot.setEnd_time(new Date(1702592000999L));
        assertEquals(1700000000000L, slot.getStart_time().getTime());
        assertEquals(1702592000000L, slot.getEnd_time().getTime());
    }

    /** Reference masks: > upper case, < lower case, 0 digit, 9 optional digit, quoted text literal (to the end when unclosed). */
    @Test
    public void maskBecomesAnAnchoredPattern() {
        String purchaseOrder = ValidationUtils.validateMask(">LL00");
        assertEquals("^([A-Z])([A-Z])([0-9])([0-9])$", purchaseOrder);
        assertTrue("AB12".matches(purchaseOrder));
        assertFalse("ab12".matches(purchaseOrder));
        assertFalse("AB1".matches(purchaseOrder));
        assertEquals("^([0-9])(-)([0-9]?)$", ValidationUtils.validateMask("0'-'9"));
        assertTrue("ab-1".matches(ValidationUtils.validateMask("<LL'-'0")));
        assertTrue("v1.2".matches(ValidationUtils.validateMask("'v1.'0")));
        assertFalse("v1x2".matches(ValidationUtils.validateMask("'v1.'0")));
        assertTrue("+447700900123".matches(ValidationUtils.validateMask("'+44'0000000000")));
        assertTrue("AB-1".matches(ValidationUtils.validateMask(">LL'-1")));
    }
}
