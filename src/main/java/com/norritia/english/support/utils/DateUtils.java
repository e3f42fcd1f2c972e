/*
 * Date helpers that use the device's default time zone and calendar.
 */
package com.norritia.english.support.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * 距上次签到是否已过了一天 (不在同一天)
	 */
	public static boolean isOverADay(Date last) {
		// A missing date is treated as being on another day.
		if (last == null) {
			return true;
		}
		Calendar a = Calendar.getInstance();
		a.setTime(last);
		Calendar b = Calendar.getInstance();
		// Compares calendar days, not elapsed time. For example, 23:59 and 00:01 the next day are
		// two minutes apart but return true.
		return a.get(Calendar.YEAR) != b.get(Calendar.YEAR) || a.get(Calendar.DAY_OF_YEAR) != b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 日期, 如 2026-12-31; 没有日期为空串
	 */
	public static String convert(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 日期和时间, 如 2026-12-31 23:59; 没有日期为空串
	 */
	public static String convertToDatetime(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
