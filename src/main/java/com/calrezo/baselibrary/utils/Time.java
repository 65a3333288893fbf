package com.calrezo.baselibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Time {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * A UTC time from the server ("2021-05-10T08:30:00.000+0000", "2021-05-10T08:30:00Z" or
     * "2021-05-10 08:30:00") as local time "yyyy-MM-dd HH:mm:ss". Text that is not such a time,
     * including "", is returned as it is.
     */
    public static String utc2Local(String utcTime) {
        // Shorter than 19 characters cannot hold a full date and time; null and "" come back
        // unchanged.
        if (utcTime == null || utcTime.length() < PATTERN.length()) {
            return utcTime;
        }
        // New formatters on each call, since one SimpleDateFormat must not be shared between
        // threads.
        SimpleDateFormat utcFormat = new SimpleDateFormat(PATTERN, Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // No zone is set, so this formats in the device's time zone.
        SimpleDateFormat localFormat = new SimpleDateFormat(PATTERN, Locale.US);
        try {
            // Only the first 19 characters are read, e.g. "2021-05-10T08:30:00.000+0000" becomes
            // "2021-05-10 08:30:00", read as UTC.
            return localFormat.format(utcFormat.parse(utcTime.substring(0, PATTERN.length()).replace('T', ' ')));
        } catch (ParseException e) {
            return utcTime;
        }
    }
}
