/*
 * Converts between date-time strings and epoch seconds with SimpleDateFormat in English, formats
 * the current time, and measures whole minutes between two formatted times. Every method builds
 * its own formatter, so no SimpleDateFormat instance is shared between calls. Parse failures are
 * caught and printed, and the methods return 0 instead of throwing.
 */
package technology.strawnetwork.data_entry.Util;

import android.util.Log;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeStamp {

    private static final String DATE_FORMAT_SHOW = "hh:mm:ss a";
    public static final String DATE_FORMAT_DATE_TIME = "dd MMM yyyy hh:mm:ss a";
    public static final String TAG = "timestampsinside";
    private static TimeZone tz = TimeZone.getDefault();

    /**
     * Parses with the given pattern in the captured zone, then truncates milliseconds to whole
     * seconds, so an instant 1500 ms after the epoch gives 1. A string that does not parse also
     * gives 0, the same value as the epoch itself.
     */
    public static long formatToSeconds(String date, String inputPattern) {
        Date oldDate;
        long seconds = 0L;
        try {
            SimpleDateFormat input = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            input.setTimeZone(tz);
            oldDate = input.parse(date);
            seconds = TimeUnit.MILLISECONDS.toSeconds(oldDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * The value is seconds since the epoch.
     */
    public static String millisToFormat(Long seconds) {
        return millisToFormat(seconds, DATE_FORMAT_SHOW);
    }

    /**
     * Long.parseLong is not guarded, so a non-numeric string throws NumberFormatException to the
     * caller.
     */
    public static String millisToFormat(String seconds) {
        return millisToFormat(Long.parseLong(seconds), DATE_FORMAT_SHOW);
    }

    public static String millisToFormat(String seconds, String outputPattern) {
        return millisToFormat(Long.parseLong(seconds), outputPattern);
    }

    /**
     * All overloads end here. The seconds are multiplied by 1000 for Calendar, so 3600 with
     * "HH:mm" in UTC formats as "01:00". The default DATE_FORMAT_SHOW uses a 12-hour clock with an
     * AM/PM marker, giving "01:00:00 AM" for the same value.
     */
    public static String millisToFormat(long seconds, String outputPattern) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeZone(tz);
        cal.setTimeInMillis(seconds * 1000);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,
                Locale.ENGLISH);
        outputFormat.setTimeZone(TimeZone.getDefault());
        return outputFormat.format(cal.getTime());
    }
    /**
     * Unlike the other methods, this uses the device's default locale, so month names follow the
     * device language. timeDifference also parses with the default locale, so it can read strings
     * produced here.
     */
    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_DATE_TIME, Locale.getDefault());
        return df.format(c.getTime());
    }

    /**
     * Parses both strings with DATE_FORMAT_DATE_TIME and returns the minutes from timeOld to
     * timeNew, truncated toward zero. The result is negative when timeNew is earlier and 0 when
     * either string fails to parse. For example, 10:00:00 AM and 11:30:45 AM on the same day give
     * 90.
     */
    public static long timeDifference(String timeOld, String timeNew) {
        long actualMinutes = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DATE_TIME);
            Date date1 = sdf.parse(timeOld);
            Date date2 = sdf.parse(timeNew);

            Timestamp stamp = new Timestamp(date1.getTime());
            Timestamp stamp2 = new Timestamp(date2.getTime());

            long milliseconds = stamp2.getTime() - stamp.getTime();
            // The hours, minutes and seconds split is used only in the log lines below. For
            // example, 5445000 ms becomes 5445 s, which is logged as 1 hour, 30 minutes and 45
            // seconds.
            int seconds = (int) milliseconds / 1000;
            int hours = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            int second = (seconds % 3600) % 60;
            // Uses the full millisecond difference rather than the split fields, so the 5445000 ms
            // example returns 90.
            actualMinutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);

            Log.d(TAG, "timestamp1: " + stamp);
            Log.d(TAG, "timestamp2: " + stamp2);
            Log.d(TAG, "Difference: ");
            Log.d(TAG, " Hours: " + hours);
            Log.d(TAG, " Minutes: " + minutes);
            Log.d(TAG, " ActualMinutes: " + actualMinutes);
            Log.d(TAG, " Seconds: " + second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actualMinutes;
    }
}
