package com.norritia.english.support.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * 距上次签到是否已过了一天 (不在同一天)
	 */
	public static boolean isoOverADay(Date last) {
		if (last == null) {
			return true;
		}
		Calendar a = Calendar.getInstance();
		a.setTime(last);
		Calendar b = Calendar.getInstance();
		return a.get(Calendar.YEAR) != b.get(Calendar.YEAR) || a.get(Calendar.DAY_OF_YEAR) != b.get(Calendar.DAY_OF_YEAR);
	}
}
