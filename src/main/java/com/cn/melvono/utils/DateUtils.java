/*
 * Converts between dates, epoch timestamps and formatted strings using the SimpleDateFormat
 * patterns held as constants, and computes simple differences and calendar checks against the
 * current clock. Parsing goes through parseDate or str2Date. parseDate first normalises and pads
 * the input to fit its pattern, while str2Date parses the text as given. Both store their result
 * in the shared static date field before returning it, so that field holds whichever parse ran
 * last. Formatting goes through format(Date, String), which uses the US locale and yields an empty
 * string on null input or failure. getMillis likewise leaves its Calendar in the static calendar
 * field.
 */
package com.cn.melvono.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {
	public static final String fullymdFormat = "yyyy/MM/dd HH:mm:ss";
	public static final String fullFormat = "yyyy-MM-dd HH:mm:ss";
	public static final String fullFormat_NoSecond = "yyyy-MM-dd HH:mm";
	public static final String fullFormatNoSecond = "yyyy.MM.dd HH:mm";
	public static final String ymdFormat= "yyyy年MM月dd日";
	public static final String yyyyMMddFormat= "yyyy-MM-dd";
	public static final String yyyyMMddFormatPoint= "yyyy.MM.dd";
	public static final String timeFormat2 = "HH:mm";
	public static final String timeFormat = "HH:mm:ss";

	/**
     * 得到当前的秒级时间戳
     *
     * @return
     */
    public static int getCurrentTime() {
        // Milliseconds are divided down and truncated to whole seconds before the narrowing cast
        // to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

	public static String releaseTime(String time) {
		return releaseTime(time, yyyyMMddFormat);
	}

	public static String releaseTime(String time, String formate) {

		SimpleDateFormat sdf = new SimpleDateFormat(formate);

		long lcc_time = 0;
		// Inputs shorter than 13 characters are taken as seconds and scaled to milliseconds, so a
		// 10-digit 1600000000 becomes 1600000000000, while a 13-digit value is used as is;
		// Long.valueOf throws NumberFormatException on non-numeric text.
		if (time.length() < 13) {
			lcc_time = Long.valueOf(time) * 1000L;
		} else {
			lcc_time = Long.valueOf(time);
		}
		return sdf.format(new Date(lcc_time));
	}


	/**
	 * Holds the last result of parseDate or str2Date; both overwrite it on every call that reaches
	 * a parse, with null on failure.
	 */
	public static Date date = null;

	public static Date parseDate(String dateString, String format) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					format);
			// Unless the pattern itself uses dashes, dashes become slashes first. A shorter input is
			// then padded with the rest of the pattern, with its letters turned to zeros. With
			// fullymdFormat, "2020-01-02" becomes "2020/01/02 00:00:00".
			String padded = format.contains("-") ? dateString
					: dateString.replaceAll("-", "/");
			// Empty input is left unpadded, so the parse below fails and the method returns null.
			if (!padded.equals("")
					&& padded.length() < format.length()) {
				padded = padded
						+ format.substring(padded.length())
								.replaceAll("[YyMmDdHhSs]", "0");
			}
			date = dateFormat.parse(padded);
		} catch (Exception e) {
			// Any failure is swallowed here and reported as null, whether the text doesn't match
			// or an argument is null.
			date = null;
		}
		return date;
	}

	/**
	 * Returns an empty string when date is null or the pattern is rejected; Locale.US makes any
	 * month or weekday names come out in English whatever the device locale.
	 */
	public static String format(Date date, String format) {
		String str = "";
		if (date != null) {
			SimpleDateFormat sf;
			try {
				sf = new SimpleDateFormat(format,Locale.US);
				str = sf.format(date);
			} catch (Exception e) {
			}
		}

		return str;
	}

	/**
	 * 得到每天任务的调度执行时间
	 * @return
	 */
	public static long getTaskTime() {
	    Calendar c =Calendar.getInstance();
	    c.setTimeInMillis(System.currentTimeMillis());
	    // Exactly 11:00 already counts as past: at 10:59 the result is today at 11:00:00.000, and
	    // at 11:00 it is tomorrow at that time; the lenient Calendar carries a day past the year
	    // end into the next year.
	    if (c.get(Calendar.HOUR_OF_DAY) >= 11) {
	        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);//已过11点则顺延到下一天
	    }
	    c.set(Calendar.HOUR_OF_DAY, 11);
	    c.set(Calendar.MINUTE, 0);
	    c.set(Calendar.SECOND, 0);
	    c.set(Calendar.MILLISECOND, 0);
	    return c.getTimeInMillis();
	}


	public static String format(Date date) {
		return format(date, yyyyMMddFormatPoint);
	}

	public static String format(long timemills, String format) {
		return format(new Date(timemills), format);
	}

	public static String formatMMdd(Date date) {
		return format(date, "MM.dd");
	}

	/**
	 * Only dot-separated input parses here, because parseDate turns dashes into slashes and those
	 * don't match the dotted pattern, giving null.
	 */
	public static Date parseDate(String dateString) {
		return parseDate(dateString, yyyyMMddFormatPoint);
	}

	public static Calendar calendar = null;

	/**
	 * Overwrites the shared calendar field on every call; date must not be null.
	 */
	public static long getMillis(Date date) {
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.getTimeInMillis();
	}

	/**
	 * Positive when striptDate lies after time (epoch milliseconds); integer division truncates
	 * toward zero, so 1999 ms gives 1 and -1999 ms gives -1. getMinute and getHour follow the same
	 * rule with their larger divisors.
	 */
	public static int getSecond(Date striptDate, long time) {
		return (int) ((getMillis(striptDate) - time) / 1000);
	}

	public static int getMinute(Date striptDate, long time) {
		return (int) ((getMillis(striptDate) - time) / (1000 * 60));
	}

	public static int getHour(Date striptDate, long time) {
		return (int) ((getMillis(striptDate) - time) / (1000 * 60 * 60));
	}

	/**
	 * Unlike parseDate, the text is parsed with no dash conversion or padding, and null or empty
	 * input returns null without touching the shared date field.
	 */
	public static Date str2Date(String str, String formatType) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}

		SimpleDateFormat format = new SimpleDateFormat(formatType);
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		return date;
	}

	/**
	 * Counts whole days from targetDate to now, truncated: a date 36 hours ago gives 1, and a
	 * future date gives zero or a negative count; null gives 0.
	 */
	public static int intervalDays(Date targetDate) {
		if (targetDate != null) {
			Date nowadays = new Date();
			int dateInterval = (int) ((nowadays.getTime() - targetDate
					.getTime()) / (1000 * 60 * 60 * 24));
			return dateInterval;
		} else {
			return 0;
		}
	}

	public static boolean isBless() {
		Calendar cd = Calendar.getInstance();
		cd.setTime(new Date());
		// Calendar.MONTH is zero-based, so it is compared against the named month constants rather
		// than plain numbers.
		int monthNow = cd.get(Calendar.MONTH);
		int dayNow = cd.get(Calendar.DAY_OF_MONTH);
		
		return (monthNow == Calendar.JANUARY && dayNow == 01) || (monthNow == Calendar.MARCH && dayNow == 8) ||
				(monthNow == Calendar.OCTOBER && dayNow == 1); 
	}


	/**
	 * Moves date one day forward or back and returns it as yyyy-MM-dd; add rolls the month and
	 * year, so one day after the last day of a month is the first of the next.
	 */
	public static String editDay(Date date, boolean toNext) {
		GregorianCalendar date1 = new GregorianCalendar();
		date1.setTime(date);
		// 向后或向前推一天
		date1.add(Calendar.DAY_OF_MONTH, toNext ? 1 : -1);

		date1.set(date1.get(Calendar.YEAR), date1.get(Calendar.MONTH),
				date1.get(Calendar.DAY_OF_MONTH));

		return DateUtils.format(date1.getTime(), "yyyy-MM-dd");
	}

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
	 * Saturday.
	 */
	public static String[] WEEK_NAME = { "周日", "周一", "周二", "周三", "周四", "周五",
			"周六" };

	public static String formatWeekOrToday(Date date) {
		Calendar ca = Calendar.getInstance();
		int todayYear = ca.get(Calendar.YEAR);
		int todayMonth = ca.get(Calendar.MONTH);
		int todayDay = ca.get(Calendar.DAY_OF_MONTH);

		ca.setTime(date);

		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DAY_OF_MONTH);
		int week = ca.get(Calendar.DAY_OF_WEEK);

		// Relative labels apply only when year and month both match today's; if today is the 1st
		// and date is the last day of the previous month, the weekday name is returned instead of
		// the yesterday label.
		if (todayYear == year) {
			if (todayMonth == month) {
				if (day - todayDay == -2) {
					return "前天";
				} else if (day - todayDay == -1) {
					return "昨天";
				} else if (day - todayDay == 0) {
					return "今天";
				} else if (day - todayDay == 1) {
					return "明天";
				} else if (day - todayDay == 2) {
					return "后天";
				}
			}
		}

		return WEEK_NAME[week - 1];
	}

}
