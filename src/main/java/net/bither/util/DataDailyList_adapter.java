/*
 * Adapter over a list of maps that inflates item_data_daily rows and writes each map's "time" and
 * "timeValue" values as text. The list is kept by reference, so changes made to it appear after
 * notifyDataSetChanged.
 */
package net.bither.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.dlbb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row a map: its "time" and "timeValue".
 */
public class DataDailyList_adapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<HashMap<String, Object>> list;

	public DataDailyList_adapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; only a null convertView inflates a new one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_data_daily, parent, false);
		}
		// String.valueOf turns a missing key into the text "null" instead of throwing.
		HashMap<String, Object> row = list.get(position);
		((TextView) convertView.findViewById(R.id.time)).setText(String
				.valueOf(row.get("time")));
		((TextView) convertView.findViewById(R.id.timeValue)).setText(String
				.valueOf(row.get("timeValue")));
		return convertView;
	}
}
