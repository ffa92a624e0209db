/*
 * Tests AppUtils time and duration helpers under RobolectricTestRunner. The default time zone is
 * saved when the test object is built and put back after each test. TimeZone.setDefault changes
 * the zone for the whole JVM, so the Kuala Lumpur zone set here would otherwise stay set for later
 * tests.
 */
package com.teltavex.craptv.utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void airingTimesAreReadAsUtcAndShownInDeviceTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        // 1577872800000 ms is 2020-01-01 10:00 UTC. The ISO string with Z and the plain patterned
        // string must give the same instant, so patterned text is read as UTC. Text that cannot be
        // parsed gives 0.
        assertEquals(1577872800000L, AppUtils.getTimeStampFromDateTZ("2020-01-01T10:00:00Z", null));
        assertEquals(1577872800000L, AppUtils.getTimeStampFromDateTZ("2020-01-01 10:00:00", "yyyy-MM-dd HH:mm:ss"));
        assertEquals(0L, AppUtils.getTimeStampFromDateTZ("tomorrow", null));
        // Kuala Lumpur is UTC+8, so 10:00Z shows as 06:00 PM and 16:30Z crosses midnight to 12:30
        // AM.
        assertEquals("06:00 PM", AppUtils.changeTimeFormatTZ("2020-01-01T10:00:00Z", null, "hh:mm a"));
        assertEquals("12:30 AM", AppUtils.changeTimeFormatTZ("2020-01-01T16:30:00Z", null, "hh:mm a"));
        // 2020-01-01 20:00 UTC is already 2 January in Kuala Lumpur.
        long evening = 1577908800000L;
        assertEquals("2020-01-02", AppUtils.getSystemDateEPG(evening));
        assertEquals("Jan 02", AppUtils.getDateFromTimestamp(evening));
        // The day name uses the same zone, so it is Thursday rather than the UTC Wednesday.
        assertEquals("Thu", AppUtils.getDayNameFromDate(RuntimeEnvironment.getApplication(), evening));
    }

    @Test
    public void durationsReadAsHoursAndMinutes() {
        // The input is minutes as text. 1 and 0 use the singular "Min", 61 gives "1 Hour 1 Min",
        // -30 gives "30 Mins", and empty or non-numeric text gives "0 Min".
        String[][] cases = {{"0", "0 Min"}, {"1", "1 Min"}, {"45", "45 Mins"}, {"60", "1 Hour"}, {"61", "1 Hour 1 Min"},
                {"90", "1 Hour 30 Mins"}, {"180", "3 Hours"}, {"121", "2 Hours 1 Min"}, {"150", "2 Hours 30 Mins"},
                {"-30", "30 Mins"}, {"", "0 Min"}, {"abc", "0 Min"}};
        for (String[] c : cases) {
            // The input is passed as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], AppUtils.getDurationInTextForm(c[0]));
        }
    }
}
