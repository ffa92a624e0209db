/*
 * Checks that the end time is a UTC start plus the minutes, shown as 12-hour time in the device
 * zone. At UTC+8, 15:30Z plus 45 minutes is 16:15Z, which shows as 12:15 AM.
 */
package com.teltavex.craptv.constants;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class AppFunctionsTest {

    /**
     * Captured before any test changes the zone, so restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void endTimeIsTheUtcStartPlusTheMinutesInDeviceTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        assertEquals("06:30 PM", AppFunctions.getDurationAddedTime("2020-01-01T10:00:00Z", 30));
        assertEquals("12:15 AM", AppFunctions.getDurationAddedTime("2020-01-01T15:30:00Z", 45));
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("01:30 AM", AppFunctions.getDurationAddedTime("2020-01-01T23:00:00Z", 150));
    }
}
