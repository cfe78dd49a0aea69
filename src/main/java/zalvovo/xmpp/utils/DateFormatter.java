/*
 * Static helpers that build Calendar cut-offs relative to now and that format or parse dates for
 * the chat and call lists, using the default locale and time zone. getCallTime and
 * getLastMessageTime both depend on daysBetween, which counts calendar-day boundaries rather than
 * 24-hour spans and stops at 7. Every call creates its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package zalvovo.xmpp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /** Start of today (00:00:00.000). */
    public static Calendar getMorningDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar get30DaysBackDate() {
        Calendar calendar = Calendar.getInstance();
        // Only the date moves; the time of day stays as it is now.
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        return calendar;
    }

    public static Calendar get6MonthsBackDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps to the target month's length, so 31 August becomes the last day of
        // February.
        calendar.add(Calendar.MONTH, -6);
        return calendar;
    }

    public static String getCreatedTime(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    /** Parses the "yyyy-MM-dd HH:mm:ss" call list timestamps; null when it does not parse. */
    public static Date getDateFromString(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The time when date is on the same day as now, "Yesterday, time" the day before, else the date and time. */
    public static String getCallTime(Date date, Date now) {
        // hh is a 12-hour clock, and a marks AM or PM.
        String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
        int days = daysBetween(date, now);
        if (days == 0) {
            return time;
        } else if (days == 1) {
            return "Yesterday, " + time;
        }
        // For example, a date three days back shows as its dd/MM/yy date, then a comma and the
        // time.
        return new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(date) + ", " + time;
    }

    /** The time for today, the day name within the last week, else the date. */
    public static String getLastMessageTime(Date date) {
        int days = daysBetween(date, new Date());
        // days 1 to 6 give the weekday name, so yesterday shows as a day name here rather than
        // "Yesterday"; days is capped at 7, so any older date falls to dd/MM/yy.
        String pattern = days == 0 ? "hh:mm a" : days < 7 ? "EEEE" : "dd/MM/yy";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Counts how many day steps take date up to now's calendar day. A date on or after now's day
     * returns 0, so future dates count as today.
     */
    private static int daysBetween(Date date, Date now) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        int days = 0;
        // Comparing the year first handles year ends: 31 December to 1 January runs the loop once
        // and gives 1, even though the day-of-year value drops.
        while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                || (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR))) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            // Stops at 7, because callers only tell apart 0, 1 and under 7.
            if (++days >= 7) {
                break;
            }
        }
        return days;
    }
}
