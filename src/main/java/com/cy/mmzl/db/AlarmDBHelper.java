/*
 * Stores alarms in an SQLite table of baby id and epoch-millisecond time. It answers a per-baby
 * list and today's count, and hands future alarms to an AlarmManager. Callers make a helper for
 * each use and close it afterwards. syncAlarms closes the helper itself, so callers need not.
 */
package com.cy.mmzl.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.mmzl.activities.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Alarms, each a baby id and a time in milliseconds.
 */
public class AlarmDBHelper extends SQLiteOpenHelper {
	private final Context context;

	public AlarmDBHelper(Context context) {
		super(context, "alarm.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id autoincrements, so it also serves as each alarm's PendingIntent request code.
		db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, babyid TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addAlarm(String babyId, long time) {
		ContentValues values = new ContentValues();
		values.put("babyid", babyId);
		values.put("time", time);
		getWritableDatabase().insert("alarm", null, values);
	}

	/**
	 * Times come back in ascending order; an unknown baby id gives an empty list.
	 */
	public List<Long> getAlarms(String babyId) {
		List<Long> times = new ArrayList<Long>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT time FROM alarm WHERE babyid = ? ORDER BY time",
				new String[] { babyId });
		while (c.moveToNext()) {
			times.add(c.getLong(0));
		}
		c.close();
		return times;
	}

	public int getTodayCount(String babyId) {
		// The window is from local midnight today up to, but not including, midnight tomorrow:
		// 00:01 and 23:59 today count, 00:01 tomorrow does not. Adding one DAY_OF_MONTH keeps the
		// end at midnight even on a daylight-saving day.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long start = day.getTimeInMillis();
		day.add(Calendar.DAY_OF_MONTH, 1);
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM alarm WHERE babyid = ? AND time >= ? AND time < ?",
				new String[] { babyId, String.valueOf(start),
						String.valueOf(day.getTimeInMillis()) });
		// COUNT(*) always yields exactly one row, so moveToFirst needs no check.
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * Sets every alarm still to come; each brings MainActivity back. Closes the helper.
	 */
	public void syncAlarms() {
		// Only times strictly after now are set; past alarms stay in the table but are skipped.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT _id, time FROM alarm WHERE time > ?",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		while (c.moveToNext()) {
			// A distinct request code per alarm keeps one PendingIntent per row, and
			// FLAG_UPDATE_CURRENT lets a later sync replace an alarm rather than add a second one.
			PendingIntent intent = PendingIntent.getActivity(context,
					c.getInt(0), new Intent(context, MainActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);
			// RTC_WAKEUP fires at the wall-clock time and wakes the device.
			MainActivity.getInstance().mAM.set(AlarmManager.RTC_WAKEUP,
					c.getLong(1), intent);
		}
		c.close();
		close();
	}
}
