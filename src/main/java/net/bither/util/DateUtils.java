package net.bither.util;

import java.util.Calendar;

public class DateUtils {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 1 to 12.
	 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDayOfMonth() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Six weeks from Sunday holding the month (1 to 12). At least one day of the month before
	 * leads, and the days of the month after fill the rest.
	 */
	public static int[][] getDayOfMonthFormat(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		c.add(Calendar.DAY_OF_MONTH, lead == 0 ? -7 : -lead);
		int[][] days = new int[6][7];
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				days[i][j] = c.get(Calendar.DAY_OF_MONTH);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return days;
	}
}
