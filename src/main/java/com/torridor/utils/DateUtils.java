/*
 * Static time formatting helpers with no shared state: the current local clock as a date-time
 * string, a millisecond span as compact day, hour, minute and second text, and a Unix-seconds
 * string as a calendar date.
 */
package com.torridor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * 获取间隔时间差（包含天、时、分、秒）
     */
    public static String getTimeLeft(long stimelong) {
        // one_minute works out to 60000 ms. For example, 90061000 ms gives hour 25, so day 1 and
        // hour 1; minute is 1501 % 60 = 1 and second is 90061 % 60 = 1, printed "1d 1h 1m 1s".
        // Zero parts are skipped, so under 1000 ms yields "" and 3600000 yields "1h ".
        long one_minute = 1000 * 60 * 60 * 24 / 24 / 60;
        long hour = stimelong / (one_minute * 60);
        long day = hour / 24;
        hour = hour % 24;
        long minute = (stimelong / (one_minute)) % 60;
        long second = (stimelong / (one_minute / 60)) % 60;
        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day);
            sb.append("d ");
        }
        if (hour > 0) {
            sb.append(hour);
            sb.append("h ");
        }
        if (minute > 0) {
            sb.append(minute);
            sb.append("m ");
        }
        if (second > 0) {
            sb.append(second);
            sb.append("s");
        }
        return sb.toString();
    }

    /**
     * 获取格式化时间
     */
    public static String getStrTime(String tm) {
        String re_time = null;
        // tm counts seconds. Null throws at equals, and non-digit text throws
        // NumberFormatException at Long.valueOf.
        if (tm.equals(""))
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long lcc = Long.valueOf(tm);
        re_time = sdf.format(new Date(lcc * 1000L));
        return re_time;
    }
}
