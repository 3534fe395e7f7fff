/*
 * Static helpers that format the current date and time, compute a timestamp one day ahead, and
 * turn a millisecond span into minutes and seconds. Each call builds its own SimpleDateFormat in
 * the default locale and time zone.
 */
package com.fenrivel.utils.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {

    public static String getCurrentDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
        return sdf.format(c);
    }

    public static String getCurrentTime() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss a");
        return sdf.format(c);
    }

    /**
     * Returns the same clock time on the next calendar day, as epoch milliseconds.
     */
    public static long getTomorrowMillis() {
        Calendar date = Calendar.getInstance();
        date.setTime(date.getTime());
        date.add(Calendar.DATE, 1);
        return date.getTime().getTime();

    }

    /**
     * Whole hours are dropped: 3,725,000 ms is 62 minutes and 3,725 seconds, so the fields are
     * 62-60=2 and 3725-3720=5, giving "02:05".
     */
    public static String formatDuration(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.
                                toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                toMinutes(millis)));
    }
}
