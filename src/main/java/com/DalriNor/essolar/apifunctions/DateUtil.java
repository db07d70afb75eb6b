/*
 * Turns a server timestamp in seconds since the epoch into a relative label such as "5 minutes
 * ago", "3 days ago" or a formatted date. getTimeString converts the seconds through getDate, then
 * measures the gap to the current time with the three between helpers. It then picks the label
 * from the day, minute and second counts.
 */
package com.DalriNor.essolar.apifunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String getTimeString(long datefromServer) {

        Date date = getDate(datefromServer);
        long datetime = date.getTime();
        Date thedate = new Date(datetime);
        StringBuffer buffer = new StringBuffer();

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(thedate);

        Calendar cal2 = Calendar.getInstance();

        int days = daysBetween(cal1.getTime(), cal2.getTime());
        int minutes = minutesBetween(cal1.getTime(), cal2.getTime());
        // minutes holds whole minutes and hours whole hours; for example, 150 min gives
        // minutes=150 and hours=2.
        int hours = minutes / 60;

        // Example: when the minute-truncated time is 90 s back, days is 0, minutes is 1 and secs
        // is 90, so the last branch builds "1 minutes ago".
        if (days == 0) {
            int secs = secondsBetween(cal1.getTime(), cal2.getTime());

            if (minutes > 60) {//more then 60 minutes
                if (hours >= 1 && hours <= 24) {
                    buffer.append(hours);
                    buffer.append(" hours ago");
                }
            } else {
                // Anything up to 30 seconds old reads "few seconds ago", and 31 to 60 seconds
                // shows the exact count.
                if (secs <= 10) {
                    buffer.append("few seconds ago");
                } else if (secs > 10 && secs <= 30) {
                    buffer.append("few seconds ago");
                } else if (secs > 30 && secs <= 60) {
                    buffer.append(secs);
                    buffer.append(" seconds ago");
                } else if ((secs >= 60) && minutes <= 60) {
                    buffer.append(minutes);
                    buffer.append(" minutes ago");
                }
            }
        } else {
            // From 24 h up to 24 h 59 min, hours is 24, which fails this test, so the label
            // is the formatted date.
            if (hours > 24 && days <= 7) {
                buffer.append(days);
                buffer.append(" days ago");
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "MMM dd yyyy", Locale.getDefault());
                buffer.append(dateFormat.format(thedate));
            }
        }
        return buffer.toString();
    }

    public static Date getDate(long date) {

        TimeZone timezone = Calendar.getInstance().getTimeZone();

        // The pattern has no seconds field, so formatting and parsing back drops them, and the
        // returned Date is the timestamp cut to the start of its minute.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        sdf.setTimeZone(timezone);
        String strdate = sdf.format(Long.valueOf(date * 1000));
        // If parsing fails, this current time is returned instead.
        Date d = new Date();
        try {
            d = sdf.parse(strdate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    public static int secondsBetween(Date d1, Date d2) {
        return (int) ((d2.getTime() - d1.getTime()) / (1000));
    }

    public static int minutesBetween(Date d1, Date d2) {
        // Integer division truncates toward zero, so 119999 ms gives 1 minute. Each helper returns
        // a negative count when d1 is after d2.
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60));
    }

    public static int daysBetween(Date d1, Date d2) {
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }
}
