/*
 * Converts between timestamp strings in whole seconds and two date text formats; both directions
 * use the default time zone.
 */
package com.cy.mmzl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Date_U {

	/**
	 * "yyyy-MM-dd-HH-mm-ss" to a timestamp in seconds.
	 */
	public String dateToTimestamp(String time) {
		try {
			// Lenient parsing rolls out-of-range fields over, for example month 13 into the next
			// year.
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
					Locale.CHINA).parse(time).getTime() / 1000);
		} catch (ParseException e) {
			throw new IllegalArgumentException(time, e);
		}
	}

	/**
	 * A timestamp in seconds to "yyyy年MM月dd日HH时mm分ss秒".
	 */
	public String timestampToDate(String time) {
		// Non-numeric input throws NumberFormatException; "0" gives the epoch shown in local time.
		return new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA)
				.format(new Date(Long.parseLong(time) * 1000));
	}
}
