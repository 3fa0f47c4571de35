/*
 * Formats a millisecond timestamp as 今天 HH:mm when it falls on the current calendar day, and as
 * yyyy-MM-dd HH:mm otherwise, both in the default time zone.
 */
package com.talleno.propertycloud.common.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeTools {

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("今天 HH:mm", Locale.CHINA);

    public static String longToTimeStr(long curTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTime);
        int postInYear = calendar.get(Calendar.DAY_OF_YEAR);

        Calendar today = Calendar.getInstance();
        int todayInYear = today.get(Calendar.DAY_OF_YEAR);
        // Both the day of year and the year must match, so the same date one year earlier still
        // gets the full format.
        if (postInYear == todayInYear
                && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return sdf2.format(calendar.getTime());
        }
        return sdf.format(calendar.getTime());
    }
}
