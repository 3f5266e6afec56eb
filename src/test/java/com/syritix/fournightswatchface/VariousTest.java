/*
 * Checks Various.getTime in four formats and Various.getDate in all eight date formats. Times are
 * built with Time.set, so no clock is involved. Dates read the current time, so dates() pins UTC
 * and the clock before each batch and upper-cases the results as the caller does.
 */
package com.syritix.fournightswatchface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VariousTest {
    private static String time(int hour, int minute, int format) {
        Time time = new Time();
        // Time.set takes seconds, minute, hour, day, zero-based month and year, so this is 18 July
        // 2015. The 30 seconds never show because withSeconds is false.
        time.set(30, minute, hour, 18, 6, 2015);
        return Various.getTime(false, time, format);
    }

    private static String[] dates(long millis) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(millis);
        String[] dates = new String[8];
        for (int format = 0; format < dates.length; format++) {
            dates[format] = Various.getDate(false, format).toUpperCase();
        }
        return dates;
    }

    @Test
    public void twentyFourHourFormatsKeepTheHourAndLeadingZeroOnlyWhereAsked() {
        assertEquals("21:05", time(21, 5, 0));
        assertEquals("09:05", time(9, 5, 0));
        assertEquals("00:00", time(0, 0, 0));
        assertEquals("9:05", time(9, 5, 2));
        assertEquals("0:00", time(0, 0, 2));
    }

    @Test
    public void twelveHourFormatsCountFromOneToTwelve() {
        assertEquals("09:05", time(21, 5, 1));
        // hour % 12 maps both 0 and 12 to 0, which getTime turns into 12, and 13 becomes 1.
        assertEquals("12:00", time(0, 0, 1));
        assertEquals("12:30", time(12, 30, 1));
        assertEquals("9:05", time(21, 5, 3));
        assertEquals("12:00", time(0, 0, 3));
        assertEquals("1:59", time(13, 59, 3));
    }

    @Test
    public void dateFormatsFollowThePhoneSamples() {
        assertArrayEquals(new String[] {"SATURDAY, 18. JUL. 2015", "SA., 18. JUL. 2015", "18. JUL. 2015", "18.07.2015",
                "2015-07-18", "07-18-2015", "SA 18. JUL.", "SATURDAY 18. JUL."}, dates(1437253500000L));
        assertArrayEquals(new String[] {"WEDNESDAY, 05. MAR. 2025", "WE., 05. MAR. 2025", "05. MAR. 2025", "05.03.2025",
                "2025-03-05", "03-05-2025", "WE 05. MAR.", "WEDNESDAY 05. MAR."}, dates(1741132800000L));
    }
}
