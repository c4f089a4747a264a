package net.bither.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The 42 cells of a month grid. The neighbouring months' days are dimmed, today is red while its
 * month is shown, and the chosen cell is highlighted.
 */
public class DateAdapter extends BaseAdapter {
	private final Context context;
	public int[] days = new int[42];
	private int day;
	private int todayPosition = -1;
	/**
	 * Months turned away from the one shown first.
	 */
	private int monthOffset;
	private int clickPosition = -1;

	public DateAdapter(Context context, int[][] days, int year, int month,
			int day) {
		this.context = context;
		this.day = day;
		for (int i = 0; i < 42; i++) {
			this.days[i] = days[i / 7][i % 7];
		}
	}

	/**
	 * Marks today's cell, the given day of the month shown first.
	 */
	public void setInitValue() {
		todayPosition = dayPosition(day);
	}

	public void setPosition(int position) {
		clickPosition = position;
	}

	/**
	 * Stores the chosen date; without a tapped cell its day is highlighted.
	 */
	public void setData(int year, int month, int day) {
		this.day = day;
	}

	/**
	 * A month turn, 0 back and 1 forward: the tapped cell's mark is cleared.
	 */
	public void setRedIndex(int index) {
		monthOffset += index == 1 ? 1 : -1;
		clickPosition = -1;
	}

	private int dayPosition(int d) {
		for (int i = 0; i < 42; i++) {
			if (days[i] == d && inMonth(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first row leads with the month before (days above 20), the last two end with the month
	 * after (days below 15).
	 */
	private boolean inMonth(int position) {
		return !(position < 7 && days[position] > 20)
				&& !(position >= 28 && days[position] < 15);
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (32 * context
							.getResources().getDisplayMetrics().density)));
		}
		cell.setText(String.valueOf(days[position]));
		int selected = clickPosition >= 0 ? clickPosition : dayPosition(day);
		cell.setBackgroundColor(position == selected ? Color.rgb(93, 202, 217)
				: Color.rgb(20, 40, 85));
		if (monthOffset == 0 && position == todayPosition) {
			cell.setTextColor(Color.RED);
		} else {
			cell.setTextColor(inMonth(position) ? Color.WHITE : Color.GRAY);
		}
		return cell;
	}
}
