/*
 * Formats dates as text and measures how long ago a formatted time string lies. Each call builds
 * its own SimpleDateFormat with the China locale rather than sharing one instance.
 */
package com.talleno.lib.helper;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 将时间格式化为yyyy-MM-dd/HH:mm:ss格式的字符串
     *
     * @param date
     * @return
     */
    public static String date2Str(Date date) {
        // A slash separates the date part from the time part here, while getStrDate uses a space.
        // A null date is passed straight to format.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss", Locale.CHINA);
        return sf.format(date);
    }

    public static String getStrDate(Date date) {
        String strDate = "";
        // A null date gives an empty string instead of being formatted.
        if (date != null) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            strDate = sf.format(date);
        }
        return strDate;
    }

    public static long getTimeDur(String longTime, String dataFormat) {
        long durMillis = 0;
        if (!TextUtils.isEmpty(longTime) && !TextUtils.isEmpty(dataFormat)) {
            try {
                SimpleDateFormat dataFormate = new SimpleDateFormat(dataFormat, Locale.CHINA);
                Date date = dataFormate.parse(longTime);

                Date date1 = new Date();
                // The result is the current time minus the parsed time, in milliseconds, so a
                // future time gives a negative value. Empty input or a parse failure leaves 0,
                // which looks the same as a time equal to now.
                durMillis = date1.getTime() - date.getTime();
            } catch (Exception e) {

            }
        }
        return durMillis;
    }
}
